// Stand-in for the plug-in statistics client (Metrics): the service can't be had, so it sends nothing.
package me.garrivik.MoreProtect;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
