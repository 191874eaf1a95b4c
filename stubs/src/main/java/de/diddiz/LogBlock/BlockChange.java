// Stand-in for LogBlock's BlockChange: one logged change.
package de.diddiz.LogBlock;

import org.bukkit.Location;

public class BlockChange {
	public final long date;
	public final String playerName;
	final Location loc;

	BlockChange(long date, String playerName, Location loc) {
		this.date = date;
		this.playerName = playerName;
		this.loc = loc;
	}
}
