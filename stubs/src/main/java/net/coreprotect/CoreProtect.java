// Stand-in for the CoreProtect plug-in: logs every change that goes through in the stand-in world.
package net.coreprotect;

import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import standin.BlockLog;

public class CoreProtect extends JavaPlugin implements BlockLog {
	private final CoreProtectAPI api = new CoreProtectAPI();

	public CoreProtectAPI getAPI() {
		return api;
	}

	public void logged(String player, int action, Block block, int typeId, byte data) {
		api.log(player, action, block, typeId, data);
	}
}
