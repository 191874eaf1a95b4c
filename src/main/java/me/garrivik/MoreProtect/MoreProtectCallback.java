package me.garrivik.MoreProtect;

import org.bukkit.ChatColor;

import uk.co.oliwali.HawkEye.database.SearchQuery;

/**
 * Search callback for HawkEye queries. execute does nothing here, and error reports the failure to
 * the plugin log.
 */
public class MoreProtectCallback {

	private MoreProtect plugin;
	
	public MoreProtectCallback(MoreProtect plugin) {
		this.plugin = plugin;
	}
	
	public void execute() { }
	
	/**
	 * Logs three red lines: a heading, the quoted message, and the error type in upper case.
	 */
	public void error(SearchQuery.SearchError error, String message) {
		plugin.log(ChatColor.RED + "An error occured while searching the HawkEye database:");
		plugin.log(ChatColor.RED + "\"" + message + "\"");
		plugin.log(ChatColor.RED + "The error was of type " + error.toString().toUpperCase());
	}
}
