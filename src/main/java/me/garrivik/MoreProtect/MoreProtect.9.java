package me.garrivik.MoreProtect;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit instantiates this plugin class itself, so it needs a public no-argument constructor.
 */
public class MoreProtect extends JavaPlugin implements Listener {

}
