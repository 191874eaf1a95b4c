// Stand-in for the IdealLogbook plug-in: keeps the entries it is given and prints each.
package me.garrivik.IdealLogbook;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class IdealLogbook extends JavaPlugin {
	private final List<String> entries = new ArrayList<String>();

	public void addToLogbook(String entry) {
		entries.add(entry);
		getServer().getConsoleSender().sendMessage("[IdealLogbook] #" + entries.size() + " " + entry);
	}
}
