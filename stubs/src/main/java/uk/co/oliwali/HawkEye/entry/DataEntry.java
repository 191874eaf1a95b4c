// Stand-in for HawkEye's DataEntry: one logged action.
package uk.co.oliwali.HawkEye.entry;

import org.bukkit.Location;

import uk.co.oliwali.HawkEye.DataType;

public class DataEntry {
	private final String player;
	private final DataType type;
	private final Location location;

	public DataEntry(String player, DataType type, Location location) {
		this.player = player;
		this.type = type;
		this.location = location;
	}

	public String getPlayer() {
		return player;
	}

	public DataType getType() {
		return type;
	}

	public Location getLocation() {
		return location;
	}
}
