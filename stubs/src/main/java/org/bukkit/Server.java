// Stand-in for the Bukkit API's Server: what a plug-in asks of its host.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	Player[] getOnlinePlayers();

	ConsoleCommandSender getConsoleSender();

	OfflinePlayer getOfflinePlayer(String name);

	Player getPlayer(String name);

	World getWorld(String name);
}
