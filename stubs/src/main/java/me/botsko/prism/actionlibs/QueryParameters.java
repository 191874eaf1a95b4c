// Stand-in for Prism's QueryParameters: what a lookup asks for.
package me.botsko.prism.actionlibs;

import org.bukkit.Location;

public class QueryParameters {
	private Location specificBlockLocation;

	public void setSpecificBlockLocation(Location location) {
		specificBlockLocation = location;
	}

	Location getSpecificBlockLocation() {
		return specificBlockLocation;
	}
}
