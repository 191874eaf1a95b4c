// Stand-in for the Prism plug-in: logs the actions at each block of the stand-in world.
package me.botsko.prism;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import me.botsko.prism.actions.Handler;
import standin.BlockLog;

public class Prism extends JavaPlugin implements BlockLog {
	private final List<Handler> actions = new ArrayList<Handler>();

	public void logged(final String player, int action, final Block block, int typeId, byte data) {
		actions.add(new Handler() {
			public String getPlayerName() {
				return player;
			}

			public Location getLocation() {
				return block.getLocation();
			}
		});
	}

	/**
	 * The actions at the block of a location, newest first.
	 */
	public List<Handler> actionsAt(Location location) {
		List<Handler> result = new ArrayList<Handler>();
		for (int i = actions.size() - 1; i >= 0; i--) {
			Location at = actions.get(i).getLocation();
			if (at.getWorld() == location.getWorld() && at.getBlockX() == location.getBlockX()
					&& at.getBlockY() == location.getBlockY() && at.getBlockZ() == location.getBlockZ()) {
				result.add(actions.get(i));
			}
		}
		return result;
	}
}
