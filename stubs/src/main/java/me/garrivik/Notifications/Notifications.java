// Stand-in for the Notifications plug-in: shows a notification by printing its lines on the console.
package me.garrivik.Notifications;

import org.bukkit.plugin.java.JavaPlugin;

public class Notifications extends JavaPlugin {
	public void showNotification(Notification notification) {
		for (String line : notification.getLines()) {
			getServer().getConsoleSender().sendMessage("[Notifications] " + line);
		}
	}
}
