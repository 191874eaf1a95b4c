package me.garrivik.MoreProtect;
import de.diddiz.LogBlock.LogBlock;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;

import me.botsko.prism.Prism;
import me.garrivik.IdealLogbook.IdealLogbook;
import me.garrivik.Notifications.Notifications;
import me.garrivik.RewardTokens.RewardTokens;

import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import uk.co.oliwali.HawkEye.HawkEye;

public class MoreProtect extends JavaPlugin implements Listener {

	int config_number_of_drops_to_remove_report_automatically = 0;
	int config_report_distance = 20;
	int config_highlight_distance = 40;
	boolean config_log_block_breaking = true;
	boolean config_log_tnt_placing = true;
	boolean config_log_water_placing = true;
	boolean config_log_lava_placing = true;
	boolean config_log_falling_placing = false;
	boolean config_log_fire_lighting = true;
	boolean config_log_water_bucket_filling = false;
	boolean config_log_lava_bucket_filling = false;
	boolean config_log_hanging_breaking = true;
	boolean config_accept_coreprotect = true;
	boolean config_accept_hawkeye = true;
	boolean config_accept_prism = true;
	boolean config_accept_logblock = true;
	boolean config_enable_exempt_people = true;
	boolean config_enable_alerts = true;
	boolean config_enable_warnings = true;
	boolean config_fix_decay = true;
	boolean config_use_notifications_plugin = true;
	boolean config_show_report_world = true;
	boolean config_show_report_accusation = true;
	boolean config_show_report_block_amount = true;
	boolean config_show_report_origin = false;
	boolean config_show_report_radius_from_origin = true;
	boolean config_show_report_details_on_teleport = true;
	boolean config_show_changed_blocks_on_teleport = true;
	int config_reports_per_page = 7;
	int config_search_time_limit = 6*10*60*1000000;
	boolean config_consider_water_a_victim = false;
	boolean config_consider_lava_a_victim = false;
	boolean config_consider_fire_a_victim = false;
	boolean config_consider_piston_a_victim = false;
	boolean config_consider_tnt_a_victim = false;
	boolean config_consider_creeper_a_victim = false;
	boolean config_consider_obstruction_a_victim = false;
	boolean config_consider_physics_a_victim = false;
	boolean config_fix_teleport_locations = true;
	boolean config_enable_report_confirming = true;
	boolean config_enable_report_ignoring = true;
	boolean config_enable_report_dropping = true;

	String configurationFilePath = "plugins/MoreProtect/configuration.txt";

	private Metrics metrics = null;

	/**
	 * Stays "none" until a logging plugin is hooked. It is compared ignoring case.
	 */
	String using = "none";

	Notifications notifications;

	IdealLogbook logbook = null;
	RewardTokens rewardtokens = null;

	/**
	 * Running total per lower-cased player name. It is only ever increased here.
	 */
	private HashMap<String, Integer> count1 = new HashMap<String, Integer>();
	/**
	 * Progress toward the next reward per lower-cased name. It is lowered by 35 on each payout.
	 */
	private HashMap<String, Integer> count2 = new HashMap<String, Integer>();

	/**
	 * Period of the highlight task in server ticks.
	 */
	private long highlightTickDuration = 6L;
	/**
	 * Keyed by lower-cased truster. Each set holds lower-cased names of trusted players, which is
	 * the form isTrustedBy looks up.
	 */
	private HashMap<String, HashSet<String>> trusted = new HashMap<String, HashSet<String>>();
	private HashSet<String> exempt = new HashSet<String>();
	
	int everySecondSchedulerId = 0;
	int saveSchedulerId = 0;

	private CoreProtectAPI coreProtect = null;
	
