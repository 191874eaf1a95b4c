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
	 * The creations in the query's world within its radius of its location. Only creations are
	 * logged, so the query's change type, CREATED, takes them all.
	 */
	public List<BlockChange> getBlockChanges(QueryParams params) throws SQLException {
		List<BlockChange> result = new ArrayList<BlockChange>();
		for (BlockChange change : created) {
			Location at = change.loc;
			double dx = at.getX() - params.loc.getBlockX();
			double dy = at.getY() - params.loc.getBlockY();
			double dz = at.getZ() - params.loc.getBlockZ();
			if (at.getWorld().getName().equals(params.world.getName()) && dx * dx + dy * dy + dz * dz <= params.radius * params.radius) {
				result.add(change);
			}
		}
		return result;
	}
}
