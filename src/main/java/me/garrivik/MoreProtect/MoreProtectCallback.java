package me.garrivik.MoreProtect;

import org.bukkit.ChatColor;

import uk.co.oliwali.HawkEye.callbacks.BaseCallback;
import uk.co.oliwali.HawkEye.database.SearchQuery;

/**
 * Search callback for HawkEye queries. execute hands the results to the plugin, and error reports
 * the failure to the plugin log.
 */
public class MoreProtectCallback extends BaseCallback {

	private MoreProtect plugin;
	
	public MoreProtectCallback(MoreProtect plugin) {
		this.plugin = plugin;
	}
	
	public void execute() {
		plugin.setLastHawkEyeResults(results);
	}
	
	/**
	 * Logs three red lines: a heading, the quoted message, and the error type in upper case.
	 */
	public void error(SearchQuery.SearchError error, String message) {
		plugin.log(ChatColor.RED + "An error occured while searching the HawkEye database:");
		plugin.log(ChatColor.RED + "\"" + message + "\"");
		plugin.log(ChatColor.RED + "The error was of type " + error.toString().toUpperCase());
	}
}
