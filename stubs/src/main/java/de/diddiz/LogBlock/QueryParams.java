// Stand-in for LogBlock's QueryParams: what a lookup asks for.
package de.diddiz.LogBlock;

import org.bukkit.Location;
import org.bukkit.World;

public class QueryParams {
	public BlockChangeType bct;
	public int limit;
	public World world;
	public Location loc;
	public int radius;
	public boolean needChestAccess;
	public boolean needPlayer;
	public boolean needId;
	public boolean needDate;
	public boolean needData;
	public boolean needType;
	public boolean needCoords;
	public boolean needCount;
	public boolean needSignText;

	public QueryParams(LogBlock logBlock) {
	}

	/**
	 * This stub defines only CREATED, whereas LogBlock's enum also has other types, such as
	 * DESTROYED and ALL.
	 */
	public enum BlockChangeType {
		CREATED
	}
}
