// Stand-in for the Bukkit API's PluginManager: finds enabled plug-ins and registers listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
