// Stand-in for Prism's Handler: one logged action.
package me.botsko.prism.actions;

import org.bukkit.Location;

public interface Handler {
	String getPlayerName();

	Location getLocation();
}