	/**
	 * Rewrites the whole file from the current field values as key=value lines. If the file cannot
	 * be created, the error is only logged and writing is still tried. When no stream is returned,
	 * nothing is written.
	 */
	void saveConfiguration(){
		String fname = this.configurationFilePath;
		File target_file = new File(fname);
		if (!target_file.exists()){
			try {
				target_file.createNewFile();
			}
			catch (IOException e) {
				log(ChatColor.RED+"Unexpected exception while creating a file "+fname+":");
				e.printStackTrace();
			}
		}
		PrintStream stream = createWriteStream(fname);
		if (stream != null){
			stream.println("### Configuration file for MoreProtect :) ###");
			stream.println("# If you have any more questions, ask them on dev.bukkit.org/server-mods/moreprotect/");
			stream.println();
			stream.println("# Number of drops a report needs to get before being deleted automatically");
			stream.println("# (0 = never remove report automatically)");
			stream.println("number_of_drops_to_remove_report_automatically="+this.config_number_of_drops_to_remove_report_automatically);
			stream.println();
			stream.println("# Distance on which two griefed blocks are put together in one report");
			stream.println("# (0 = make a grief report for every block)");
			stream.println("report_distance="+this.config_report_distance);
			stream.println();
			stream.println("# Maximal distance someone may be away from the origin of a grief report when highlighting it");
			stream.println("# (0 = always allow highlighting)");
			stream.println("highlight_distance="+this.config_highlight_distance);
			stream.println();
			stream.println("# Whether to check for people breaking blocks");
			stream.println("log_block_breaking="+this.config_log_block_breaking);
			stream.println();
			stream.println("# Whether to check for people placing tnt");
			stream.println("log_tnt_placing="+this.config_log_tnt_placing);
			stream.println();
			stream.println("# Whether to check for people placing water");
			stream.println("log_water_placing="+this.config_log_water_placing);
			stream.println();
			stream.println("# Whether to check for people placing lava");
			stream.println("log_lava_placing="+this.config_log_lava_placing);
			stream.println();
			stream.println("# Whether to check for people placing sand and gravel");
			stream.println("log_falling_placing="+this.config_log_falling_placing);
			stream.println();
			stream.println("# Whether to check for people lighting fires");
			stream.println("log_fire_lighting="+this.config_log_fire_lighting);
			stream.println();
			stream.println("# Whether to check for people filling lava buckets");
			stream.println("log_water_bucket_filling="+this.config_log_water_bucket_filling);
			stream.println();
			stream.println("# Whether to check for people filling water buckets");
			stream.println("log_lava_bucket_filling="+this.config_log_lava_bucket_filling);
			stream.println();
			stream.println("# Whether to check for people breaking paintings or item frames");
			stream.println("log_hanging_breaking="+this.config_log_hanging_breaking);
			stream.println();
			stream.println("# If false, CoreProtect will not be accepted by this plugin");
			stream.println("# (it's best to leave this true)");
			stream.println("accept_coreprotect="+this.config_accept_coreprotect);
			stream.println();
			stream.println("# If false, HawkEye will not be accepted by this plugin");
			stream.println("# (it's best to leave this true)");
			stream.println("accept_hawkeye="+this.config_accept_hawkeye);
			stream.println();
			stream.println("# If false, Prism will not be accepted by this plugin");
			stream.println("# (it's best to leave this true)");
			stream.println("accept_prism="+this.config_accept_prism);
			stream.println();
			stream.println("# If false, LogBlock will not be accepted by this plugin");
			stream.println("# (it's best to leave this true)");
			stream.println("accept_logblock="+this.config_accept_logblock);
			stream.println();
			stream.println("# Whether to enable the 'exempt' feature");
			stream.println("enable_exempt_people="+this.config_enable_exempt_people);
			stream.println();
			stream.println("# Whether to enable automatic alerts");
			stream.println("enable_alerts="+this.config_enable_alerts);
			stream.println();
			stream.println("# Whether to enable warning griefers that they are logged");
			stream.println("enable_warnings="+this.config_enable_warnings);
			stream.println();
			stream.println("# Whether to fix decay conflicts too when doing /ag fix");
			stream.println("fix_decay="+this.config_fix_decay);
			stream.println();
			stream.println("# Whether to use the Notifications plugin, if available");
			stream.println("# Download the plugin at dev.bukkit.org/server-mods/notifications/ :)");
			stream.println("use_notifications_plugin="+this.config_use_notifications_plugin);
			stream.println();
			stream.println("# Whether to show a report's world");
			stream.println("show_report_world="+this.config_show_report_world);
			stream.println();
			stream.println("# Whether to show a report's initial accusation");
			stream.println("show_report_accusation="+this.config_show_report_accusation);
			stream.println();
			stream.println("# Whether to show a report's block amount");
			stream.println("show_report_block_amount="+this.config_show_report_block_amount);
			stream.println();
			stream.println("# Whether to show a report's origin coordinates");
			stream.println("show_report_origin="+this.config_show_report_origin);
			stream.println();
			stream.println("# Whether to show the radius of the size of the report from its origin");
			stream.println("show_report_radius_from_origin="+this.config_show_report_radius_from_origin);
			stream.println();
			stream.println("# Whether to display the relevant details when someone teleports to a grief report");
			stream.println("show_report_details_on_teleport="+this.config_show_report_details_on_teleport);
			stream.println();
			stream.println("# Whether to highlight the changed blocks when someone teleports to a grief report");
			stream.println("show_changed_blocks_on_teleport="+this.config_show_changed_blocks_on_teleport);
			stream.println();
			stream.println("# Number of reports to show per page");
			stream.println("reports_per_page="+this.config_reports_per_page);
			stream.println();
			stream.println("# Time limit to search back in history (in seconds)");
			stream.println("search_time_limit="+this.config_search_time_limit);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #water as a victim");
			stream.println("consider_water_a_victim="+this.config_consider_water_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #lava as a victim");
			stream.println("consider_lava_a_victim="+this.config_consider_lava_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #piston as a victim");
			stream.println("consider_piston_a_victim="+this.config_consider_piston_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #tnt as a victim");
			stream.println("consider_tnt_a_victim="+this.config_consider_tnt_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #fire as a victim");
			stream.println("consider_fire_a_victim="+this.config_consider_fire_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #creeper as a victim");
			stream.println("consider_creeper_a_victim="+this.config_consider_creeper_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #physics as a victim");
			stream.println("consider_physics_a_victim="+this.config_consider_physics_a_victim);
			stream.println();
			stream.println("# Whether to consider the CoreProtect #obstruction as a victim");
			stream.println("consider_obstruction_a_victim="+this.config_consider_obstruction_a_victim);
			stream.println();
			stream.println("# Whether to make sure a location is safe before teleporting a player to it");
			stream.println("fix_teleport_locations="+this.config_fix_teleport_locations);
			stream.println();
			stream.println("# Allow moderators to confirm reports");
			stream.println("enable_report_confirming="+this.config_enable_report_confirming);
			stream.println();
			stream.println("# Allow moderators to ignore reports");
			stream.println("enable_report_ignoring="+this.config_enable_report_ignoring);
			stream.println();
			stream.println("# Allow moderators to drop reports");
			stream.println("enable_report_dropping="+this.config_enable_report_dropping);
			stream.close();
		}
	}
	
	public boolean isNearEnoughForReporting(Block b, GriefReport report) {
		return isNearEnoughForReporting(b.getX(), b.getY(), b.getZ(), b.getWorld(), report);
	}

	public boolean isNearEnoughForReporting(int x, int y, int z, World world, GriefReport report) {
		// A distance of 0 never joins blocks, so every griefed block starts its own report.
		if(this.config_report_distance == 0){
			return false;
		}
		// The report's bounding box is grown by report_distance on every axis and compared as a
		// box, not a sphere. For example, with minX 100, maxX 110 and distance 20, x from 80 to
		// 130 matches. World names are compared ignoring case.
		if (world.getName().equalsIgnoreCase(report.getWorldName()) && x >= report.getMinX()-this.config_report_distance && y >= report.getMinY()-this.config_report_distance && z >= report.getMinZ()-this.config_report_distance && x <= report.getMaxX()+this.config_report_distance && y <= report.getMaxY()+this.config_report_distance && z <= report.getMaxZ()+this.config_report_distance) {
			return true;
		}
		return false;
	}
	
	public boolean isNearEnoughForHighlighting(Block b, GriefReport report) {
		return isNearEnoughForHighlighting(b.getX(), b.getY(), b.getZ(), b.getWorld(), report);
	}
	public boolean isNearEnoughForHighlighting(Location loc, GriefReport report){
		return isNearEnoughForHighlighting(loc.getX(), loc.getY(), loc.getZ(), loc.getWorld(), report);
	}
	
	public boolean isNearEnoughForHighlighting(double x, double y, double z, World world, GriefReport report) {
		// A distance of 0 returns true before the world is compared, so highlighting is then
		// allowed even from another world.
		if(this.config_highlight_distance == 0){
			return true;
		}
		// Same box test as for reporting, but with highlight_distance and double coordinates. A
		// player at x 69.5 is outside a report with minX 110 and distance 40, because the box
		// starts at 70.
		if (world.getName().equalsIgnoreCase(report.getWorldName()) && x >= report.getMinX()-this.config_highlight_distance && y >= report.getMinY()-this.config_highlight_distance && z >= report.getMinZ()-this.config_highlight_distance && x <= report.getMaxX()+this.config_highlight_distance && y <= report.getMaxY()+this.config_highlight_distance && z <= report.getMaxZ()+this.config_highlight_distance) {
			return true;
		}
		return false;
	}
	

	/**
	 * Counts one action for the player. Every 35 counted actions pay 5 tokens, but only while
	 * RewardTokens is hooked. Without it, count2 just keeps growing.
	 */
	private void countUp(Player p){
		this.countUp(p.getName());
		String lname = p.getName().toLowerCase();
		// countUp(String) runs first so the count2 entry surely exists before it is unboxed here.
		if(this.count2.get(lname) >= 35 && this.rewardtokens != null){
			this.rewardtokens.incrementPlayerTokens(p, this.rewardtokens.getTechnicalTokens(5));
			// Subtracting 35 rather than resetting to zero keeps any surplus toward the next
			// reward.
			this.count2.put(lname, this.count2.get(lname)-35);
			p.sendMessage(ChatColor.GREEN+"Thank you!"+ChatColor.WHITE+" You earned "+ChatColor.GOLD+"5 Reward Tokens"+ChatColor.WHITE+"!");
		}
	}
	/**
	 * Both counters are keyed by the lower-cased name, so name case never splits a player's
	 * totals.
	 */
	private void countUp(String name) {
		if (this.count1.containsKey(name.toLowerCase())) {
			this.count1.put(name.toLowerCase(), this.count1.get(name.toLowerCase()) + 1);
		}
		else {
			this.count1.put(name.toLowerCase(), 1);
		}
		if (this.count2.containsKey(name.toLowerCase())) {
			this.count2.put(name.toLowerCase(), this.count2.get(name.toLowerCase()) + 1);
		}
		else {
			this.count2.put(name.toLowerCase(), 1);
		}
	}

	/**
	 * Returns the field itself, so changes by the caller affect trust checks directly.
	 */
	public HashMap<String, HashSet<String>> getTrusted() {
		return this.trusted;
	}

	public void setTrusted(HashMap<String, HashSet<String>> trusted) {
		this.trusted = trusted;
	}

	/**
	 * A player always trusts themselves. Both names are lower-cased before lookup, so sets must
	 * hold lower-case names to ever match.
	 */
	public boolean isTrustedBy(String suspect, String truster){
		if(suspect.equalsIgnoreCase(truster)){
			return true;
		}
		if(trusted.containsKey(truster.toLowerCase())){
			HashSet<String> set = trusted.get(truster.toLowerCase());
			if(set.contains(suspect.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	public HashSet<String> getExempt() {
		return exempt;
	}

	public void setExempt(HashSet<String> exempt) {
		this.exempt = exempt;
	}

	/**
	 * The folder must exist before the configuration is read. The configuration must be read
	 * before hooking, since its flags decide which plugins are hooked.
	 */
	public void onEnable(){
		log("Creating folders...");
		GeneralFileManager.createDirectory("plugins/MoreProtect");
		log("Loading configuration...");
		loadConfiguration();
		
	    try {
	        this.metrics = new Metrics(this);
	        this.metrics.start();
	    } catch (IOException e) {
	        // Metrics are optional
	    }
	    
		if(this.config_use_notifications_plugin){
			Plugin notificationsPlugin = getServer().getPluginManager().getPlugin("Notifications");
			// instanceof is false for null, so a missing plugin leaves notifications null as well.
			if(notificationsPlugin instanceof Notifications){
				this.notifications = (Notifications)notificationsPlugin;
			}
			else{
				this.notifications = null;
			}
			if (this.notifications == null) {
				log(ChatColor.RED + "Notifications plugin not found.");
				log(ChatColor.WHITE + "Get Notifications for full functionality! :)");
				log(ChatColor.GREEN + "At http://dev.bukkit.org/server-mods/notifications/");
			}
			else {
				log("Successfully connected to Notifications! :)");
			}
		}
		else{
			this.notifications = null;
			log("Skipping Notifications because it is disabled in the configuration.");
		}
		
		// getPlugin gives null when the plugin is absent, so logbook and rewardtokens stay null
		// and their features are skipped.
		this.logbook = (IdealLogbook) getServer().getPluginManager().getPlugin("IdealLogbook");
		if (this.logbook != null) {
			log("Hooked into " + this.logbook.getDescription().getName() + " " + this.logbook.getDescription().getVersion() + "!");
		}
		this.rewardtokens = (RewardTokens) getServer().getPluginManager().getPlugin("RewardTokens");
		if (this.rewardtokens != null) {
			log("Hooked into " + this.rewardtokens.getDescription().getName() + " " + this.rewardtokens.getDescription().getVersion() + "!");
		}
		
		// Logging plugins are tried in a fixed order: CoreProtect, LogBlock, Prism, then HawkEye.
		// Each later one is only tried while using is still "none", so the first match wins.
		log("Hooking into a logging plugin...");
		if(this.config_accept_coreprotect){
			Plugin coreProtectPlugin = getServer().getPluginManager().getPlugin("CoreProtect");
			if (coreProtectPlugin != null && coreProtectPlugin instanceof CoreProtect) {
				this.coreProtect = ((CoreProtect) coreProtectPlugin).getAPI();
				// The API object is kept even when it reports disabled. using then stays "none",
				// and the other logging plugins are still tried.
				if (this.coreProtect.isEnabled()) {
					this.using = "coreprotect";
					log("Successfully hooked into CoreProtect!");
				}
			}
		}
		if(this.using.equalsIgnoreCase("none") && this.config_accept_logblock){
			Plugin logBlockPlugin = getServer().getPluginManager().getPlugin("LogBlock");
			if (logBlockPlugin != null && logBlockPlugin instanceof LogBlock) {
				this.using = "logblock";
				log("Successfully hooked into LogBlock!");
			}
		}
		if(this.using.equalsIgnoreCase("none") && this.config_accept_prism){
			Plugin prismPlugin = getServer().getPluginManager().getPlugin("Prism");
			if (prismPlugin != null && prismPlugin instanceof Prism) {
				this.using = "prism";
				log("Successfully hooked into Prism!");
			}
		}
		if(this.using.equalsIgnoreCase("none") && this.config_accept_hawkeye){
			Plugin hawkEyePlugin = getServer().getPluginManager().getPlugin("HawkEye");
			if (hawkEyePlugin != null && hawkEyePlugin instanceof HawkEye) {
				this.using = "hawkeye";
				log("Successfully hooked into HawkEye!");
			}
		}
		if(this.using.equalsIgnoreCase("none")){
			log(ChatColor.RED+"No valid logging plugin found!");
			log(ChatColor.RED+"Download and install CoreProtect.");
		}
		
		log("Registering events...");
		getServer().getPluginManager().registerEvents(this, this);
		
		log("Loading data...");
		loadEverything();	
		
		log("Starting schedulers...");
		// Runs every 6 ticks, which is 0.3 seconds at 20 ticks per second, not every second.
		this.everySecondSchedulerId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				tickSecond();
			}
		}, this.highlightTickDuration, this.highlightTickDuration);
		
		// 20 * 60 * 10 = 12000 ticks, which is 10 minutes at 20 ticks per second. The first save
		// also waits the full 10 minutes.
		this.saveSchedulerId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				saveEverything();
			}
		}, 20L*60L*10L, 20L*60L*10L);
		log(this.getDescription().getName() + " " + this.getDescription().getVersion() + " enabled!");
		log("Made by " + ChatColor.GREEN + "Pluginsmith" + ChatColor.WHITE + ":)");
	}
}
