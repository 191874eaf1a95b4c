// Stand-in for the LogBlock plug-in: logs the blocks each player created in the stand-in world.
package de.diddiz.LogBlock;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import standin.BlockLog;

public class LogBlock extends JavaPlugin implements BlockLog {
	private final List<BlockChange> created = new ArrayList<BlockChange>();

	public void logged(String player, int action, Block block, int typeId, byte data) {
		if (action == 1) {
			created.add(new BlockChange(System.currentTimeMillis(), player, block.getLocation()));
		}
	}

	/**
	 * The creations in the query's world within its radius of its location, as LogBlock counts it:
	 * radius 1 is the block itself, the box from loc-(radius-1) to loc+(radius-1). Only creations
	 * are logged, so the query's change type, CREATED, takes them all.
	 */
	public List<BlockChange> getBlockChanges(QueryParams params) throws SQLException {
		List<BlockChange> result = new ArrayList<BlockChange>();
		int reach = params.radius - 1;
		for (BlockChange change : created) {
			Location at = change.loc;
			if (at.getWorld().getName().equals(params.world.getName()) && Math.abs(at.getBlockX() - params.loc.getBlockX()) <= reach
					&& Math.abs(at.getBlockY() - params.loc.getBlockY()) <= reach && Math.abs(at.getBlockZ() - params.loc.getBlockZ()) <= reach) {
				result.add(change);
			}
		}
		return result;
	}
}
