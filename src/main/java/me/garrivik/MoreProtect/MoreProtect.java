/*
 * Watches block breaking, block and bucket placing, bucket filling, fire lighting and the removal
 * of paintings or item frames, and turns each suspicious act into a grief report or extends a
 * nearby one. For acts against someone else's blocks it asks the hooked logging plugin
 * (CoreProtect, LogBlock, Prism or HawkEye, picked once in onEnable and remembered in using) who
 * placed the block, and that name becomes the victim. Reports live in one list sorted by report
 * number; chat and console commands page through it, judge, teleport to, highlight and remove
 * reports, and edit the trust, exemption and alert-ignore sets. A repeating task flashes fake
 * blocks for highlighted reports, another saves every collection to text files every ten minutes
 * and on disable, and a command hook rewrites this plugin's aliases into CoreProtect or HawkEye
 * commands.
 */
package me.garrivik.MoreProtect;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import de.diddiz.LogBlock.BlockChange;
import de.diddiz.LogBlock.LogBlock;
import de.diddiz.LogBlock.QueryParams;
import me.botsko.prism.Prism;
import me.botsko.prism.actionlibs.ActionsQuery;
import me.botsko.prism.actionlibs.QueryParameters;
import me.botsko.prism.actionlibs.QueryResult;
import me.botsko.prism.actions.Handler;
import me.garrivik.IdealLogbook.IdealLogbook;
import me.garrivik.Notifications.Notification;
import me.garrivik.Notifications.Notifications;
import me.garrivik.RewardTokens.RewardTokens;
import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import uk.co.oliwali.HawkEye.DataType;
import uk.co.oliwali.HawkEye.HawkEye;
import uk.co.oliwali.HawkEye.SearchParser;
import uk.co.oliwali.HawkEye.database.SearchQuery;
import uk.co.oliwali.HawkEye.entry.DataEntry;

/**
 * Holds the report list and the trust, exemption and alert-ignore state in memory, keyed by
 * lower-case player names.
 *
 * Bukkit instantiates this plugin class itself, so it needs a public no-argument constructor.
 */
public class MoreProtect extends JavaPlugin implements Listener {
	
	/**
	 * Defaults for every setting. loadConfiguration resets each field to the same value before
	 * reading the file, so a new setting needs its default in both places, plus a parse branch
	 * there and a line in saveConfiguration. A drop threshold of 0 turns automatic removal off in
	 * checkAutomaticallyRemoveReport.
	 */
	int					config_number_of_drops_to_remove_report_automatically 	= 0;
	/**
	 * Margin, in blocks per axis, added around a report's bounding box when deciding whether a new
	 * block joins that report; 0 makes every block open its own report.
	 */
	int 				config_report_distance										= 20;
	/**
	 * Margin around a report's bounding box inside which a player may highlight it; 0 lifts the
	 * limit entirely, even across worlds.
	 */
	int 				config_highlight_distance									= 40;
	boolean				config_log_block_breaking									= true;
	boolean				config_log_tnt_placing										= true;
	boolean				config_log_water_placing									= true;
	boolean				config_log_lava_placing										= true;
	boolean				config_log_falling_placing									= false;
	boolean				config_log_fire_lighting									= true;
	boolean				config_log_water_bucket_filling								= false;
	boolean				config_log_lava_bucket_filling								= false;
	boolean				config_log_hanging_breaking									= true;
	/**
	 * onEnable tries the logging plugins in the fixed order CoreProtect, LogBlock, Prism, HawkEye
	 * and skips any whose accept flag is false, so turning one off lets the next one in that order
	 * be chosen.
	 */
	boolean				config_accept_coreprotect									= true;
	boolean				config_accept_hawkeye										= true;
	boolean				config_accept_prism											= true;
	boolean				config_accept_logblock										= true;
	boolean				config_enable_exempt_people									= true;
	boolean				config_enable_alerts										= true;
	boolean				config_enable_warnings										= true;
	/**
	 * Read only by the /ag fix command, where it makes the scan skip entries by "#decay" and
	 * entries with type id 18.
	 */
	boolean				config_fix_decay											= true;
	boolean				config_use_notifications_plugin								= true;
	boolean				config_show_report_world									= true;
	boolean				config_show_report_accusation								= true;
	boolean				config_show_report_block_amount								= true;
	boolean				config_show_report_origin									= false;
	boolean				config_show_report_radius_from_origin						= true;
	boolean				config_show_report_details_on_teleport						= true;
	boolean				config_show_changed_blocks_on_teleport						= true;
	/**
	 * Used as the divisor for the page count and as the loop bound when listing, which is why the
	 * loader only takes values above zero.
	 */
	int					config_reports_per_page										= 7;
	/**
	 * Passed as the time argument to every CoreProtect blockLookup call; the saved file describes
	 * it to users as seconds.
	 */
	int					config_search_time_limit									= 360000000;
	/**
	 * When a flag is false, a victim name equal to that #-prefixed name is not treated as a real
	 * player, so breaking such blocks makes no report.
	 */
	boolean				config_consider_water_a_victim								= false;
	boolean				config_consider_lava_a_victim								= false;
	boolean				config_consider_fire_a_victim								= false;
	boolean				config_consider_piston_a_victim     						= false;
	boolean				config_consider_tnt_a_victim    							= false;
	boolean				config_consider_creeper_a_victim    						= false;
	boolean				config_consider_obstruction_a_victim						= false;
	boolean				config_consider_physics_a_victim							= false;
	/**
	 * When true, getBetterLocation moves teleport targets up or down to a spot with two empty
	 * blocks.
	 */
	boolean				config_fix_teleport_locations								= true;
	/**
	 * These three gate the confirm, ignore and drop subcommands for players and console alike;
	 * help output also reads them.
	 */
	boolean				config_enable_report_confirming								= true;
	boolean				config_enable_report_ignoring								= true;
	boolean				config_enable_report_dropping								= true;

	
	/**
	 * Relative path, so it resolves against the server's working directory, the same base used for
	 * the data files saved below.
	 */
	String 				configurationFilePath  = "plugins/MoreProtect/configuration.txt";
	/**
	 * Filled in onEnable; if its constructor or start throws an IOException the field is left as
	 * it was and the plugin carries on.
	 */
	private Metrics 	metrics								= null;

	/**
	 * Holds one of "none", "coreprotect", "logblock", "prism" or "hawkeye"; set in onEnable and
	 * tested through the usingX methods, which decide which lookup branch each event handler
	 * takes.
	 */
	String using = "none";
	/**
	 * Null when the Notifications plugin is missing or disabled in the configuration;
	 * alertModerators checks it before building a notification.
	 */
	Notifications notifications;
	/**
	 * Optional hooks found in onEnable; both stay null when their plugin is absent, and
	 * addToLogbook and countUp check for that.
	 */
	IdealLogbook logbook = null;
	RewardTokens rewardtokens = null;
	/**
	 * Name recorded as the judge when the console confirms, ignores or drops a report, and the
	 * name whose status showGriefReportsConsole displays.
	 */
	private String consoleName = "CONSOLE";
	/**
	 * Lower-case names of players who turned alerts off, plus the literal "console" when the
	 * console did; alertModerators skips every name found here.
	 */
	HashSet<String> ignore_alerts = new HashSet<String>();
	/**
	 * Both maps are keyed by lower-case player name. judgementCounts holds the total number of new
	 * judgements a player has made; rewardProgress holds the count still unpaid toward the next
	 * reward and is reduced by 35 each time tokens are paid.
	 */
	private HashMap<String,Integer> judgementCounts = new HashMap<String,Integer>();
	private HashMap<String,Integer> rewardProgress = new HashMap<String,Integer>();
	/**
	 * Highlight cycle, counted in calls to tickHighlights: shown for 2 calls, hidden for 6, so one
	 * cycle is 8 calls of 6 ticks each, 48 ticks or 2.4 seconds at 20 ticks per second.
	 */
	private int highlightActiveTime = 2;
	private int highlightInactiveTime = 6;
	private long highlightTickDuration = 6;
	/**
	 * Position within the highlight cycle, 0 to 7 with the defaults; wrapped back to 0 at the end
	 * of tickHighlights.
	 */
	private int tickCount = 0;
	/**
	 * Number of flashes a new highlight gets; 15 cycles of 48 ticks come to 720 ticks, about 36
	 * seconds at 20 ticks per second.
	 */
	private int highlightCountdownCount = 15;
	/**
	 * Block id and data sent to the player's client in place of each highlighted block; the world
	 * itself never changes.
	 */
	private int highlightBlockId = 124;
	private byte highlightBlockData = 0;
	/**
	 * Maps a truster's lower-case name to the lower-case names they trust; isTrustedBy reads it,
	 * and the trust commands add to or remove from these sets.
	 */
	private HashMap<String,HashSet<String>> trusted = new HashMap<String,HashSet<String>>();
	/**
	 * Lower-case names skipped by every event handler while enable_exempt_people is true.
	 */
	private HashSet<String> exempt = new HashSet<String>();
	/**
	 * Ids returned by the scheduler for the highlight and save tasks started in onEnable.
	 */
	int highlightSchedulerId = 0;
	int saveSchedulerId = 0;
	
	/**
	 * Handles to the chosen logging plugin; each is assigned only in the onEnable branch that
	 * tried that plugin.
	 */
	private CoreProtectAPI coreProtect = null;
	private Prism prism = null;
	private LogBlock logBlock = null;
	
	/**
	 * Both keyed by lower-case player name: the report each player is highlighting, and how many
	 * flashes remain. tickHighlights removes both entries once the count runs out.
	 */
	private HashMap<String,GriefReport> highlightReports = new HashMap<String,GriefReport>();
	private HashMap<String,Integer> highlightCountdowns = new HashMap<String,Integer>();
	/**
	 * Kept in ascending report-number order; getLowestAvailableNumber and findFittingReportIndex
	 * only give correct answers while that order holds, and new reports are inserted at the index
	 * findFittingReportIndex returns.
	 */
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();

	/**
	 * Results of the most recent HawkEye search, replaced through setLastHawkEyeResults and read
	 * by onBlockBreak after its query thread has finished.
	 */
	List<DataEntry> lastHawkEyeResults = new ArrayList<DataEntry>();
	

	
	/**
	 * Rebuilds the settings from defaults plus the file, then writes the file back, so calling it
	 * again starts fresh rather than layering onto the previous values.
	 */
	void loadConfiguration(){
		////////////////////////////////////////////////////////////////////////////////////
		//
		//   Reset config values to defaults
		//
		////////////////////////////////////////////////////////////////////////////////////
		
		config_number_of_drops_to_remove_report_automatically 	= 0;
		config_report_distance										= 20;
		config_highlight_distance									= 40;
		config_log_block_breaking									= true;
		config_log_tnt_placing										= true;
		config_log_water_placing									= true;
		config_log_lava_placing										= true;
		config_log_falling_placing									= false;
		config_log_fire_lighting									= true;
		config_log_water_bucket_filling								= false;
		config_log_lava_bucket_filling								= false;
		config_log_hanging_breaking									= true;
		config_accept_coreprotect									= true;
		config_accept_hawkeye										= true;
		config_accept_prism											= true;
		config_accept_logblock										= true;
		config_enable_exempt_people									= true;
		config_enable_alerts										= true;
		config_enable_warnings										= true;
		config_fix_decay											= true;
		config_use_notifications_plugin								= true;
		config_show_report_world									= true;
		config_show_report_accusation								= true;
		config_show_report_block_amount								= true;
		config_show_report_origin									= false;
		config_show_report_radius_from_origin						= true;
		config_show_report_details_on_teleport						= true;
		config_show_changed_blocks_on_teleport						= true;
		config_reports_per_page										= 7;
		config_search_time_limit									= 360000000;
		config_consider_water_a_victim								= false;
		config_consider_lava_a_victim								= false;
		config_consider_tnt_a_victim								= false;
		config_consider_fire_a_victim								= false;
		config_consider_creeper_a_victim							= false;
		config_consider_obstruction_a_victim						= false;
		config_consider_physics_a_victim							= false;
		config_consider_piston_a_victim								= false;
		config_fix_teleport_locations								= true;
		config_enable_report_confirming								= true;
		config_enable_report_ignoring								= true;
		config_enable_report_dropping								= true;
	
		//open configuration file
		String fname = configurationFilePath;
		// When the file is absent the defaults above stay in force and the saveConfiguration call
		// at the end creates the file with them.
		File target_file = new File(fname);
		if(target_file.exists()){
			// createReadStream returns null if the file cannot be opened, and logs that.
			BufferedReader stream = this.createReadStream(fname);
			try{
					String line = stream.readLine();
					while(line != null){
						// Skips comment lines starting with '#', blank lines, and lines without
						// '='; any other line is treated as a key and value.
						if(!line.startsWith("#") && !line.isEmpty() && line != "" && line.contains("=")){
							int pos = line.indexOf("=");
							if(pos != -1){
								// The split is at the first '=' with no trimming, so
								// "report_distance = 5" yields the key "report_distance " with a
								// trailing space; it matches no setting and is ignored. Key
								// matching is case-insensitive.
								String key = line.substring(0,pos);
								String valueText = line.substring(pos+1,line.length());
								// Numeric settings use Integer.MIN_VALUE as a parse-failure marker
								// so the range check after each parse rejects it.
								int value;
								
								////////////////////////////////////////////////////////////////////////////////////
								//
								//   Load configuration settings
								//
								////////////////////////////////////////////////////////////////////////////////////

								if(key.equalsIgnoreCase("number_of_drops_to_remove_report_automatically")){
									// Text that is not an integer becomes Integer.MIN_VALUE, and
									// the check below keeps the old value both for that and for
									// negatives, so "abc" or "-3" leave the default of 0 in place.
									try{
										value = Integer.parseInt(valueText);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_number_of_drops_to_remove_report_automatically = value;
								}else if(key.equalsIgnoreCase("report_distance")){
									try{
										value = Integer.parseInt(valueText);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_report_distance = value;
								}else if(key.equalsIgnoreCase("highlight_distance")){
									try{
										value = Integer.parseInt(valueText);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_highlight_distance = value;
								}else if(key.equalsIgnoreCase("log_block_breaking")){
									try{
										// Boolean.parseBoolean does not throw: any text other than
										// "true" in any case, such as "yes" or "1", gives false,
										// so a typo turns the setting off instead of keeping its
										// default.
										config_log_block_breaking = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_tnt_placing")){
									try{
										config_log_tnt_placing = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_water_placing")){
									try{
										config_log_water_placing = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_lava_placing")){
									try{
										config_log_lava_placing = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_falling_placing")){
									try{
										config_log_falling_placing = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_fire_lighting")){
									try{
										config_log_fire_lighting = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_water_bucket_filling")){
									try{
										config_log_water_bucket_filling = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_lava_bucket_filling")){
									try{
										config_log_lava_bucket_filling = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("log_hanging_breaking")){
									try{
										config_log_hanging_breaking = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("accept_coreprotect")){
									try{
										config_accept_coreprotect = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("accept_hawkeye")){
									try{
										config_accept_hawkeye = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("accept_prism")){
									try{
										config_accept_prism = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("accept_logblock")){
									try{
										config_accept_logblock = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_exempt_people")){
									try{
										config_enable_exempt_people = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_alerts")){
									try{
										config_enable_alerts = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_warnings")){
									try{
										config_enable_warnings = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("fix_decay")){
									try{
										config_fix_decay = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("use_notifications_plugin")){
									try{
										config_use_notifications_plugin = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_world")){
									try{
										config_show_report_world = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_accusation")){
									try{
										config_show_report_accusation = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_block_amount")){
									try{
										config_show_report_block_amount = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_origin")){
									try{
										config_show_report_origin = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_radius_from_origin")){
									try{
										config_show_report_radius_from_origin = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_report_details_on_teleport")){
									try{
										config_show_report_details_on_teleport = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("show_changed_blocks_on_teleport")){
									try{
										config_show_changed_blocks_on_teleport = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("reports_per_page")){
									try{
										value = Integer.parseInt(valueText);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									// Must be at least 1, because the page count divides by it and
									// the listing loop runs this many times; 0 or a negative value
									// keeps the current setting.
									if(value > 0) config_reports_per_page = value;
								}else if(key.equalsIgnoreCase("search_time_limit")){
									try{
										value = Integer.parseInt(valueText);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									// Zero is accepted here, unlike reports_per_page, and is
									// passed to CoreProtect as it stands.
									if(value >= 0) config_search_time_limit = value;
								}else if(key.equalsIgnoreCase("consider_water_a_victim")){
									try{
										config_consider_water_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_lava_a_victim")){
									try{
										config_consider_lava_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_tnt_a_victim")){
									try{
										config_consider_tnt_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_fire_a_victim")){
									try{
										config_consider_fire_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_creeper_a_victim")){
									try{
										config_consider_creeper_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_obstruction_a_victim")){
									try{
										config_consider_obstruction_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_physics_a_victim")){
									try{
										config_consider_physics_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("consider_piston_a_victim")){
									try{
										config_consider_piston_a_victim = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("fix_teleport_locations")){
									try{
										config_fix_teleport_locations = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_report_confirming")){
									try{
										config_enable_report_confirming = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_report_ignoring")){
									try{
										config_enable_report_ignoring = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}else if(key.equalsIgnoreCase("enable_report_dropping")){
									try{
										config_enable_report_dropping = Boolean.parseBoolean(valueText);
									}catch(Exception e){}
								}
							}
						}
				
						
						// The next line is read only after the current one has been handled; null
						// ends the loop at end of file.
						line = stream.readLine();
					}
				
				
			}catch(Exception e){
				this.log(ChatColor.RED + "Unexpected exception while loading configuration:");
				e.printStackTrace();
			}

			// Closed in a separate try so a close failure is logged without undoing the values
			// already loaded.
			try{
				stream.close();
			} catch (IOException e) {
				this.log(ChatColor.RED + "Unexpected exception while closing configuration:");
				e.printStackTrace();
			}
		}else{
			this.log(ChatColor.YELLOW + "Configuration was not found, but will be created.");
		}
		// Runs in every case, so the file is always rewritten in the layout of saveConfiguration:
		// keys that were missing appear with their current values, while unknown keys and
		// hand-written comments are lost.
		saveConfiguration();
		
	}

	/**
	 * Writes every setting with an explanatory comment, replacing the whole file, in the order
	 * shown here; loading matches by key, so this order does not matter for reading.
	 */
	void saveConfiguration(){
		String fname = this.configurationFilePath;
		File target_file = new File(fname);
		if (!target_file.exists()){
			try {
				// A failed create is only logged; opening the write stream below is still
				// attempted.
				target_file.createNewFile();
			}
			catch (IOException e) {
				log(ChatColor.RED+"Unexpected exception while creating a file "+fname+":");
				e.printStackTrace();
			}
		}
		// Opening the file truncates it; a null stream means it could not be opened, and nothing
		// is written.
		PrintStream stream = createWriteStream(fname);
		if (stream != null){
			stream.println("### Configuration file for MoreProtect :) ###");
			stream.println("# If you have any more questions, ask them on dev.bukkit.org/server-mods/moreprotect/");
			stream.println();
			stream.println("# Number of drops a report needs to get before being deleted automatically");
			stream.println("# (0 = never remove report automatically)");
			// Each setting is printed as key=value with the current field value, the same form the
			// loader's first '=' split expects.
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
			stream.println("# Whether to check for people filling water buckets");
			stream.println("log_water_bucket_filling="+this.config_log_water_bucket_filling);
			stream.println();
			stream.println("# Whether to check for people filling lava buckets");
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
			// Closing flushes the buffered lines to disk.
			stream.close();
		}
	}
	
	/**
	 * Convenience overload that takes the coordinates and world from the block.
	 */
	public boolean isNearEnoughForReporting(Block b, GriefReport report) {
		return isNearEnoughForReporting(b.getX(), b.getY(), b.getZ(), b.getWorld(), report);
	}

	/**
	 * True when (x, y, z) lies in the report's world and inside its bounding box grown by
	 * report_distance on every side. With distance 20 and a report spanning x 100 to 110, any x
	 * from 80 to 130 passes, and y and z are checked the same way.
	 */
	public boolean isNearEnoughForReporting(int x, int y, int z, World world, GriefReport report) {
		// A distance of 0 means no block may join an existing report, so every event handler opens
		// a new report per block.
		if(this.config_report_distance == 0){
			return false;
		}
		// World names are compared ignoring case and every bound is inclusive.
		if (world.getName().equalsIgnoreCase(report.getWorldName()) && x >= report.getMinX()-this.config_report_distance && y >= report.getMinY()-this.config_report_distance && z >= report.getMinZ()-this.config_report_distance && x <= report.getMaxX()+this.config_report_distance && y <= report.getMaxY()+this.config_report_distance && z <= report.getMaxZ()+this.config_report_distance) {
			return true;
		}
		return false;
	}
	
	/**
	 * The Block and Location overloads pass their coordinates on to the double version below.
	 */
	public boolean isNearEnoughForHighlighting(Block b, GriefReport report) {
		return isNearEnoughForHighlighting(b.getX(), b.getY(), b.getZ(), b.getWorld(), report);
	}
	public boolean isNearEnoughForHighlighting(Location loc, GriefReport report){
		return isNearEnoughForHighlighting(loc.getX(), loc.getY(), loc.getZ(), loc.getWorld(), report);
	}
	
	/**
	 * Takes doubles so a player's exact position can be tested; with distance 40 and a report
	 * whose minimum y is 60, a player standing at y 20.5 passes and one at y 19.9 does not.
	 */
	public boolean isNearEnoughForHighlighting(double x, double y, double z, World world, GriefReport report) {
		// 0 allows highlighting from anywhere, including from another world.
		if(this.config_highlight_distance == 0){
			return true;
		}
		if (world.getName().equalsIgnoreCase(report.getWorldName()) && x >= report.getMinX()-this.config_highlight_distance && y >= report.getMinY()-this.config_highlight_distance && z >= report.getMinZ()-this.config_highlight_distance && x <= report.getMaxX()+this.config_highlight_distance && y <= report.getMaxY()+this.config_highlight_distance && z <= report.getMaxZ()+this.config_highlight_distance) {
			return true;
		}
		return false;
	}
	

	/**
	 * Counts one action for the player. Every 35 counted actions pay 5 tokens, but only while
	 * RewardTokens is hooked. Without it, rewardProgress just keeps growing.
	 */
	private void countUp(Player p){
		// Counted under the lower-case name; the lookup below uses the same key.
		this.countUp(p.getName());
		String lname = p.getName().toLowerCase();
		// countUp(String) runs first so the rewardProgress entry surely exists before it is unboxed
		// here.
		if(this.rewardProgress.get(lname) >= 35 && this.rewardtokens != null){
			this.rewardtokens.incrementPlayerTokens(p, this.rewardtokens.getTechnicalTokens(5));
			// Subtracting 35 instead of clearing keeps any surplus: if progress reached 100 while
			// RewardTokens was absent, the next three calls go 101 to 66, 67 to 32, then 33 with
			// no payment.
			this.rewardProgress.put(lname, this.rewardProgress.get(lname)-35);
			p.sendMessage(ChatColor.GREEN+"Thank you!"+ChatColor.WHITE+" You earned "+ChatColor.GOLD+"5 Reward Tokens"+ChatColor.WHITE+"!");
		}
	}
	/**
	 * Adds one to both counters for the lower-case name, starting a missing entry at 1; the Player
	 * overload then checks the reward threshold.
	 */
	private void countUp(String name) {
		if (this.judgementCounts.containsKey(name.toLowerCase())) {
			this.judgementCounts.put(name.toLowerCase(), this.judgementCounts.get(name.toLowerCase()) + 1);
		}
		else {
			this.judgementCounts.put(name.toLowerCase(), 1);
		}
		if (this.rewardProgress.containsKey(name.toLowerCase())) {
			this.rewardProgress.put(name.toLowerCase(), this.rewardProgress.get(name.toLowerCase()) + 1);
		}
		else {
			this.rewardProgress.put(name.toLowerCase(), 1);
		}
	}

	/**
	 * Returns the live map, so callers' changes reach the saved state directly.
	 */
	public HashMap<String, HashSet<String>> getTrusted() {
		return this.trusted;
	}

	/**
	 * Replaces the whole trust map; saveTrusted writes whatever map is set at that time.
	 */
	public void setTrusted(HashMap<String, HashSet<String>> trusted) {
		this.trusted = trusted;
	}

	/**
	 * Asks whether truster trusts suspect. A name always trusts itself, case ignored; otherwise
	 * the lower-case suspect must be in the truster's set. With trusted holding "alice" mapped to
	 * {"bob"}, isTrustedBy("Bob", "Alice") is true and isTrustedBy("Alice", "Bob") is false.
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
	/**
	 * Returns the live set that isExempt reads and the exempt commands change.
	 */
	public HashSet<String> getExempt() {
		return exempt;
	}

	public void setExempt(HashSet<String> exempt) {
		this.exempt = exempt;
	}

	/**
	 * The steps run in dependency order: folder, then configuration, then optional plugins and the
	 * logging hook chosen from the settings, then listener registration, saved data, and finally
	 * the two repeating tasks.
	 */
	public void onEnable(){
		log("Creating folders...");
		// The folder must exist before loadConfiguration writes its file there.
		GeneralFileManager.createDirectory("plugins/MoreProtect");
		log("Loading configuration...");
		// Loaded first because the Notifications and logging-plugin choices below read its flags.
		loadConfiguration();
		
	    try {
	        this.metrics = new Metrics(this);
	        this.metrics.start();
	    } catch (IOException e) {
	        // Metrics are optional
	    }
	    
		// instanceof is false for null too, so a missing plugin and one of an unexpected class
		// both leave notifications null.
		if(this.config_use_notifications_plugin){
			Plugin notificationsPlugin = getServer().getPluginManager().getPlugin("Notifications");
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
		
		// getPlugin returns null when IdealLogbook is absent, and the cast passes null through, so
		// logbook stays null.
		this.logbook = (IdealLogbook) getServer().getPluginManager().getPlugin("IdealLogbook");
		if (this.logbook != null) {
			log("Hooked into " + this.logbook.getDescription().getName() + " " + this.logbook.getDescription().getVersion() + "!");
		}
		this.rewardtokens = (RewardTokens) getServer().getPluginManager().getPlugin("RewardTokens");
		if (this.rewardtokens != null) {
			log("Hooked into " + this.rewardtokens.getDescription().getName() + " " + this.rewardtokens.getDescription().getVersion() + "!");
		}
		
		log("Hooking into a logging plugin...");
		// CoreProtect is tried first; each later plugin is tried only while using is still "none",
		// so at most one logging plugin is chosen.
		if(this.config_accept_coreprotect){
			Plugin coreProtectPlugin = getServer().getPluginManager().getPlugin("CoreProtect");
			if (coreProtectPlugin != null && coreProtectPlugin instanceof CoreProtect) {
				this.coreProtect = ((CoreProtect) coreProtectPlugin).getAPI();
				// The API handle is kept even if CoreProtect reports it is not enabled, but using
				// is set only when it is, so the next plugins are still tried in that case.
				if (this.coreProtect.isEnabled()) {
					this.using = "coreprotect";
					log("Successfully hooked into CoreProtect!");
				}
			}
		}
		if(this.using.equalsIgnoreCase("none") && this.config_accept_logblock){
			Plugin logBlockPlugin = getServer().getPluginManager().getPlugin("LogBlock");
			if (logBlockPlugin != null && logBlockPlugin instanceof LogBlock) {
				this.logBlock = (LogBlock) logBlockPlugin;
				this.using = "logblock";
				log("Successfully hooked into LogBlock!");
			}
		}
		if(this.using.equalsIgnoreCase("none") && this.config_accept_prism){
			Plugin prismPlugin = getServer().getPluginManager().getPlugin("Prism");
			if (prismPlugin != null && prismPlugin instanceof Prism) {
				this.prism = (Prism) prismPlugin;
				this.using = "prism";
				log("Successfully hooked into Prism!");
			}
		}
		// No HawkEye object is kept; onBlockBreak builds its query from HawkEye's classes directly
		// once using says "hawkeye".
		if(this.using.equalsIgnoreCase("none") && this.config_accept_hawkeye){
			Plugin hawkEyePlugin = getServer().getPluginManager().getPlugin("HawkEye");
			if (hawkEyePlugin != null && hawkEyePlugin instanceof HawkEye) {
				this.using = "hawkeye";
				log("Successfully hooked into HawkEye!");
			}
		}
		// With no logging plugin no owner lookups run, so breaking, bucket filling, fire lighting
		// and hanging removal make no reports; placing and bucket emptying still do, because they
		// need no lookup.
		if(this.using.equalsIgnoreCase("none")){
			log(ChatColor.RED+"No valid logging plugin found!");
			log(ChatColor.RED+"Download and install CoreProtect.");
		}
		
		log("Registering events...");
		// This class is both the plugin and the listener, so every @EventHandler method in it is
		// registered here.
		getServer().getPluginManager().registerEvents(this, this);
		
		log("Loading data...");
		// Loaded data replaces the empty collections from the field initializers; a missing file
		// leaves that collection empty.
		loadEverything();	
		
		log("Starting schedulers...");
		// Runs every highlightTickDuration ticks: 6, which is 0.3 seconds at 20 ticks per second.
		this.highlightSchedulerId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				tickHighlights();
			}
		}, this.highlightTickDuration, this.highlightTickDuration);
		
		// Saves every 20 × 60 × 10 = 12000 ticks, which is ten minutes at 20 ticks per second,
		// first after ten minutes rather than at once.
		this.saveSchedulerId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				saveEverything();
			}
		}, 20L*60L*10L, 20L*60L*10L);
		log(this.getDescription().getName() + " " + this.getDescription().getVersion() + " enabled!");
		log("Made by " + ChatColor.GREEN + "Pluginsmith" + ChatColor.WHITE + ":)");
	}

  /**
   * Saves on shutdown so changes made since the last ten-minute save are kept.
   */
  @Override
  public void onDisable() {
    log("Saving data...");
    saveEverything();
    
    log(getDescription().getName() + " " + getDescription().getVersion() + " disabled.");
    log("Made by " + ChatColor.GREEN + "Kestrel" + ChatColor.WHITE + ":)");
  }
  
  /**
   * Drives the highlight cycle and expects one call every highlightTickDuration ticks. With the
   * defaults the cycle is 8 calls long: at tickCount 0 the report's blocks are shown as fake
   * blocks, at 2 the real blocks are sent back, and from 3 to 7 nothing is sent.
   */
  public void tickHighlights() {
    // Every online player with an entry in highlightReports gets the fake block for each block of
    // their report.
    if (tickCount == 0) { // show highlights
      for(Player p : getServer().getOnlinePlayers()) {
        if(this.highlightReports.containsKey(p.getName().toLowerCase())) {
          GriefReport report = this.highlightReports.get(p.getName().toLowerCase());
          HashSet<Block> blocks = report.getBlocks();
          Iterator<Block> iterator = blocks.iterator();
          while(iterator.hasNext()) {
            Block b = iterator.next();
            // sendBlockChange changes only this player's view; the real block is untouched and is
            // sent back in the hide step.
            p.sendBlockChange(b.getLocation(), this.highlightBlockId, this.highlightBlockData);
          }
        }
      }
    }
    else if (tickCount == highlightActiveTime) { // hide highlights
      for(Player p : getServer().getOnlinePlayers()) {
        if(this.highlightReports.containsKey(p.getName().toLowerCase())) {
          GriefReport report = this.highlightReports.get(p.getName().toLowerCase());
          HashSet<Block> blocks = report.getBlocks();
          for(Block b : blocks) {
            p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
          }
          // The count is lowered at each hide; an entry of 1 ends the highlight here, so a
          // countdown of 15 gives exactly 15 flashes.
          if (highlightCountdowns.containsKey(p.getName().toLowerCase())) {
            int count = highlightCountdowns.get(p.getName().toLowerCase());
            if (count > 1) {
              highlightCountdowns.put(p.getName().toLowerCase(), count - 1);
            }
            else {
              highlightCountdowns.remove(p.getName().toLowerCase());
              this.highlightReports.remove(p.getName().toLowerCase());
            }
          }
          else {
            // A highlight without a countdown entry ends after its first flash.
            highlightCountdowns.remove(p.getName().toLowerCase());
            this.highlightReports.remove(p.getName().toLowerCase());
          }
        }
      }
    }
    // Advances the cycle and wraps after 2 + 6 = 8 calls.
    tickCount++;
    if (tickCount >= highlightActiveTime + highlightInactiveTime) {
      tickCount = 0;
    }
  }
  
  /**
   * Every console line gets a white prefix with the plugin's name, and ChatColor codes are passed
   * through to the console sender.
   */
  void log(String msg) {
    getServer().getConsoleSender().sendMessage(ChatColor.WHITE + "[" + getDescription().getName() + "] " + msg);
  }
  
  /**
   * Returns the live list, so callers' changes reach the saved reports directly.
   */
  public ArrayList<GriefReport> getReports() {
    return reports;
  }
  
  /**
   * A replacement list must already be sorted by report number, since number lookups and insertion
   * rely on that.
   */
  public void setReports(ArrayList<GriefReport> reports) {
    this.reports = reports;
  }
  
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
  {
    if (sender instanceof Player){
      Player player = (Player) sender;
      readCommand(player, commandLabel, args);
      // Both branches return true: the command was handled, so the server sends no usage text.
      return true;
    }
    else {
      readConsoleCommand(commandLabel, args);
      return true;
    }
  }
  
  /**
   * True when str equals any comma-separated entry of indices, ignoring case; "AG" matches
   * "martijnsextension,ag,anti". The loop reads every entry instead of stopping at the first hit,
   * with the same result.
   */
  public boolean equalsParsed(String str, String indices) {
    boolean result = false;
    Scanner scanner = new Scanner(indices);
    scanner.useDelimiter(",");
    while(scanner.hasNext()) {
      if(str.equalsIgnoreCase(scanner.next())) {
        result = true;
      }
    }
    scanner.close();
    return result;
  }
  
  /**
   * Lists one page of reports for a player, clamping the page into range so any number shows
   * something.
   */
  public void showGriefReports(Player p, int page){
    int actualPage = page;
    if(this.reports.size() > 0){
      // Rounds up so a partial last page counts: 15 reports at 7 per page give 3 pages, and page 3
      // shows only index 14.
      int maxPage = (int) Math.ceil((double)this.reports.size() / config_reports_per_page);
      // A page past the end shows the last page, and the header reports the clamped number.
      if(actualPage > maxPage) { // no reports on that page
        actualPage = maxPage;
      }
      // Page 0 or a negative page shows page 1.
      if(actualPage < 1) {
        actualPage = 1;
      }
      p.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtects Reports" + ChatColor.WHITE + " (page "
          + ChatColor.AQUA + actualPage + ChatColor.WHITE + " of " + ChatColor.AQUA + maxPage + ChatColor.WHITE + ")"
          + ChatColor.DARK_GRAY + " -----");
      // Index is (page − 1) × perPage + i; the check below stops at the end of the list on a
      // partial last page.
      for(int i = 0; i < config_reports_per_page; i++) {
        int index = ((actualPage - 1) * config_reports_per_page) + i;
        if(index < this.reports.size()) {
          GriefReport report = this.reports.get(index);
          // Each line shows the number, the report's overall status, the viewing player's own
          // judgement of it, the suspect and the block count.
          p.sendMessage(ChatColor.GRAY + "#" + report.getNumber() + ChatColor.DARK_GRAY + " - "
              + report.getGenericReportStatus() + " " + report.getReportStatus(p).toStringReadable(true) + ChatColor.DARK_GRAY
              + " (" + ChatColor.GRAY + report.getSuspectName() + ChatColor.DARK_GRAY + ", " + ChatColor.GRAY
              + report.getCoordinates().size() + " blocks" + ChatColor.DARK_GRAY + ")");
        }
      }
    }
    else {
      p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE + "There are no grief reports! :)");
    }
  }
  
  /**
   * Console twin of showGriefReports; the per-report judgement shown is the one stored under
   * consoleName.
   */
  public void showGriefReportsConsole(int page){
    int actualPage = page;
    if(this.reports.size() > 0){
      int maxPage = (int) Math.ceil((double)this.reports.size() / config_reports_per_page);
      if(actualPage > maxPage) { // no reports on that page
        actualPage = maxPage;
      }
      if(actualPage < 1) {
        actualPage = 1;
      }
      log(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtect Reports" + ChatColor.WHITE + " (page "
          + ChatColor.AQUA + actualPage + ChatColor.WHITE + " of " + ChatColor.AQUA + maxPage + ChatColor.WHITE + ")"
          + ChatColor.DARK_GRAY + " -----");
      for(int i = 0; i < config_reports_per_page; i++) {
        int index = ((actualPage - 1) * config_reports_per_page) + i;
        if(index < this.reports.size()) {
          GriefReport report = this.reports.get(index);
          log(ChatColor.GRAY + "#" + report.getNumber() + ChatColor.DARK_GRAY + " - "
              + report.getGenericReportStatus() + " " + report.getReportStatus(consoleName).toStringReadable(true) + ChatColor.DARK_GRAY
              + " (" + ChatColor.GRAY + report.getSuspectName() + ChatColor.DARK_GRAY + ", " + ChatColor.GRAY
              + report.getCoordinates().size() + " blocks" + ChatColor.DARK_GRAY + ")");
        }
      }
    }
    else {
      log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE + "There are no grief reports! :)");
    }
  }
  
  /**
   * Shared error line for a report number that getReport cannot find.
   */
  public void reportDoesNotExist(Player p, int number) {
    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + ChatColor.DARK_RED + "Report "
        + ChatColor.WHITE + number + ChatColor.DARK_RED + " doesn't exist.");
  }
  
  public void reportDoesNotExistConsole(int number) {
    log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.DARK_RED + "Report "
        + ChatColor.WHITE + number + ChatColor.DARK_RED + " doesn't exist.");
  }
  
  /**
   * Prints a report's details to a player; world, accusation, block count, origin and radius each
   * depend on their show_report setting, while suspect, victim and the judgement counts always
   * print.
   */
  public void showGriefReportDetails(Player p, int number) {
    GriefReport report = getReport(number);
    if(report == null) {
      this.reportDoesNotExist(p, number);
    }
    else {
      p.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtect Report " + ChatColor.AQUA + "#"
          + report.getNumber() + ChatColor.DARK_GRAY + " -----");
      if(config_show_report_world) {
        p.sendMessage(ChatColor.GRAY + "World: " + ChatColor.WHITE + report.getWorldName());
      }
      p.sendMessage(ChatColor.GRAY + "Suspect: " + ChatColor.WHITE + report.getSuspectName());
      p.sendMessage(ChatColor.GRAY + "Victim: " + ChatColor.WHITE + report.getVictimName());
      if(config_show_report_accusation) {
        p.sendMessage(ChatColor.GRAY + "Accusation: " + ChatColor.WHITE + report.getAccusation());
      }
      p.sendMessage(ChatColor.WHITE + "C" + ChatColor.GRAY + ": " + ChatColor.GREEN + report.getConfirmed().size() + ChatColor.WHITE + "   "
          + "I" + ChatColor.GRAY + ": " + ChatColor.YELLOW + report.getIgnored().size() + ChatColor.WHITE + "   "
          + "D" + ChatColor.GRAY + ": " + ChatColor.RED + report.getDropped().size());
      if(config_show_report_block_amount) {
        p.sendMessage(ChatColor.GRAY + "Blocks: " + ChatColor.WHITE + report.getCoordinates().size());
      }
      if (config_show_report_origin) {
        p.sendMessage(ChatColor.GRAY + "Origin: " + ChatColor.WHITE + report.getOriginX() + "," + report.getOriginY() + "," + report.getOriginZ());
      }
      if(config_show_report_radius_from_origin) {
        p.sendMessage(ChatColor.GRAY + "Radius from origin: " + ChatColor.WHITE
          + report.getRadius());
      }
    }
  }
  
  /**
   * Same output as showGriefReportDetails but prints nothing when the report is gone, which suits
   * the teleport path where the number was just checked.
   */
  public void showGriefReportDetailsIfExists(Player p, int number) {
    GriefReport report = getReport(number);
    if(report != null) {
      p.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtect Report " + ChatColor.AQUA + "#"
          + report.getNumber() + ChatColor.DARK_GRAY + " -----");
      if(config_show_report_world) {
        p.sendMessage(ChatColor.GRAY + "World: " + ChatColor.WHITE + report.getWorldName());
      }
      p.sendMessage(ChatColor.GRAY + "Suspect: " + ChatColor.WHITE + report.getSuspectName());
      p.sendMessage(ChatColor.GRAY + "Victim: " + ChatColor.WHITE + report.getVictimName());
      if(config_show_report_accusation) {
        p.sendMessage(ChatColor.GRAY + "Accusation: " + ChatColor.WHITE + report.getAccusation());
      }
      p.sendMessage(ChatColor.WHITE + "C" + ChatColor.GRAY + ": " + ChatColor.GREEN + report.getConfirmed().size() + ChatColor.WHITE + "   "
          + "I" + ChatColor.GRAY + ": " + ChatColor.YELLOW + report.getIgnored().size() + ChatColor.WHITE + "   "
          + "D" + ChatColor.GRAY + ": " + ChatColor.RED + report.getDropped().size());
      if(config_show_report_block_amount) {
        p.sendMessage(ChatColor.GRAY + "Blocks: " + ChatColor.WHITE + report.getCoordinates().size());
      }
      if (config_show_report_origin) {
        p.sendMessage(ChatColor.GRAY + "Origin: " + ChatColor.WHITE + report.getOriginX() + "," + report.getOriginY() + "," + report.getOriginZ());
      }
      if(config_show_report_radius_from_origin) {
        p.sendMessage(ChatColor.GRAY + "Radius from origin: " + ChatColor.WHITE
          + report.getRadius());
      }
    }
  }
  
  /**
   * Console twin of showGriefReportDetails using log instead of chat messages.
   */
  public void showGriefReportDetailsConsole(int number) {
    GriefReport report = getReport(number);
    if(report == null) {
      this.reportDoesNotExistConsole(number);
    }
    else {
      log(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtect Report " + ChatColor.AQUA + "#" + report.getNumber() + ChatColor.DARK_GRAY + " -----");
      if(config_show_report_world) {
        log(ChatColor.GRAY + "World: " + ChatColor.WHITE + report.getWorldName());
      }
      log(ChatColor.GRAY + "Suspect: " + ChatColor.WHITE + report.getSuspectName());
      log(ChatColor.GRAY + "Victim: " + ChatColor.WHITE + report.getVictimName());
      if(config_show_report_accusation) {
        log(ChatColor.GRAY + "Accusation: " + ChatColor.WHITE + report.getAccusation());
      }
      log(ChatColor.WHITE + "C" + ChatColor.GRAY + ": " + ChatColor.GREEN + report.getConfirmed().size() + ChatColor.WHITE + "   "
          + "I" + ChatColor.GRAY + ": " + ChatColor.YELLOW + report.getIgnored().size() + ChatColor.WHITE + "   "
          + "D" + ChatColor.GRAY + ": " + ChatColor.RED + report.getDropped().size());
      if(config_show_report_block_amount) {
        log(ChatColor.GRAY + "Blocks: " + ChatColor.WHITE + report.getCoordinates().size());
      }
      if (config_show_report_origin) {
        log(ChatColor.GRAY + "Origin: " + ChatColor.WHITE + report.getOriginX() + "," + report.getOriginY() + "," + report.getOriginZ());
      }
      if(config_show_report_radius_from_origin) {
        log(ChatColor.GRAY + "Radius from origin: " + ChatColor.WHITE + report.getRadius());
      }
    }
  }
  
  /**
   * Returns the list index of the report with this number, or -1 if there is none, using a linear
   * scan that stops right after a match.
   */
  public int getReportIndex(int number) {
    int lastNumber = Integer.MIN_VALUE;
    int finalIndex = -1;
    boolean found = false;
    // lastNumber starts at Integer.MIN_VALUE so the first pass always runs; a request for that
    // exact number would skip the loop and return -1, and the command parsers never ask for it,
    // because they use it as their not-a-number marker.
    for(int i = 0; lastNumber != number && i < reports.size(); i++) {
      GriefReport report = reports.get(i);
      lastNumber = report.getNumber();
      if(number == lastNumber) {
        finalIndex = i;
        found = true;
      }
    }
    if(!found) {
      return -1;
    }
    return finalIndex;
  }
  
  /**
   * Returns the index at which a report with this number keeps the list ascending: the first
   * report numbered higher, or the end. With numbers 1, 2, 4 and a new number 3 the answer is
   * index 2.
   */
  public int findFittingReportIndex(int number) {
    for(int i = 0; i < reports.size(); i++) {
      GriefReport report = reports.get(i);
      if(report.getNumber() > number) {
        return i;
      }
    }
    return reports.size();
  }
  
  /**
   * Returns the report with this number or null, scanning like getReportIndex.
   */
  public GriefReport getReport(int number) {
    int lastNumber = Integer.MIN_VALUE;
    GriefReport report = null;
    boolean found = false;
    for(int i = 0; lastNumber != number && i < reports.size(); i++) {
      report = reports.get(i);
      lastNumber = report.getNumber();
      if(number == lastNumber) {
        found = true;
      }
    }
    // Without a match the variable would still hold the last report scanned, so it is cleared to
    // make "not found" return null.
    if(!found) {
      report = null;
    }
    return report;
  }
  
  public void noPerm(Player p) {
    p.sendMessage(ChatColor.GRAY + "[MoreProtect] "
        + ChatColor.DARK_RED + "You don't have permission for that.");
  }
  
  /**
   * Lists the players the sender trusts, joined with commas; an absent entry and an empty set both
   * give the "trust no-one" message.
   */
  public void showTrustedList(Player p) {
    if(trusted.containsKey(p.getName().toLowerCase())) {
      HashSet<String> set = trusted.get(p.getName().toLowerCase());
      if(set.size() > 0) {
        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE
            + "You currently " + ChatColor.YELLOW + "trust" + ChatColor.WHITE + ":");
        String result = "";
        boolean first = true;
        for(String entry : set) {
          if (first) {
            first = false;
          }
          else {
            result += ChatColor.WHITE + ", ";
          }
          // Names are stored in lower case; the server's offline player record supplies the name
          // that is shown.
          result += ChatColor.GREEN + getServer().getOfflinePlayer(entry).getName();
        }
        p.sendMessage(result);
      }
      else {
        p.sendMessage(ChatColor.GRAY + "[MoreProtect] "
            + ChatColor.DARK_RED + "You currently trust no-one.");
        p.sendMessage(ChatColor.WHITE + "Use " + ChatColor.YELLOW + "/trust <player>"
            + ChatColor.WHITE + " to trust them.");
      }
    }
    else {
      p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + ChatColor.DARK_RED + "You currently trust no-one.");
      p.sendMessage(ChatColor.WHITE + "Use " + ChatColor.YELLOW + "/trust <player>" + ChatColor.WHITE + " to trust them.");
    }
  }

    // Handles the plugin's chat commands for the given player.
    private void readCommand(Player p, String cmd, String[] args) {

        // color shortcuts
        ChatColor DARK_RED = ChatColor.DARK_RED;
        ChatColor GRAY = ChatColor.GRAY;
        ChatColor GOLD = ChatColor.GOLD;
        ChatColor DARK_GRAY = ChatColor.DARK_GRAY;
        ChatColor WHITE = ChatColor.WHITE;
        ChatColor GREEN = ChatColor.GREEN;
        ChatColor AQUA = ChatColor.AQUA;
        ChatColor YELLOW = ChatColor.YELLOW;
        ChatColor RED = ChatColor.RED;

        // /moreprotect
        if (equalsParsed(cmd, "martijnsextension,ag,anti,antigrief,a,report,reports,grief,moreprotect,mo,mp")) {

            // A bare command with no subcommand shows the first page of reports.
            if (args.length == 0) {
                // default survey
                if (p.hasPermission("moreprotect.view")) {
                    showGriefReports(p, 1);
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "fix")) {
                // /ag fix re-applies, block by block, the most recent logged state in a cube
                // around the player, either really or as a preview only the player sees.
                if (p.hasPermission("moreprotect.fix")) {
                    // Accepts 2 to 4 arguments including "fix"; fewer or more fall through to the
                    // usage lines.
                    if (args.length > 1 && args.length <= 4) {
                        int radius = Integer.MIN_VALUE;
                        try {
                            // A radius that is not a number stays Integer.MIN_VALUE and, like a
                            // negative one, fails the check below and shows usage.
                            radius = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }
                        if (radius >= 0) {

                            boolean requiredplayer = false;
                            String requiredplayer_name = "";
                            boolean preview = false;

                            // Action ids as CoreProtect's parse result reports them: 1 for a
                            // placement, 0 for a removal.
                            int placeActionId = 1;
                            int breakActionId = 0;

                            // Argument forms: "/ag fix 5", "/ag fix 5 bob", "/ag fix 5 -preview",
                            // "/ag fix 5 bob -p". With four arguments the last may also be
                            // "preview" or "p" without the dash.
                            if (args.length > 2) {
                                if (args.length > 3) {
                                    requiredplayer = true;
                                    requiredplayer_name = args[2];

                                    if (args[3].equalsIgnoreCase("-preview")
                                        || args[3].equalsIgnoreCase("preview")
                                        || args[3].equalsIgnoreCase("-p")
                                        || args[3].equalsIgnoreCase("p")) {
                                        preview = true;
                                    }
                                } else {
                                    // With three arguments only the dashed forms mean preview, so
                                    // "/ag fix 5 p" treats "p" as the required player name.
                                    if (args[2].equalsIgnoreCase("-preview")
                                        || args[2].equalsIgnoreCase("-p")) {
                                        preview = true;
                                    } else {
                                        requiredplayer = true;
                                        requiredplayer_name = args[2];
                                    }
                                }
                            }

                            // The cube spans radius blocks on each side of the player's block
                            // position, with y clamped to 0..255.
                            int xmin = p.getLocation().getBlockX() - radius;
                            int ymin = Math.max(p.getLocation().getBlockY() - radius, 0);
                            int zmin = p.getLocation().getBlockZ() - radius;
                            int xmax = p.getLocation().getBlockX() + radius;
                            int ymax = Math.min(p.getLocation().getBlockY() + radius, 255);
                            int zmax = p.getLocation().getBlockZ() + radius;
                            World w = p.getWorld();

                            int amountChanged = 0;
                            long amountChecked = 0;
                            // Computed as a long so big radii do not overflow int; radius 10 away
                            // from the height limits gives 21 × 21 × 21 = 9261 blocks.
                            long amountToCheck = (long) (xmax - xmin + 1) * (ymax - ymin + 1) * (zmax - zmin + 1);

                            for (int x = xmin; x <= xmax; x++) {
                                for (int y = ymin; y <= ymax; y++) {
                                    for (int z = zmin; z <= zmax; z++) {

                                        // A progress line goes out every 500 blocks, including one
                                        // before the first block, showing checked, total, changed
                                        // and the current position.
                                        if ((amountChecked % 500) == 0) {
                                            p.sendMessage(ChatColor.GRAY + "Progress: " + ChatColor.YELLOW + amountChecked + ChatColor.GRAY + "/" + ChatColor.WHITE + amountToCheck + ChatColor.GRAY + " (" + ChatColor.GREEN + amountChanged + ChatColor.GRAY + ") (" + ChatColor.WHITE + x + ChatColor.GRAY + "," + ChatColor.WHITE + y + ChatColor.GRAY + "," + ChatColor.WHITE + z + ChatColor.GRAY + ")");
                                        }
                                        amountChecked++;

                                        Block b = w.getBlockAt(x, y, z);

                                        // Each block's history is read through the CoreProtect
                                        // API, once per block, on the server thread.
                                        List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

                                        boolean valid = false;
                                        // With a required player, the block is handled if any
                                        // entry in its history is by that player, matched ignoring
                                        // case, even if a different entry is the one applied.
                                        if (requiredplayer) {
                                            valid = false;
                                            for (String[] log : list) {
                                                CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
                                                if (result.getPlayer().equalsIgnoreCase(requiredplayer_name)) {
                                                    valid = true;
                                                }
                                            }
                                        } else {
                                            valid = true;
                                        }

                                        boolean done = false;
                                        boolean success = false;
                                        CoreProtectAPI.ParseResult finalResult = null;
                                        if (valid) {
                                            int i = 0;
                                            // Walks the history for the first entry that is not
                                            // rolled back and passes the decay filter; running off
                                            // the end leaves success false, and the block is left
                                            // alone.
                                            while (!done) {
                                                if (list.size() > i) {
                                                    String[] log = list.get(i);
                                                    CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
                                                    if (!result.isRolledBack()) {

                                                        boolean doit = true;
                                                        // With fix_decay on, an entry is skipped when its
                                                        // player is "#decay", or when its type id is 18 and
                                                        // its action id is not -1.
                                                        if (config_fix_decay) {
                                                            if (!"#decay".equals(result.getPlayer()) && (result.getActionId() == -1 || result.getTypeId() != 18)) {
                                                                doit = true;
                                                            } else {
                                                                doit = false;
                                                            }
                                                        }

                                                        if (doit) {
                                                            finalResult = result;
                                                            success = true;
                                                            done = true;
                                                        }
                                                    }
                                                } else {
                                                    done = true;
                                                }
                                                i++;
                                            }
                                        }

                                        if (success && finalResult != null) {
                                            // A removal as the chosen entry means the block should
                                            // be type id 0; it is changed only when it is not
                                            // already.
                                            if (finalResult.getActionId() == breakActionId) {
                                                if (b.getTypeId() != 0) {
                                                    // Preview sends the change to this player's client
                                                    // only; the world stays as it is, and the block
                                                    // still counts as changed in the total.
                                                    if (preview) {
                                                        p.sendBlockChange(b.getLocation(), 0, (byte) 0);
                                                        amountChanged++;
                                                    } else {
                                                        b.setTypeId(0);
                                                        b.setData((byte) 0);
                                                        amountChanged++;
                                                    }
                                                }
                                            } else if (finalResult.getActionId() == placeActionId) {
                                                // A placement means the block should hold the logged
                                                // type and data; a mismatch in either triggers the
                                                // change.
                                                int id = finalResult.getTypeId();
                                                byte data = (byte) finalResult.getData();
                                                if (b.getTypeId() != id || b.getData() != data) {
                                                    if (preview) {
                                                        p.sendBlockChange(b.getLocation(), id, data);
                                                        amountChanged++;
                                                    } else {
                                                        b.setTypeId(id);
                                                        b.setData(data);
                                                        amountChanged++;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                            // Reports how many blocks were changed, or would be changed when
                            // previewing.
                            if (preview) {
                                p.sendMessage(ChatColor.GREEN.toString() + amountChanged + ChatColor.WHITE + " changed (previewing).");
                            } else {
                                p.sendMessage(ChatColor.GREEN.toString() + amountChanged + ChatColor.WHITE + " changed.");
                            }
                            // Returns so the usage lines below are sent only when the radius was
                            // invalid.
                            return;

                        }
                        p.sendMessage(GOLD + "/ag fix <radius>" + DARK_GRAY + " - " + WHITE + "Fix gone-wrong rollbacks and restores in an area");
                        p.sendMessage(GOLD + "/ag fix <radius> [requiredplayer]" + DARK_GRAY + " - " + WHITE + "Same, but only if a specific player built/broke there");
                        p.sendMessage(WHITE + "Use " + GOLD + "/ag fix <radius> [requiredplayer] -preview" + WHITE + " to only preview.");
                    } else {
                        p.sendMessage(GOLD + "/ag fix <radius>" + DARK_GRAY + " - " + WHITE + "Fix gone-wrong rollbacks and restores in an area");
                        p.sendMessage(GOLD + "/ag fix <radius> [requiredplayer]" + DARK_GRAY + " - " + WHITE + "Same, but only if a specific player built/broke there");
                        p.sendMessage(WHITE + "Use " + GOLD + "/ag fix <radius> [requiredplayer] -preview" + WHITE + " to only preview.");
                    }
                } else {
                    noPerm(p);
                }

            } else if (equalsParsed(args[0], "view,list,reports,report,all,lists,check,see,look,set")) {
                // view reports
                if (p.hasPermission("moreprotect.view")) {
                    // With an argument it accepts a plain number for details, "p<num>" for a page,
                    // or "#<num>" for details; anything else prints both usages.
                    if (args.length > 1) {

                        // Integer.MIN_VALUE marks "not a number", so typing that exact value
                        // counts as unparsed and takes the text branches below.
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }

                        if (result != Integer.MIN_VALUE) {
                            showGriefReportDetails(p, result);
                        } else if (args[1].substring(0, 1).equalsIgnoreCase("p")) {
                            // "p3" opens page 3; a bare "p" or "pabc" prints the page usage.
                            if (args[1].length() > 1) {
                                try {
                                    result = Integer.parseInt(args[1].substring(1));
                                } catch (Exception e) {
                                }
                                if (result != Integer.MIN_VALUE) {
                                    showGriefReports(p, result);
                                } else {
                                    p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                                }
                            } else {
                                p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                            }
                        } else if (args[1].substring(0, 1).equalsIgnoreCase("#")) {
                            // "#12" shows the details of report 12; a bare "#" prints the details
                            // usage.
                            if (args[1].length() > 1) {
                                try {
                                    result = Integer.parseInt(args[1].substring(1));
                                } catch (Exception e) {
                                }
                                if (result != Integer.MIN_VALUE) {
                                    showGriefReportDetails(p, result);
                                } else {
                                    p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                                }
                            } else {
                                p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                            }
                        } else {
                            p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                            p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                        }
                    } else {
                        showGriefReports(p, 1);
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "confirm,c,con,conf")) {
                // confirm a report
                if (p.hasPermission("moreprotect.confirm")) {
                    // The permission is checked first, then the setting, so a player without
                    // permission never learns whether confirming is enabled.
                    if (config_enable_report_confirming) {
                        if (args.length > 1) {
                            int result = Integer.MIN_VALUE;
                            try {
                                result = Integer.parseInt(args[1]);
                            } catch (Exception e) {
                            }
                            if (result != Integer.MIN_VALUE) {
                                // getReport confirms the report exists, and getReportIndex then
                                // replaces the number held in result with its list position.
                                GriefReport report = getReport(result);
                                if (report == null) {
                                    reportDoesNotExist(p, result);
                                } else {
                                    result = getReportIndex(result);
                                    // countUp, and with it any reward, runs only when addConfirmed
                                    // returns true, so judging the same report again earns
                                    // nothing.
                                    if (report.addConfirmed(p.getName())) {
                                        countUp(p);
                                    }
                                    // The same object is taken out and put back at the same index,
                                    // so the list keeps its sorted order.
                                    reports.remove(result);
                                    reports.add(result, report);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have " + GREEN + "confirmed" + WHITE + " report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                    // A logbook line is added only when IdealLogbook is hooked.
                                    addToLogbook(p.getName() + " confirmed report " + report.getNumber());
                                }
                            } else {
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                                p.sendMessage(GOLD + "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
                            }
                        } else {
                            p.sendMessage(GOLD + "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
                        }
                    } else {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Confirming reports has been disabled.");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "ignore,i,ign")) {
                // ignore a report
                if (p.hasPermission("moreprotect.ignore")) {
                    if (config_enable_report_ignoring) {
                        if (args.length > 1) {
                            int result = Integer.MIN_VALUE;
                            try {
                                result = Integer.parseInt(args[1]);
                            } catch (Exception e) {
                            }
                            if (result != Integer.MIN_VALUE) {
                                GriefReport report = getReport(result);
                                if (report == null) {
                                    reportDoesNotExist(p, result);
                                } else {
                                    result = getReportIndex(result);
                                    // Same flow as confirming: judge counted only when addIgnored
                                    // returns true, same slot, logbook line.
                                    if (report.addIgnored(p.getName())) {
                                        countUp(p);
                                    }
                                    reports.remove(result);
                                    reports.add(result, report);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have " + YELLOW + "ignored" + WHITE + " report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                    addToLogbook(p.getName() + " ignored report " + report.getNumber());
                                }
                            } else {
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                                p.sendMessage(GOLD + "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
                            }
                        } else {
                            p.sendMessage(GOLD + "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
                        }
                    } else {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Ignoring reports has been disabled.");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "drop,d,dr")) {
                // drop a report
                if (p.hasPermission("moreprotect.drop")) {
                    if (config_enable_report_dropping) {
                        if (args.length > 1) {
                            int result = Integer.MIN_VALUE;
                            try {
                                result = Integer.parseInt(args[1]);
                            } catch (Exception e) {
                            }
                            if (result != Integer.MIN_VALUE) {
                                GriefReport report = getReport(result);
                                if (report == null) {
                                    reportDoesNotExist(p, result);
                                } else {
                                    result = getReportIndex(result);
                                    // Same flow as confirming, plus the drop threshold check
                                    // below, which may remove the report.
                                    if (report.addDropped(p.getName())) {
                                        countUp(p);
                                    }
                                    reports.remove(result);
                                    reports.add(result, report);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have " + RED + "dropped" + WHITE + " report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                    addToLogbook(p.getName() + " dropped report " + report.getNumber());
                                    // Runs after the message and logbook line, so the drop is
                                    // recorded even when this removes the report from the list.
                                    checkAutomaticallyRemoveReport(report);
                                }
                            } else {
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                                p.sendMessage(GOLD + "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
                            }
                        } else {
                            p.sendMessage(GOLD + "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
                        }
                    } else {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Dropping reports has been disabled.");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "teleport,tp,tele,warp")) {
                // teleport to a reports center
                if (p.hasPermission("moreprotect.teleport")) {
                    if (args.length > 1) {
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }
                        if (result != Integer.MIN_VALUE) {
                            GriefReport report = getReport(result);
                            if (report == null) {
                                reportDoesNotExist(p, result);
                            } else {
                                // Teleports to the report's origin, moved to a standing spot by
                                // getBetterLocation when fix_teleport_locations is on.
                                p.teleport(getBetterLocation(report.getOriginLocation()));
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have been " + GOLD + "teleported" + WHITE + " to report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                if (config_show_report_details_on_teleport) {
                                    // Uses the parsed number, which still matches this report
                                    // because nothing changed the list since the lookup.
                                    showGriefReportDetailsIfExists(p, result);
                                }
                                // Highlighting starts only if the player's new position is within
                                // highlight_distance of the report.
                                if (config_show_changed_blocks_on_teleport && isNearEnoughForHighlighting(p.getLocation(), report)) {
                                    // highlight
                                    if (highlightReports.containsKey(p.getName().toLowerCase())) {
                                        // The blocks of any highlight already running are sent
                                        // back as real blocks first, so no fake blocks are left
                                        // when the new report replaces it.
                                        GriefReport alreadyReport = highlightReports.get(p.getName().toLowerCase());
                                        for (Block b : alreadyReport.getBlocks()) {
                                            p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
                                        }
                                    }
                                    // Restarts the countdown at highlightCountdownCount, so the
                                    // new highlight gets its full number of flashes.
                                    highlightReports.put(p.getName().toLowerCase(), report);
                                    highlightCountdowns.put(p.getName().toLowerCase(), highlightCountdownCount);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + GOLD + "Highlighting report " + WHITE + "#" + report.getNumber() + GOLD + "...");
                                }
                            }
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                            p.sendMessage(GOLD + "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
                        }
                    } else {
                        p.sendMessage(GOLD + "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "h,high,highlight,hl,hi")) {
                // highlight a report that is near enough to the player
                if (p.hasPermission("moreprotect.highlight")) {
                    if (args.length > 1) {
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }
                        if (result != Integer.MIN_VALUE) {
                            GriefReport report = getReport(result);
                            if (report == null) {
                                reportDoesNotExist(p, result);
                            } else {
                                // Unlike teleporting, this checks the player's current position,
                                // so a distant report cannot be highlighted.
                                if (isNearEnoughForHighlighting(p.getLocation(), report)) {
                                    if (highlightReports.containsKey(p.getName().toLowerCase())) {
                                        GriefReport alreadyReport = highlightReports.get(p.getName().toLowerCase());
                                        for (Block b : alreadyReport.getBlocks()) {
                                            p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
                                        }
                                    }
                                    highlightReports.put(p.getName().toLowerCase(), report);
                                    highlightCountdowns.put(p.getName().toLowerCase(), highlightCountdownCount);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + GOLD + "Highlighting report " + WHITE + "#" + report.getNumber() + GOLD + "...");
                                } else {
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "You are too far away from the location to highlight anything!");
                                }
                            }
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                            p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                        }
                    } else {
                        p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "exempt,e")) {
                if (p.hasPermission("moreprotect.exempt")) {
                    if (config_enable_exempt_people) {
                        if (args.length == 1) {
                            p.sendMessage(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
                        } else {
                            // Toggles the name in lower case: an exempt name is removed, any other
                            // is added; the name need not belong to a known player.
                            if (exempt.contains(args[1].toLowerCase())) {
                                exempt.remove(args[1].toLowerCase());
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + args[1] + GREEN + " is no longer exempt.");
                            } else {
                                exempt.add(args[1].toLowerCase());
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + args[1] + GREEN + " is now exempt!");
                            }
                        }
                    } else {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "remove,r,finish,f,delete")) {
                // remove a report
                if (p.hasPermission("moreprotect.remove")) {
                    if (args.length > 1) {
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }
                        if (result != Integer.MIN_VALUE) {
                            GriefReport report = getReport(result);
                            if (report == null) {
                                reportDoesNotExist(p, result);
                            } else {
                                // Removes the report by its list position; the numbers of later
                                // reports stay as they are, leaving a gap that
                                // getLowestAvailableNumber will fill.
                                int index = getReportIndex(result);
                                reports.remove(index);
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "Report " + AQUA + "#" + result + WHITE + " was " + GOLD + "removed" + WHITE + ".");
                            }

                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
                            p.sendMessage(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
                        }
                    } else {
                        p.sendMessage(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "trust,t,tr")) {
                if (p.hasPermission("moreprotect.trust")) {
                    // Inside /ag, "trust" is args[0], so the names start at args[1]: one name is
                    // trusted by the sender, two names need trust.other.
                    if (args.length == 1) {
                        showTrustedList(p);
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                    } else if (args.length == 2) {
                        if (equalsParsed(args[1], "help,?")) {
                            p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                            p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                            if (p.hasPermission("moreprotect.trust.other")) {
                                p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                            }
                        } else if (equalsParsed(args[1], "list,view,all,current,currently,see,look")) {
                            showTrustedList(p);
                        } else if (args[1].equalsIgnoreCase(p.getName())) {
                            // Trusting oneself is refused because isTrustedBy already treats every
                            // name as trusted by itself.
                            p.sendMessage(DARK_RED + "I really do hope you trust yourself!");
                        } else {
                            // A new set is put into the map only after a name has been added to
                            // it, so an empty entry is never created here.
                            HashSet<String> set = null;
                            if (trusted.containsKey(p.getName().toLowerCase())) {
                                set = trusted.get(p.getName().toLowerCase());
                            } else {
                                set = new HashSet<String>();
                            }
                            if (set.contains(args[1].toLowerCase())) {
                                p.sendMessage(WHITE + "You already trusted " + YELLOW + args[1] + WHITE + "!");
                            } else {
                                set.add(args[1].toLowerCase());
                                trusted.put(p.getName().toLowerCase(), set);
                                p.sendMessage(WHITE + "You trust " + YELLOW + args[1] + WHITE + " now.");
                            }
                        }
                    } else {
                        // With three or more arguments args[1] is made to trust args[2]; more
                        // arguments are ignored.
                        if (p.hasPermission("moreprotect.trust.other")) {
                            HashSet<String> set = null;
                            if (trusted.containsKey(args[1].toLowerCase())) {
                                set = trusted.get(args[1].toLowerCase());
                            } else {
                                set = new HashSet<String>();
                            }
                            if (set.contains(args[2].toLowerCase())) {
                                p.sendMessage(YELLOW + args[1] + WHITE + " already trusted " + YELLOW + args[2] + WHITE + "!");
                            } else {
                                set.add(args[2].toLowerCase());
                                trusted.put(args[1].toLowerCase(), set);
                                p.sendMessage(YELLOW + args[1] + WHITE + " trusts " + YELLOW + args[2] + WHITE + " now.");
                            }
                        } else {
                            p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                            p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        }
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "untrust,unt,untr,ut")) {
                if (p.hasPermission("moreprotect.trust")) {
                    if (args.length == 1) {
                        showTrustedList(p);
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                    } else if (args.length == 2) {
                        if (equalsParsed(args[1], "help,?")) {
                            p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                            p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                            if (p.hasPermission("moreprotect.trust.other")) {
                                p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                            }
                        } else if (equalsParsed(args[1], "list,view,all,current,currently,see,look")) {
                            showTrustedList(p);
                        } else if (args[1].equalsIgnoreCase(p.getName())) {
                            p.sendMessage(DARK_RED + "I really do hope you trust yourself!");
                        } else if (trusted.containsKey(p.getName().toLowerCase())) {
                            // Removing a name keeps the truster's set in the map even if it
                            // becomes empty.
                            HashSet<String> set = trusted.get(p.getName().toLowerCase());
                            if (set.contains(args[1].toLowerCase())) {
                                set.remove(args[1].toLowerCase());
                                trusted.put(p.getName().toLowerCase(), set);
                                p.sendMessage(WHITE + "You stopped trusting " + YELLOW + args[1] + WHITE + ".");
                            } else {
                                p.sendMessage(WHITE + "You weren't trusting " + YELLOW + args[1] + WHITE + ".");
                            }
                        } else {
                            p.sendMessage(WHITE + "You weren't trusting " + YELLOW + args[1] + WHITE + ".");
                        }
                    } else {
                        if (p.hasPermission("moreprotect.trust.other")) {
                            // The forced untrust needs trust.other and edits args[1]'s set; a
                            // missing set gives the "wasn't trusting" message.
                            if (trusted.containsKey(args[1].toLowerCase())) {
                                HashSet<String> set = trusted.get(args[1].toLowerCase());
                                if (set.contains(args[2].toLowerCase())) {
                                    set.remove(args[2].toLowerCase());
                                    trusted.put(args[1].toLowerCase(), set);
                                    p.sendMessage(YELLOW + args[1] + WHITE + " no longer trusts " + YELLOW + args[2] + WHITE + ".");
                                } else {
                                    p.sendMessage(YELLOW + args[1] + WHITE + " wasn't trusting " + YELLOW + args[2] + WHITE + ".");
                                }
                            } else {
                                p.sendMessage(YELLOW + args[1] + WHITE + " wasn't trusting " + YELLOW + args[2] + WHITE + ".");
                            }
                        } else {
                            p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                            p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        }
                    }
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "help,?,how,howto")) {
                // The second argument is matched to a help topic; anything unrecognised, or no
                // argument at all, keeps "all".
                String subject = "all";
                if (args.length > 1) {
                    if (equalsParsed(args[1], "trust,untrust,trusting,untrusting,trustother,tr,t")) {
                        // trust
                        subject = "trust";
                    } else if (equalsParsed(args[1], "view,list,see,reports,report,show")) {
                        // view
                        subject = "view";
                    } else if (equalsParsed(args[1], "hl,h,high,hi,highlight")) {
                        // highlight
                        subject = "highlight";
                    } else if (equalsParsed(args[1], "result,target,opinion,confirm,confirming,confirmation,conf,con,c,drop,dr,d,ignore,ign,ig,i,judge,judgeing,judging,jury,decide,deciding")) {
                        // judge
                        subject = "opinion";
                    } else if (equalsParsed(args[1], "tp,teleport,tele")) {
                        // teleport
                        subject = "teleport";
                    } else if (equalsParsed(args[1], "exempt,except,exception,excepting")) {
                        subject = "exempt";
                    } else if (equalsParsed(args[1], "remove,rem,final,r,re,del,delete")) {
                        // remove
                        subject = "remove";
                    }
                }

                if (subject.equalsIgnoreCase("trust")) {
                    if (p.hasPermission("moreprotect.trust")) {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                    } else {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("view")) {
                    if (p.hasPermission("moreprotect.view")) {
                        p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                        p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                    } else {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("highlight")) {
                    if (p.hasPermission("moreprotect.highlight")) {
                        p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                    } else {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("opinion")) {
                    // some records whether the player holds any judging permission at all, so
                    // noPerm is sent only when none apply.
                    boolean some = false;
                    if (p.hasPermission("moreprotect.confirm")) {
                        if (config_enable_report_confirming) {
                            p.sendMessage(GOLD + "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.ignore")) {
                        if (config_enable_report_ignoring) {
                            p.sendMessage(GOLD + "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.drop")) {
                        if (config_enable_report_dropping) {
                            p.sendMessage(GOLD + "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
                        }
                        some = true;
                    }
                    // Shown only to players with some judging permission and only when all three
                    // judging settings are off.
                    if (some && !config_enable_report_confirming && !config_enable_report_ignoring && !config_enable_report_dropping) {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Judging reports has been disabled.");
                    }
                    if (!some) {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("teleport")) {
                    if (p.hasPermission("moreprotect.teleport")) {
                        p.sendMessage(GOLD + "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
                    } else {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("exempt")) {
                    if (p.hasPermission("moreprotect.exempt")) {
                        if (config_enable_exempt_people) {
                            p.sendMessage(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
                        }
                    } else {
                        noPerm(p);
                    }
                } else if (subject.equalsIgnoreCase("remove")) {
                    if (p.hasPermission("moreprotect.remove")) {
                        p.sendMessage(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
                    } else {
                        noPerm(p);
                    }
                } else {
                    // The full list prints a block of usage lines for each permission held; a
                    // disabled feature prints its disabled notice instead of its usage.
                    boolean some = false;

                    if (p.hasPermission("moreprotect.view")) {
                        p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                        p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.teleport")) {
                        p.sendMessage(GOLD + "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.confirm")) {
                        if (config_enable_report_confirming) {
                            p.sendMessage(GOLD + "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Confirming reports has been disabled.");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.ignore")) {
                        if (config_enable_report_ignoring) {
                            p.sendMessage(GOLD + "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Ignoring reports has been disabled.");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.drop")) {
                        if (config_enable_report_dropping) {
                            p.sendMessage(GOLD + "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Dropping reports has been disabled.");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.highlight")) {
                        p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.remove")) {
                        p.sendMessage(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.trust")) {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                        some = true;
                    }
                    if (p.hasPermission("moreprotect.exempt")) {
                        if (config_enable_exempt_people) {
                            p.sendMessage(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
                        } else {
                            p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
                        }
                        some = true;
                    }

                    if (!some) {
                        noPerm(p);
                    }
                }
            } else if (equalsParsed(args[0], "alert,alerts,showalert,showalerts,alertshow,alertsshow,hidealert,hidealerts,alerthide,alertshide,alertignore,ignorealerts,ignorealert,alertsignore,blockalerts,blockalert,noalert,noalerts,alerting")) {
                if (p.hasPermission("moreprotect.alert")) {
                    // Toggles the player's lower-case name in ignore_alerts, which alertModerators
                    // checks before sending.
                    if (ignore_alerts.contains(p.getName().toLowerCase())) {
                        ignore_alerts.remove(p.getName().toLowerCase());
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + GREEN + "Grief alerts will be shown.");
                        p.sendMessage(WHITE + "Thank you for helping!");
                    } else {
                        ignore_alerts.add(p.getName().toLowerCase());
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + RED + "Grief alerts will NOT be shown.");
                        p.sendMessage(WHITE + "Make sure you show them again soon to prevent griefing.");
                    }
                } else {
                    noPerm(p);
                }
            } else if (args[0].substring(0, 1).equalsIgnoreCase("p")) {
                // Any other first argument starting with "p" is read as a page, so "/ag p2" shows
                // page 2 while "/ag purge", unless rewritten earlier by onPlayerCommandPreprocess,
                // fails to parse "urge" and prints the page usage.
                if (p.hasPermission("moreprotect.view")) {
                    if (args[0].length() > 1) {
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[0].substring(1));
                        } catch (Exception e) {
                        }
                        if (result != Integer.MIN_VALUE) {
                            showGriefReports(p, result);
                        } else {
                            p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                        }
                    } else {
                        p.sendMessage(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
                    }
                } else {
                    noPerm(p);
                }
            } else if (args[0].substring(0, 1).equalsIgnoreCase("#")) {
                // A first argument starting with "#" is read as a report number.
                if (p.hasPermission("moreprotect.view")) {
                    if (args[0].length() > 1) {
                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[0].substring(1));
                        } catch (Exception e) {
                        }
                        if (result != Integer.MIN_VALUE) {
                            showGriefReportDetails(p, result);
                        } else {
                            p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                        }
                    } else {
                        p.sendMessage(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
                    }
                } else {
                    noPerm(p);
                }
            } else {
                // A bare number shows that report; view permission is checked only after the
                // number parses, so unknown words get the "don't understand" reply instead.
                int result = Integer.MIN_VALUE;
                try {
                    result = Integer.parseInt(args[0]);
                } catch (Exception e) {
                }
                if (result != Integer.MIN_VALUE) {
                    if (p.hasPermission("moreprotect.view")) {
                        showGriefReportDetails(p, result);
                    } else {
                        noPerm(p);
                    }
                } else {
                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, I don't understand what '" + GRAY + args[0] + DARK_RED + "' means.");
                }
            }

        } else if (equalsParsed(cmd, "high,hl,highlight,hi")) {
            // The standalone highlight command behaves like "/ag hl", taking the number from
            // args[0].
            if (p.hasPermission("moreprotect.highlight")) {
                if (args.length > 0) {
                    int result = Integer.MIN_VALUE;
                    try {
                        result = Integer.parseInt(args[0]);
                    } catch (Exception e) {
                    }
                    if (result != Integer.MIN_VALUE) {
                        GriefReport report = getReport(result);
                        if (report == null) {
                            reportDoesNotExist(p, result);
                        } else {
                            if (isNearEnoughForHighlighting(p.getLocation(), report)) {
                                if (highlightReports.containsKey(p.getName().toLowerCase())) {
                                    GriefReport alreadyReport = highlightReports.get(p.getName().toLowerCase());
                                    for (Block b : alreadyReport.getBlocks()) {
                                        p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
                                    }
                                }
                                highlightReports.put(p.getName().toLowerCase(), report);
                                highlightCountdowns.put(p.getName().toLowerCase(), highlightCountdownCount);
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + GOLD + "Highlighting report " + WHITE + "#" + report.getNumber() + GOLD + "...");
                            } else {
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "You are too far away from the location to highlight anything!");
                            }
                        }
                    } else {
                        p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[0] + DARK_RED + "' is not a number.");
                        p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                    }
                } else {
                    p.sendMessage(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
                }
            } else {
                noPerm(p);
            }
        } else if (equalsParsed(cmd, "trust,tr")) {
            // The standalone /trust command takes its names from args[0] and args[1], one position
            // earlier than the /ag form.
            if (p.hasPermission("moreprotect.trust")) {
                if (args.length == 0) {
                    showTrustedList(p);
                    p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                    p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                    if (p.hasPermission("moreprotect.trust.other")) {
                        p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                    }
                } else if (args.length == 1) {
                    if (equalsParsed(args[0], "help,?")) {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                    } else if (equalsParsed(args[0], "list,view,all,current,currently,see,look")) {
                        showTrustedList(p);
                    } else if (args[0].equalsIgnoreCase(p.getName())) {
                        p.sendMessage(DARK_RED + "I really do hope you trust yourself!");
                    } else {
                        HashSet<String> set = null;
                        if (trusted.containsKey(p.getName().toLowerCase())) {
                            set = trusted.get(p.getName().toLowerCase());
                        } else {
                            set = new HashSet<String>();
                        }
                        if (set.contains(args[0].toLowerCase())) {
                            p.sendMessage(WHITE + "You already trusted " + YELLOW + args[0] + "!");
                        } else {
                            set.add(args[0].toLowerCase());
                            trusted.put(p.getName().toLowerCase(), set);
                            p.sendMessage(WHITE + "You trust " + YELLOW + args[0] + WHITE + " now.");
                        }
                    }
                } else {
                    if (p.hasPermission("moreprotect.trust.other")) {
                        HashSet<String> set = null;
                        if (trusted.containsKey(args[0].toLowerCase())) {
                            set = trusted.get(args[0].toLowerCase());
                        } else {
                            set = new HashSet<String>();
                        }
                        if (set.contains(args[1].toLowerCase())) {
                            p.sendMessage(YELLOW + args[0] + WHITE + " already trusted " + YELLOW + args[1] + WHITE + "!");
                        } else {
                            set.add(args[1].toLowerCase());
                            trusted.put(args[0].toLowerCase(), set);
                            p.sendMessage(YELLOW + args[0] + WHITE + " trusts " + YELLOW + args[1] + WHITE + " now.");
                        }
                    } else {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                    }
                }
            } else {
                noPerm(p);
            }
        } else if (equalsParsed(cmd, "untrust,untrm,ut,unt")) {
            // Standalone /untrust mirrors /trust: one name from the sender's own set, two names
            // with trust.other.
            if (p.hasPermission("moreprotect.trust")) {
                if (args.length == 0) {
                    showTrustedList(p);
                    p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                    p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                    if (p.hasPermission("moreprotect.trust.other")) {
                        p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                    }
                } else if (args.length == 1) {
                    if (equalsParsed(args[0], "help,?")) {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                        if (p.hasPermission("moreprotect.trust.other")) {
                            p.sendMessage(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
                        }
                    } else if (equalsParsed(args[0], "list,view,all,current,currently,see,look")) {
                        showTrustedList(p);
                    } else if (args[0].equalsIgnoreCase(p.getName())) {
                        p.sendMessage(DARK_RED + "I really do hope you trust yourself!");
                    } else if (trusted.containsKey(p.getName().toLowerCase())) {
                        HashSet<String> set = trusted.get(p.getName().toLowerCase());
                        if (set.contains(args[0].toLowerCase())) {
                            set.remove(args[0].toLowerCase());
                            trusted.put(p.getName().toLowerCase(), set);
                            p.sendMessage(WHITE + "You stopped trusting " + YELLOW + args[0] + WHITE + ".");
                        } else {
                            p.sendMessage(WHITE + "You weren't trusting " + YELLOW + args[0] + WHITE + ".");
                        }
                    } else {
                        p.sendMessage(WHITE + "You weren't trusting " + YELLOW + args[0] + WHITE + ".");
                    }
                } else {
                    if (p.hasPermission("moreprotect.trust.other")) {
                        if (trusted.containsKey(args[0].toLowerCase())) {
                            HashSet<String> set = trusted.get(args[0].toLowerCase());
                            if (set.contains(args[1].toLowerCase())) {
                                set.remove(args[1].toLowerCase());
                                trusted.put(args[0].toLowerCase(), set);
                                p.sendMessage(YELLOW + args[0] + WHITE + " no longer trusts " + YELLOW + args[1] + WHITE + ".");
                            } else {
                                p.sendMessage(YELLOW + args[0] + WHITE + " wasn't trusting " + YELLOW + args[1] + WHITE + ".");
                            }
                        } else {
                            p.sendMessage(YELLOW + args[0] + WHITE + " wasn't trusting " + YELLOW + args[1] + WHITE + ".");
                        }
                    } else {
                        p.sendMessage(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
                        p.sendMessage(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
                    }
                }
            } else {
                noPerm(p);
            }
        } else if (equalsParsed(cmd, "alert,alerts,showalert,showalerts,alertshow,alertsshow,hidealert,hidealerts,alerthide,alertshide,alertignore,ignorealerts,ignorealert,alertsignore,blockalerts,blockalert,noalert,noalerts,alerting")) {
            // Standalone alert toggle, with the same behaviour as the /ag alert subcommand.
            if (p.hasPermission("moreprotect.alert")) {
                if (ignore_alerts.contains(p.getName().toLowerCase())) {
                    ignore_alerts.remove(p.getName().toLowerCase());
                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + GREEN + "Grief alerts will be shown.");
                    p.sendMessage(WHITE + "Thank you for helping!");
                } else {
                    ignore_alerts.add(p.getName().toLowerCase());
                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + RED + "Grief alerts will NOT be shown.");
                    p.sendMessage(WHITE + "Make sure you show them again soon to prevent griefing.");
                }
            } else {
                noPerm(p);
            }
        }
    }

	// Handles the grief report, trust, exempt and alert commands sent from the console
	private void readConsoleCommand(String cmd, String[] args) {
		// Declare colors
		ChatColor DARK_RED = ChatColor.DARK_RED;
		ChatColor GRAY = ChatColor.GRAY;
		ChatColor GOLD = ChatColor.GOLD;
		ChatColor DARK_GRAY = ChatColor.DARK_GRAY;
		ChatColor WHITE = ChatColor.WHITE;
		ChatColor GREEN = ChatColor.GREEN;
		ChatColor AQUA = ChatColor.AQUA;
		ChatColor YELLOW = ChatColor.YELLOW;
		ChatColor RED = ChatColor.RED;
		// The console has no permission checks; every subcommand shown here runs directly, subject
		// only to the configuration switches.
		if(equalsParsed(cmd, "ownersextension,ag,anti,antigrief,a,report,reports,grief,moreprotect,mo,mp")) {
			// With no arguments the console gets the first page.
			if(args.length == 0) showGriefReportsConsole(1);
			else {
				if(equalsParsed(args[0], "view,list,reports,report,all,lists,check,see,look,set")) {
					if(args.length > 1) {
						int result = Integer.MIN_VALUE;
						try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
						if(result != Integer.MIN_VALUE) {
							showGriefReportDetailsConsole(result);
						}
						else {
							if(args[1].substring(0, 1).equalsIgnoreCase("p")) {
								if(args[1].length() > 1) {
									try {result = Integer.parseInt(args[1].substring(1));} catch(Exception e) {}
									if(result != Integer.MIN_VALUE) showGriefReportsConsole(result);
									else {
										log(GOLD+ "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
									}
								}
								else {
									log(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
								}
							}
							else if(args[1].substring(0, 1).equalsIgnoreCase("#")) {
								if(args[1].length() > 1) {
									try {result = Integer.parseInt(args[1].substring(1));} catch(Exception e) {}
									if(result != Integer.MIN_VALUE) showGriefReportDetailsConsole(result);
									else {
										log(GOLD+ "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
									}
								}
								else {
									log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
								}
							}
							else {
								log(GOLD+ "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
								log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
							}
						}
					}
					else showGriefReportsConsole(1);
				}
				else if(equalsParsed(args[0], "confirm,c,con,conf")) {
					// Console judging records consoleName as the judge; there is no countUp and no
					// logbook entry for the console.
					if(config_enable_report_confirming) {
						if(args.length > 1) {
							int result = Integer.MIN_VALUE;
							try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
							if(result != Integer.MIN_VALUE) {
								GriefReport report = getReport(result);
								if(report == null) {
									reportDoesNotExistConsole(result);
								} else {
									int index = getReportIndex(result);
									// The return value is not used, so repeating a console
									// judgement gives the same message each time.
									report.addConfirmed(consoleName);
									reports.remove(index);
									reports.add(index, report);
									log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE + "You have " + ChatColor.GREEN + "confirmed" + ChatColor.WHITE + " report " + ChatColor.AQUA + "#" + report.getNumber() + ChatColor.WHITE + ".");
								}
							}
							else {
								log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
								log(GOLD+ "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
							}
						}
						else {
							log(GOLD+ "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
						}
					} else {
						log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Confirming reports has been disabled.");
					}
				}
				else if(equalsParsed(args[0], "ignore,i,ign")) {
					if(config_enable_report_ignoring) {
						if(args.length > 1) {
							int result = Integer.MIN_VALUE;
							try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
							if(result != Integer.MIN_VALUE) {
								GriefReport report = getReport(result);
								if(report == null) {
									reportDoesNotExistConsole(result);
								} else {
									int index = getReportIndex(result);
									report.addIgnored(consoleName);
									reports.remove(index);
									reports.add(index, report);
									log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE + "You have " + ChatColor.YELLOW + "ignored" + ChatColor.WHITE + " report " + ChatColor.AQUA + "#" + report.getNumber() + ChatColor.WHITE + ".");
								}
							}
							else {
								log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
								log(GOLD+ "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
							}
						}
						else {
							log(GOLD+ "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
						}
					} else {
						log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Ignoring reports has been disabled.");
					}
				}
				else if(equalsParsed(args[0], "drop,d,dr")) {
					if(config_enable_report_dropping) {
						if(args.length > 1) {
							int result = Integer.MIN_VALUE;
							try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
							if(result != Integer.MIN_VALUE) {
								GriefReport report = getReport(result);
								if(report == null) {
									reportDoesNotExistConsole(result);
								} else {
									int index = getReportIndex(result);
									report.addDropped(consoleName);
									reports.remove(index);
									reports.add(index, report);
									log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.WHITE + "You have " + ChatColor.RED + "dropped" + ChatColor.WHITE + " report " + ChatColor.AQUA + "#" + report.getNumber() + ChatColor.WHITE + ".");
									// Dropping from the console also checks the automatic removal
									// threshold.
									checkAutomaticallyRemoveReport(report);
								}
							}
							else {
								log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
								log(GOLD+ "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
							}
						}
						else {
							log(GOLD+ "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
						}
					} else {
						log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Dropping reports has been disabled.");
					}
				}
				else if(equalsParsed(args[0], "teleport,tp,tele,warp")) {
					// Teleporting and highlighting need a player, so the console gets only a
					// message.
					log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The best way to teleport the console is throwing your laptop out of the window...");
				}
				else if(equalsParsed(args[0], "h,high,highlight,hl,hi")) {
					log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The console can't see, so why highlight stuff?");
				}
				else if(equalsParsed(args[0], "exempt,e")) {
					if(config_enable_exempt_people) {
						if(args.length == 1)log(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
						else {
							if(exempt.contains(args[1].toLowerCase())) {
								exempt.remove(args[1].toLowerCase());
								log(ChatColor.GRAY + "[MoreProtect] " + WHITE + args[1]+ GREEN + " is no longer exempt.");
							} else {
								exempt.add(args[1].toLowerCase());
								log(ChatColor.GRAY + "[MoreProtect] " + WHITE + args[1] + GREEN + " is now exempt!");
							}
						}
					} else {
						log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
					}
				}
				else if(equalsParsed(args[0], "remove,r,finish,f,delete")) {
					// Console removal works like the player version, with no permission check.
					if(args.length > 1) {
						int result = Integer.MIN_VALUE;
						try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
						if(result != Integer.MIN_VALUE) {
							GriefReport report = getReport(result);
							if(report == null) {
								reportDoesNotExistConsole(result);
							} else {
								int index = getReportIndex(result);
								reports.remove(index);
								log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "Report " + AQUA + "#" + result + WHITE + " was " + GOLD + "removed" + WHITE + ".");
							}
						}
						else {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, but '" + GRAY + args[1] + DARK_RED + "' is not a number.");
							log(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
						}
					} else log(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
				}
				else if(equalsParsed(args[0], "trust,t,tr")) {
					// Forcing trust from the console needs both names after the subcommand:
					// args[1] is made to trust args[2].
					if(args.length <= 2) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
					else {
						HashSet<String> set;
						if(trusted.containsKey(args[1].toLowerCase())) set = trusted.get(args[1].toLowerCase());
						else set = new HashSet<String>();
						if(set.contains(args[2].toLowerCase())) log(YELLOW + args[1] + WHITE + " already trusted " + YELLOW + args[2] + WHITE + "!");
						else {
							set.add(args[2].toLowerCase());
							trusted.put(args[1].toLowerCase(), set);
							log(YELLOW + args[1] + WHITE + " trusts " + YELLOW + args[2] + WHITE + " now.");
						}
					}
				}
				else if(equalsParsed(args[0], "untrust,unt,untr,ut")) {
					// Console untrust takes the same two names: args[2] is removed from args[1]'s
					// set.
					if(args.length <= 2) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
					else {
						if(trusted.containsKey(args[1].toLowerCase())) {
							HashSet<String> set = trusted.get(args[1].toLowerCase());
							if(set.contains(args[2].toLowerCase())) {
								set.remove(args[2].toLowerCase());
								trusted.put(args[1].toLowerCase(), set);
								log(YELLOW + args[1] + WHITE + " no longer trusts " + YELLOW + args[2] + WHITE + ".");
							} else log(YELLOW + args[1] + WHITE + " wasn't trusting " + YELLOW + args[2] + WHITE + ".");
						} else log(YELLOW + args[1] + WHITE + " wasn't trusting " + YELLOW + args[2] + WHITE + ".");
					}
				}
				else if(equalsParsed(args[0], "help,?,how,howto")) {
					// Subject
					String subject = "all";
					// Topic matching is the same as for players, but the output skips permission
					// checks.
					if(args.length > 1) {
						if(equalsParsed(args[1], "trust,untrust,trusting,untrusting,trustother,tr,t")) subject = "trust";
						else if(equalsParsed(args[1], "view,list,see,reports,report,show")) subject = "view";
						else if(equalsParsed(args[1], "hl,h,high,hi,highlight")) subject = "highlight";
						else if(equalsParsed(args[1], "result,target,opinion,confirm,confirming,confirmation,conf,con,c,drop,dr,d,ignore,ign,ig,i,judge,judgeing,judging,jury,decide,deciding")) subject = "opinion";
						else if(equalsParsed(args[1], "tp,teleport,tele")) subject = "teleport";
						else if(equalsParsed(args[1], "exempt,except,exception,excepting")) subject = "exempt";
						else if(equalsParsed(args[1], "remove,rem,final,r,re,del,delete")) subject = "remove";
					}
					if(subject.equalsIgnoreCase("trust")) {
						log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
					}
					else if(subject.equalsIgnoreCase("view")) {
						log(GOLD+ "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
						log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
					} else if(subject.equalsIgnoreCase("highlight")){
						log(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
					} else if(subject.equalsIgnoreCase("opinion")) {
						if(config_enable_report_confirming) {
							log(GOLD+ "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
						}
						if(config_enable_report_ignoring) {
							log(GOLD+ "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
						}
						if(config_enable_report_dropping) {
							log(GOLD+ "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
						}
						if((!config_enable_report_confirming) && (!config_enable_report_ignoring) && (!config_enable_report_dropping)) {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Judging reports has been disabled.");
						}
					} else if(subject.equalsIgnoreCase("teleport")) {
						log(GOLD+ "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
					} else if(subject.equalsIgnoreCase("exempt")) {
						if(config_enable_exempt_people) {
							log(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
						} else {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
						}
					} else if(subject.equalsIgnoreCase("remove")) {
						log(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
					} else {
						log(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
						log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
						log(GOLD+ "/ag tp <num>" + DARK_GRAY + " - " + WHITE + "Teleports you to a grief report");
						if(config_enable_report_confirming) {
							log(GOLD+ "/ag confirm <num>" + DARK_GRAY + " - " + WHITE + "Confirm a grief report (you think it's grief)");
						} else {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Confirming reports has been disabled.");
						}
						if(config_enable_report_ignoring) {
							log(GOLD+ "/ag ignore <num>" + DARK_GRAY + " - " + WHITE + "Ignore a grief report (you don't know)");
						} else {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Ignoring reports has been disabled.");
						}
						if(config_enable_report_dropping) {
							log(GOLD+ "/ag drop <num>" + DARK_GRAY + " - " + WHITE + "Drop a grief report (you think it's NOT grief)");
						} else {
							log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Dropping reports has been disabled.");
						}
						log(GOLD + "/ag hl <num>" + DARK_GRAY + " - " + WHITE + "Highlights a grief report's positions");
						log(GOLD + "/ag remove <num>" + DARK_GRAY + " - " + WHITE + "Completely remove a grief report");
						log(GOLD + "/trust <player>" + DARK_GRAY + " - " + WHITE + "Trust a player");
						log(GOLD + "/untrust <player>" + DARK_GRAY + " - " + WHITE + "Untrust a player");
						log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
						if(config_enable_exempt_people) {
							log(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
						}
					}
				}
				else if(equalsParsed(args[0], "alert,alerts,showalert,showalerts,alertshow,alertsshow,hidealert,hidealerts,alerthide,alertshide,alertignore,ignorealerts,ignorealert,alertsignore,blockalerts,blockalert,noalert,noalerts,alerting")) {
					// The console's alert choice is stored under the literal "console", the key
					// alertModerators checks, not under consoleName.
					if(ignore_alerts.contains("console")) {
						ignore_alerts.remove("console");
						log(ChatColor.GRAY + "[MoreProtect] " + GREEN + "Grief alerts will be shown.");
					}
					else {
						ignore_alerts.add("console");
						log(ChatColor.GRAY + "[MoreProtect] " + RED + "Grief alerts will NOT be shown.");
					}
				}
				else if(args[0].substring(0, 1).equalsIgnoreCase("p")) {
					if(args[0].length() > 1) {
						int result = Integer.MIN_VALUE;
						try {result = Integer.parseInt(args[0].substring(1));} catch(Exception e) {}
						if(result != Integer.MIN_VALUE) showGriefReportsConsole(result);
						else {
							log(GOLD+ "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
						}
					}
					else {
						log(GOLD + "/ag p<num>" + DARK_GRAY + " - " + WHITE + "View a page");
					}
				}
				else if(args[0].substring(0, 1).equalsIgnoreCase("#")) {
					if(args[0].length() > 1) {
						int result = Integer.MIN_VALUE;
						try {result = Integer.parseInt(args[0].substring(1));} catch(Exception e) {}
						if(result != Integer.MIN_VALUE) showGriefReportDetailsConsole(result);
						else {
							log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
						}
					}
					else {
						log(GOLD + "/ag <num>" + DARK_GRAY + " - " + WHITE + "View a report detailed");
					}
				}
				else {
					// A plain number shows that report
					int result = Integer.MIN_VALUE;
					// A bare number shows that report's details; other text gets the "don't
					// understand" reply.
					try {result = Integer.parseInt(args[0]);} catch(Exception e) {}
					if(result != Integer.MIN_VALUE) {
						// Show report detailed
						showGriefReportDetailsConsole(result);
					}
					else {
						// Unknown subcommand
						log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "Sorry, I don't understand what '" + GRAY + args[0] + DARK_RED + "' means.");
					}
				}
			}
		}
		else if(equalsParsed(cmd, "high,hl,highlight,hi")) {
			// Standalone highlight from the console only prints a message.
			log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The console can't see, so why highlight stuff?");
		}
		else if(equalsParsed(cmd, "trust,tr")) {
			// Standalone /trust from the console needs two names: args[0] is made to trust
			// args[1].
			if(args.length <= 1) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
			else {
				HashSet<String> set;
				if(trusted.containsKey(args[0].toLowerCase())) set = trusted.get(args[0].toLowerCase());
				else set = new HashSet<String>();
				if(set.contains(args[1].toLowerCase())) log(YELLOW + args[0] + WHITE + " already trusted " + YELLOW + args[1] + WHITE + "!");
				else {
					set.add(args[1].toLowerCase());
					trusted.put(args[0].toLowerCase(), set);
					log(YELLOW + args[0] + WHITE + " trusts " + YELLOW + args[1] + WHITE + " now.");
				}
			}
		}
		else if(equalsParsed(cmd, "untrust,untrm,ut,unt")) {
			// Standalone /untrust from the console removes args[1] from args[0]'s set.
			if(args.length <= 1) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
			else {
				if(trusted.containsKey(args[0].toLowerCase())) {
					HashSet<String> set = trusted.get(args[0].toLowerCase());
					if(set.contains(args[1].toLowerCase())) {
						set.remove(args[1].toLowerCase());
						trusted.put(args[0].toLowerCase(), set);
						log(YELLOW + args[0] + WHITE + " no longer trusts " + YELLOW + args[1] + WHITE + ".");
					} else log(YELLOW + args[0] + WHITE + " wasn't trusting " + YELLOW + args[1] + WHITE + ".");
				} else log(YELLOW + args[0] + WHITE + " wasn't trusting " + YELLOW + args[1] + WHITE + ".");
			}
		}
		else if(equalsParsed(cmd, "alert,alerts,showalert,showalerts,alertshow,alertsshow,hidealert,hidealerts,alerthide,alertshide,alertignore,ignorealerts,ignorealert,alertsignore,blockalerts,blockalert,noalert,noalerts,alerting")) {
			// Standalone alert toggle for the console, using the same "console" key.
			if(ignore_alerts.contains("console")) {
				ignore_alerts.remove("console");
				log(ChatColor.GRAY + "[MoreProtect] " + GREEN + "Grief alerts will be shown.");
			}
			else {
				ignore_alerts.add("console");
				log(ChatColor.GRAY + "[MoreProtect] " + RED + "Grief alerts will NOT be shown.");
			}
		}
	}

	/**
	 * Monitor priority runs after other plugins have decided, and cancelled breaks are ignored, so
	 * only breaks that actually happen are judged.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event) {
		if (config_log_block_breaking && !event.isCancelled()) {
			Player p = event.getPlayer();
			// Names are lower-cased once here; reports, trust and exemptions all use lower-case
			// keys.
			String suspect = p.getName().toLowerCase();
			// Exempt players are skipped before any lookup is made.
			if (!isExempt(suspect)) {
				Block b = event.getBlock();
				// Stays "no-one" unless a lookup names a placer. victimFound is then left false and
				// nothing is reported.
				String victim = "no-one";
				boolean victimFound = false;
				// The victim is whoever the chosen logging plugin says placed this block; each
				// plugin has its own lookup below.
				if (usingCoreProtect()) {
					List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

					int placeActionId = 1;
					int breakActionId = 0;

					boolean done = false;
					boolean success = false;
					int i = 0;
					CoreProtectAPI.ParseResult finalResult = null;
					// Takes the first entry that is not rolled back: a removal ends the search
					// with no owner, since the block was broken since it was placed, and a
					// placement names the owner.
					while (!done) {
						if (list.size() > i) {
							String[] log = list.get(i);
							CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
							if (!result.isRolledBack()) {
								if (result.getActionId() == breakActionId) {
									done = true;
								} else if (result.getActionId() == placeActionId) {
									finalResult = result;
									success = true;
									done = true;
									
								}
							}
						} else {
							done = true;
						}
						i++;
					}
					// Both flags are checked, though a success always comes with a result.
					if (success) {
						if (finalResult != null) {
							victimFound = true;
							victim = finalResult.getPlayer().toLowerCase();
						}
					}
				} else if (usingLogBlock()) {
					// LogBlock is asked for creation records at this block's location with a
					// radius of 1, needing only player, date and type.
					QueryParams params = new QueryParams(logBlock);
					params.bct = QueryParams.BlockChangeType.CREATED;
					params.limit = -1;
					params.world = b.getLocation().getWorld();
					params.loc = b.getLocation();
					params.radius = 1;
					params.needChestAccess = false;
					params.needPlayer = true;
					params.needId = false;
					params.needDate = true;
					params.needData = false;
					params.needType = true;
					params.needCoords = false;
					params.needCount = false;
					params.needSignText = false;
					try {			
						List<BlockChange> changes = logBlock.getBlockChanges(params);
						BlockChange lastChange = null;
						long lastDate = Long.MIN_VALUE;
						// The record with the latest date wins, so the most recent placer is the
						// victim.
						for (BlockChange change : changes) {
							if (change.date > lastDate) {
								lastDate = change.date;
								lastChange = change;
							}
						}
						if (lastChange != null) {
							victimFound = true;
							victim = lastChange.playerName.toLowerCase();
						}
					} catch (SQLException e) {
						log(ChatColor.RED + "SQL Exception while querying LogBlock!");
						e.printStackTrace();
					}
				} else if (usingPrism()) {
					// Prism's lookup at this exact location is made, and the first result's player
					// is taken as the victim.
					QueryParameters params = new QueryParameters();
					params.setSpecificBlockLocation(b.getLocation());
					ActionsQuery aq = new ActionsQuery(prism);
					QueryResult lookupResult = aq.lookup(params);
					List<Handler> list = lookupResult.getActionResults();
					if (list != null && !list.isEmpty()) {
						victim = list.get(0).getPlayerName().toLowerCase();
						victimFound = true;
					}
				} else if (usingHawkEye()) {
					// HawkEye is searched for block placements at this single block in this world,
					// newest first.
					SearchParser parser = new SearchParser();
					parser.minLoc = b.getLocation().toVector();
					parser.maxLoc = b.getLocation().toVector();
					List<DataType> dataTypeList = new ArrayList<DataType>();
					dataTypeList.add(DataType.BLOCK_PLACE);
					parser.actions = dataTypeList;
					String[] worlds = new String[1];
					worlds[0] = b.getWorld().getName();
					parser.worlds = worlds;
					// The query searches on its own thread; its results are read once it ends.
					SearchQuery query = new SearchQuery(new MoreProtectCallback(this), parser, SearchQuery.SearchDir.DESC);
					try {
						// join blocks the server thread until the search thread ends, so the
						// results field below is read only after the callback has had its chance
						// to set it.
						query.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The first entry of the descending search is taken as the latest placer.
					if ((this.lastHawkEyeResults != null) && (this.lastHawkEyeResults.size() > 0)) {
						DataEntry lastEntry = this.lastHawkEyeResults.get(0);
						victim = lastEntry.getPlayer().toLowerCase();
						victimFound = true;
					}
				}
				
				if (victimFound) {
				
					// Victim names like "#water" or "#tnt" stand for non-player causes; each is
					// rejected unless its consider setting is on.
					boolean valid = true;
					if (!config_consider_water_a_victim) {
						if (victim.equalsIgnoreCase("#water")) {
							valid = false;
						}
					}
					if (!config_consider_lava_a_victim) {
						if (victim.equalsIgnoreCase("#lava")) {
							valid = false;
						}
					}
					if (!config_consider_tnt_a_victim) {
						if (victim.equalsIgnoreCase("#tnt")) {
							valid = false;
						}
					}
					if (!config_consider_piston_a_victim) {
						if (victim.equalsIgnoreCase("#piston")) {
							valid = false;
						}
					}
					if (!config_consider_fire_a_victim) {
						if (victim.equalsIgnoreCase("#fire")) {
							valid = false;
						}
					}
					if (!config_consider_creeper_a_victim) {
						if (victim.equalsIgnoreCase("#creeper")) {
							valid = false;
						}
					}
					if (!config_consider_physics_a_victim) {
						if (victim.equalsIgnoreCase("#physics")) {
							valid = false;
						}
					}
					if (!config_consider_obstruction_a_victim) {
						if (victim.equalsIgnoreCase("#obstruction")) {
							valid = false;
						}
					}
					
					// Nothing is reported when the victim trusts the suspect or when the suspect
					// broke their own block, since isTrustedBy returns true for the same name.
					if (valid && !isTrustedBy(suspect, victim)) {
						Iterator<GriefReport> iterator = reports.iterator();
						boolean finished = false;
						int newNumber;
						GriefReport thisReport;
						GriefReport fittingReport = null;
						// Searches in number order for a report with the same suspect and victim
						// whose grown box contains this block; the first match is used.
						while (iterator.hasNext() && !finished) {
							thisReport = iterator.next();
							if (thisReport.getSuspectName().equalsIgnoreCase(suspect) && thisReport.getVictimName().equalsIgnoreCase(victim)) {
								if (isNearEnoughForReporting(b, thisReport)) {
									fittingReport = thisReport;
									finished = true;
								}
							}
						}
						if (fittingReport == null) {
							// The boring-material test applies only to new reports, so blocks of
							// those types still join an existing report.
							if (!isBoringToBreak(b.getType())) {
								newNumber = getLowestAvailableNumber();
								// The accusation names the broken material, for example "Breaking
								// wood stairs" from WOOD_STAIRS.
								GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Breaking " + b.getType().toString().toLowerCase().replaceAll("_", " "));
								// Inserted at the sorted position for its number so the list stays
								// in order.
								reports.add(findFittingReportIndex(newNumber), newReport);
								// Moderators are alerted and the suspect warned only when a new
								// report opens, not for every block that joins one.
								alertModerators(p, newReport);
								warnPlayer(p);
							}
						} else {
							// The block is added, the bounding box grows to include it and the
							// report's block cache is reset; the report then goes back into its
							// own slot.
							int index = getReportIndex(fittingReport.getNumber());
							fittingReport.addBlocks(b);
							fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
							fittingReport.resetBlockCache();
							reports.remove(index);
							reports.add(index, fittingReport);
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike breaking, there is no config switch up front; water and lava filling are filtered
	 * further down, after the owner lookup.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		if (!event.isCancelled()) {
			Player p = event.getPlayer();
			String suspect = p.getName().toLowerCase();
			if (!isExempt(suspect)) {
				// The lookup and report use the block in front of the clicked face, the one whose
				// liquid the bucket takes.
				Block b = event.getBlockClicked().getRelative(event.getBlockFace());
				String victim = "no-one";
				boolean victimFound = false;
				// Only CoreProtect can name an owner here; with the other logging plugins
				// victimFound stays false and no report is made.
				if (usingCoreProtect()) {
					List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

					int placeActionId = 1;
					int breakActionId = 0;

					boolean done = false;
					boolean success = false;
					int i = 0;
					CoreProtectAPI.ParseResult finalResult = null;
					while (!done) {
						if (list.size() > i) {
							String[] log = list.get(i);
							CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
							if (!result.isRolledBack()) {
								if (result.getActionId() == breakActionId) {
									done = true;
								} else if (result.getActionId() == placeActionId) {
									finalResult = result;
									success = true;
									done = true;
								}
							}
						} else {
							done = true;
						}
						i++;
					}
					if (success) {
						if (finalResult != null) {
							victimFound = true;
							victim = finalResult.getPlayer().toLowerCase();
						}
					}
				} else if (usingLogBlock()) {

				} else if (usingPrism()) {
						
				} else if (usingHawkEye()) {
					
				}
				
				if (victimFound) {
				
					boolean valid = true;
					if (!config_consider_water_a_victim) {
						if (victim.equalsIgnoreCase("#water")) {
							valid = false;
						}
					}
					if (!config_consider_lava_a_victim) {
						if (victim.equalsIgnoreCase("#lava")) {
							valid = false;
						}
					}
					if (!config_consider_tnt_a_victim) {
						if (victim.equalsIgnoreCase("#tnt")) {
							valid = false;
						}
					}
					if (!config_consider_piston_a_victim) {
						if (victim.equalsIgnoreCase("#piston")) {
							valid = false;
						}
					}
					if (!config_consider_fire_a_victim) {
						if (victim.equalsIgnoreCase("#fire")) {
							valid = false;
						}
					}
					if (!config_consider_creeper_a_victim) {
						if (victim.equalsIgnoreCase("#creeper")) {
							valid = false;
						}
					}
					if (!config_consider_physics_a_victim) {
						if (victim.equalsIgnoreCase("#physics")) {
							valid = false;
						}
					}
					if (!config_consider_obstruction_a_victim) {
						if (victim.equalsIgnoreCase("#obstruction")) {
							valid = false;
						}
					}

					// With water filling off, a water bucket or a water block cancels the report,
					// as both checks rely on the event's bucket and the target block.
					if (!config_log_water_bucket_filling) {
						if (event.getBucket() == Material.WATER_BUCKET || b.getType() == Material.WATER || b.getType() == Material.STATIONARY_WATER) {
							valid = false;
						}
					}
					
					if (!config_log_lava_bucket_filling) {
						if (event.getBucket() == Material.LAVA_BUCKET || b.getType() == Material.LAVA || b.getType() == Material.STATIONARY_LAVA) {
							valid = false;
						}
					}
					
					// From here on the flow matches onBlockBreak: trust check, nearby report
					// search, then new report or extension.
					if (valid && !isTrustedBy(suspect, victim)) {
						Iterator<GriefReport> iterator = reports.iterator();
						boolean finished = false;
						int newNumber;
						GriefReport thisReport;
						GriefReport fittingReport = null;
						while (iterator.hasNext() && !finished) {
							thisReport = iterator.next();
							if (thisReport.getSuspectName().equalsIgnoreCase(suspect) && thisReport.getVictimName().equalsIgnoreCase(victim)) {
								if (isNearEnoughForReporting(b, thisReport)) {
									fittingReport = thisReport;
									finished = true;
								}
							}
						}
						if (fittingReport == null) {
							if (!isBoringToBreak(b.getType())) {
								newNumber = getLowestAvailableNumber();
								// Example accusation: a STATIONARY_WATER block gives "Filling
								// stationary water bucket".
								GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Filling " + b.getType().toString().toLowerCase().replaceAll("_", " ") + " bucket");
								reports.add(findFittingReportIndex(newNumber), newReport);
								alertModerators(p, newReport);
								warnPlayer(p);
							}
						} else {
							int index = getReportIndex(fittingReport.getNumber());
							fittingReport.addBlocks(b);
							fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
							fittingReport.resetBlockCache();
							reports.remove(index);
							reports.add(index, fittingReport);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Placing is judged by material alone; no owner lookup is made, so it works with any logging
	 * plugin or none.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event) {
		if (!event.isCancelled()) {
			Material mat = event.getBlock().getType();
			// Only lava, water, TNT, fire, sand and gravel are considered; each group can then be
			// turned off by its own setting.
			if (mat == Material.LAVA || mat == Material.STATIONARY_LAVA || mat == Material.WATER || mat == Material.STATIONARY_WATER || mat == Material.TNT || mat == Material.FIRE || mat == Material.SAND || mat == Material.GRAVEL) {
				boolean valid = true;
				if (!config_log_lava_placing) {
					if (mat == Material.LAVA || mat == Material.STATIONARY_LAVA) {
						valid = false;
					}
				}
				if (!config_log_water_placing) {
					if (mat == Material.WATER || mat == Material.STATIONARY_WATER) {
						valid = false;
					}
				}
				if (!config_log_tnt_placing) {
					if (mat == Material.TNT) {
						valid = false;
					}
				}
				if (!config_log_fire_lighting) {
					if (mat == Material.FIRE) {
						valid = false;
					}
				}
				if (!config_log_falling_placing) {
					if (mat == Material.SAND || mat == Material.GRAVEL) {
						valid = false;
					}
				}
				if (valid) {
					Player p = event.getPlayer();
					String suspect = p.getName().toLowerCase();
					if (!isExempt(suspect)) {
						Block b = event.getBlock();
						// The victim is always "no-one" and no trust check applies, so all of a
						// suspect's nearby placements join one report.
						String victim = "no-one";
						Iterator<GriefReport> iterator = reports.iterator();
						boolean finished = false;
						int newNumber;
						GriefReport thisReport;
						GriefReport fittingReport = null;
						while (iterator.hasNext() && !finished) {
							thisReport = iterator.next();
							if (thisReport.getSuspectName().equalsIgnoreCase(suspect) && thisReport.getVictimName().equalsIgnoreCase(victim)) {
								if (isNearEnoughForReporting(b, thisReport)) {
									fittingReport = thisReport;
									finished = true;
								}
							}
						}
						if (fittingReport == null) {
							newNumber = getLowestAvailableNumber();
							// Example accusation: TNT gives "Placing tnt".
							GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Placing " + mat.toString().toLowerCase().replaceAll("_", " "));
							reports.add(findFittingReportIndex(newNumber), newReport);
							alertModerators(p, newReport);
							warnPlayer(p);
						} else {
							int index = getReportIndex(fittingReport.getNumber());
							fittingReport.addBlocks(b);
							fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
							fittingReport.resetBlockCache();
							reports.remove(index);
							reports.add(index, fittingReport);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Emptying a bucket is judged by bucket type only and, like placing, files under the victim
	 * "no-one".
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		if (!event.isCancelled()) {
			Player p = event.getPlayer();
			String suspect = p.getName().toLowerCase();
			if (!isExempt(suspect)) {
				boolean valid = true;
				if (!config_log_water_placing) {
					if (event.getBucket() == Material.WATER_BUCKET) {
						valid = false;
					}
				}
				if (!config_log_lava_placing) {
					if (event.getBucket() == Material.LAVA_BUCKET) {
						valid = false;
					}
				}
				if (valid) {
					// The report uses the block in front of the clicked face, where the liquid
					// goes.
					Block b = event.getBlockClicked().getRelative(event.getBlockFace());
					String victim = "no-one";
					Iterator<GriefReport> iterator = reports.iterator();
					boolean finished = false;
					int newNumber;
					GriefReport thisReport;
					GriefReport fittingReport = null;
					while (iterator.hasNext() && !finished) {
						thisReport = iterator.next();
						if (thisReport.getSuspectName().equalsIgnoreCase(suspect) && thisReport.getVictimName().equalsIgnoreCase(victim)) {
							if (isNearEnoughForReporting(b, thisReport)) {
								fittingReport = thisReport;
								finished = true;
							}
						}
					}
					if (fittingReport == null) {
						newNumber = getLowestAvailableNumber();
						// Example accusation: LAVA_BUCKET gives "Emptying lava bucket".
						GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Emptying " + event.getBucket().toString().toLowerCase().replaceAll("_", " "));
						reports.add(findFittingReportIndex(newNumber), newReport);
						alertModerators(p, newReport);
						warnPlayer(p);
					} else {
						int index = getReportIndex(fittingReport.getNumber());
						fittingReport.addBlocks(b);
						fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
						fittingReport.resetBlockCache();
						reports.remove(index);
						reports.add(index, fittingReport);
					}
				}
			}
		}
	}

	/**
	 * Handles right-clicks on blocks with flint and steel or a filled bucket; cancelled events and
	 * clicks on air are skipped.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (!event.isCancelled() && event.hasBlock())
		{
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				Player p = event.getPlayer();
				Material mat = p.getItemInHand().getType();
				// The item in hand decides the case, before any config filter.
				if (mat == Material.FLINT_AND_STEEL || mat == Material.WATER_BUCKET || mat == Material.LAVA_BUCKET)
				{
					boolean valid = true;
					if ((!config_log_water_placing) && mat == Material.WATER_BUCKET)
					{
						valid = false;
					}
					if ((!config_log_lava_placing) && mat == Material.LAVA_BUCKET)
					{
						valid = false;
					}
					if ((!config_log_fire_lighting) && mat == Material.FLINT_AND_STEEL)
					{
						valid = false;
					}
					if (valid)
					{
						String suspect = p.getName().toLowerCase();
						if (!isExempt(suspect))
						{
							// Fire lighting needs an owner of the clicked block, while buckets are
							// filed under "no-one" in the branch below.
							if (mat == Material.FLINT_AND_STEEL)
							{
								// The clicked block itself is looked up, not the one in front of
								// it where the fire appears.
								Block b = event.getClickedBlock();
								// Stays "no-one" unless CoreProtect finds an owner. Without an
								// owner, victimFound stays false and no report is made.
								String victim = "no-one";
								boolean victimFound = false;
								if (usingCoreProtect())
								{
									List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);
									int placeActionId = 1;
									int breakActionId = 0;
									boolean done = false;
									boolean success = false;
									int i = 0;
									CoreProtectAPI.ParseResult finalResult = null;
									// the first entry that is not rolled back decides who owns the block
									while (!done) {
									if (list.size() > i) {
										String[] log = list.get(i);
										CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
										if (!result.isRolledBack()) {
										    if (result.getActionId() == breakActionId) {
										    done = true;
										    }
										    else if (result.getActionId() == placeActionId) {
										    	finalResult = result;
										    	success = true;
										    	done = true;
										    }
										    } 
										}
										else {
											done = true;
										}
										i++;
									}
									if (success)
									{
										if (finalResult != null)
										{
											victimFound = true;
											victim = finalResult.getPlayer().toLowerCase();
										}
									}
								}
								else if (usingLogBlock()) {
										// no lookup support
								}
								else if (usingPrism()) {
									// no lookup support
								}
								else if (usingHawkEye())
								{
									// no lookup support
								}
								// Without an owner, which is always the case for logging plugins
								// other than CoreProtect, no report is made.
								if (victimFound)
								{
									if (!isTrustedBy(suspect, victim))
									{
										Iterator<GriefReport> iterator = reports.iterator();
										boolean finished = false;
										GriefReport fittingReport = null;
										while (iterator.hasNext() && (!finished))
										{
											GriefReport thisReport = iterator.next();
											if (thisReport.getSuspectName().equalsIgnoreCase(suspect))
											{
												if (thisReport.getVictimName().equalsIgnoreCase(victim))
												{
													if (isNearEnoughForReporting(b, thisReport))
													{
														fittingReport = thisReport;
														finished = true;
													}
												}
											}
										}
										if (fittingReport == null)
										{
											int newNumber = getLowestAvailableNumber();
											// The accusation is fixed, as the lit block's type is
											// not part of it.
											GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Lighting fire");
											reports.add(findFittingReportIndex(newNumber), newReport);
											alertModerators(p, newReport);
											warnPlayer(p);
										}
										else
										{
											int index = getReportIndex(fittingReport.getNumber());
											fittingReport.addBlocks(b);
											fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
											fittingReport.resetBlockCache();
											reports.remove(index);
											reports.add(index, fittingReport);
										}
									}
								}
							}
							else
							{
								// The bucket branch uses the block in front of the clicked face
								// and needs no lookup.
								Block b = event.getClickedBlock().getRelative(event.getBlockFace());
								String victim = "no-one";
								Iterator<GriefReport> iterator = reports.iterator();
								boolean finished = false;
								GriefReport fittingReport = null;
								while (iterator.hasNext() && (!finished))
								{
									GriefReport thisReport = iterator.next();
									if (thisReport.getSuspectName().equalsIgnoreCase(suspect))
									{
										if (thisReport.getVictimName().equalsIgnoreCase(victim))
										{
											if (isNearEnoughForReporting(b, thisReport))
											{
												fittingReport = thisReport;
												finished = true;
											}
										}
									}
								}
								if (fittingReport == null)
								{
									int newNumber = getLowestAvailableNumber();
									// Example accusation: WATER_BUCKET gives "Using water bucket".
									GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Using "+mat.toString().toLowerCase().replaceAll("_", " "));
									reports.add(findFittingReportIndex(newNumber), newReport);
									alertModerators(p, newReport);
									warnPlayer(p);
								}
								else
								{
									int index = getReportIndex(fittingReport.getNumber());
									fittingReport.addBlocks(b);
									fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
									fittingReport.resetBlockCache();
									reports.remove(index);
									reports.add(index, fittingReport);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only removals by a player are judged; other causes of a painting or item frame breaking are
	 * ignored.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onHangingBreakByEntity(HangingBreakByEntityEvent event) {
		if (config_log_hanging_breaking) {
			if (!event.isCancelled()) {
				Entity remover = event.getRemover();
				if (remover instanceof Player) {
					Player p = (Player)remover;
					String suspect = p.getName().toLowerCase();
					if (!isExempt(suspect)) {
						// The owner is looked up at the block containing the hanging entity's
						// location.
						Block b = event.getEntity().getLocation().getBlock();
						String victim = "no-one";
						boolean victimFound = false;
						if (usingCoreProtect())
						{
							List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);
							int placeActionId = 1;
							int breakActionId = 0;
							boolean done = false;
							boolean success = false;
							int i = 0;
							CoreProtectAPI.ParseResult finalResult = null;
							// the first entry that is not rolled back decides who owns the block
							while (!done) {
							if (list.size() > i) {
								String[] log = list.get(i);
								CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
								if (!result.isRolledBack()) {
								    if (result.getActionId() == breakActionId) {
								    done = true;
								    }
								    else if (result.getActionId() == placeActionId) {
								    	finalResult = result;
								    	success = true;
								    	done = true;
								    }
								    } 
								}
								else {
									done = true;
								}
								i++;
							}
							if (success)
							{
								if (finalResult != null)
								{
									victimFound = true;
									victim = finalResult.getPlayer().toLowerCase();
								}
							}
						}
						else if (usingLogBlock()) {
								// no lookup support
						}
						else if (usingPrism()) {
							// no lookup support
						}
						else if (usingHawkEye())
						{
							// no lookup support
						}
						if (victimFound)
						{
							if (!isTrustedBy(suspect, victim))
							{
								Iterator<GriefReport> iterator = reports.iterator();
								boolean finished = false;
								GriefReport fittingReport = null;
								while (iterator.hasNext() && (!finished))
								{
									GriefReport thisReport = iterator.next();
									if (thisReport.getSuspectName().equalsIgnoreCase(suspect))
									{
										if (thisReport.getVictimName().equalsIgnoreCase(victim))
										{
											if (isNearEnoughForReporting(b, thisReport))
											{
												fittingReport = thisReport;
												finished = true;
											}
										}
									}
								}
								if (fittingReport == null)
								{
									int newNumber = getLowestAvailableNumber();
									// The entity type names the accusation, for example ITEM_FRAME
									// gives "Removing item frame".
									GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Removing "+(event.getEntity().getType().toString().toLowerCase()).replaceAll("_", " "));
									reports.add(findFittingReportIndex(newNumber), newReport);
									alertModerators(p, newReport);
									warnPlayer(p);
								}
								else
								{
									int index = getReportIndex(fittingReport.getNumber());
									fittingReport.addBlocks(b);
									fittingReport.updateAllMinsAndMaxs(b.getX(), b.getY(), b.getZ());
									fittingReport.resetBlockCache();
									reports.remove(index);
									reports.add(index, fittingReport);
								}
							}
						}
					}
				}
			}
		}
	}
	
	//Warns players
	public void warnPlayer(Player suspect) {
		// Sent only to the suspect, when a new report opens and warnings are enabled.
		if (config_enable_warnings) {
			suspect.sendMessage(ChatColor.GOLD+"DO NOT grief, "+suspect.getName()+"! If you grief, everything will be rollbacked, you will be banned, and you will have wasted your time.");
		}
	}
	
	//Alerts moderators
	public void alertModerators(Player suspect, GriefReport report) {
		// Sends three lines to each online player with moreprotect.alert who has not muted alerts,
		// to the console unless "console" is muted, and to Notifications when it is hooked.
		if (config_enable_alerts) {
			String line1 = ChatColor.DARK_RED+"!!!"+ChatColor.GOLD+" ALERT "+ChatColor.GRAY+" #"+report.getNumber();
			String line2 = ChatColor.GRAY+"---> "+ChatColor.RED+suspect.getName()+ChatColor.YELLOW+" could be griefing "+ChatColor.GRAY+report.getVictimName()+ChatColor.YELLOW+"!";
			String line3 = ChatColor.GRAY+"---> "+ChatColor.YELLOW+"Accusation: "+ChatColor.GOLD+report.getAccusation();
			// The lines are built once and sent to every qualifying player.
			for (Player p : getServer().getOnlinePlayers()) {
				if (p.hasPermission("moreprotect.alert")) {
					if (!ignore_alerts.contains(p.getName().toLowerCase())) {
						p.sendMessage(line1);
						p.sendMessage(line2);
						p.sendMessage(line3);
					}
				}
			}
			if (!ignore_alerts.contains("console")) {
				log(line1);
				log(line2);
				log(line3);
			}
			// Both the hook and the setting are checked, though the hook is already null when the
			// setting is off at enable time.
			if (notifications != null && config_use_notifications_plugin) {
		    	Notification notification = new Notification("MoreProtect", "-- Alert! #"+report.getNumber()+" "+report.getAccusation()+" --", suspect.getName()+" could be griefing "+report.getVictimName()+"!");
		    	notification.setFirstLineColor(Color.ORANGE);
		    	notification.setSecondLineColor(Color.YELLOW);
		    	// Made 100 wider than Notifications' default width.
		    	notification.setWidth(Notification.defaultWidth+100);
		    	notifications.showNotification(notification);
			}
		}
	}
	
	/**
	 * Materials whose breaking alone never opens a new report; blocks of these types still extend
	 * an existing one.
	 */
	public boolean isBoringToBreak(Material mat)
	{
		switch (mat)
		{
			case GRASS:
			case DIRT:
			case SAPLING:
			case SAND:
			case GRAVEL:
			case LOG:
			case LEAVES:
			case LONG_GRASS:
			case DEAD_BUSH:
			case FIRE:
			case SNOW:
			case SNOW_BLOCK:
			case PUMPKIN:
			case MELON_BLOCK:
			case VINE:
			case WATER_LILY: {
				return true;
			}
			default:
				return false;
		}
	}
	
	/**
	 * Returns the smallest positive number not in use, relying on the list being sorted ascending
	 * with unique numbers: with 1, 2, 4 at i = 2 the number 4 is greater than 3, so 3 is returned;
	 * with 1, 2, 3 the answer is 4, and an empty list gives 1.
	 */
	public int getLowestAvailableNumber()
	{
		for (int i=0;i<reports.size();i++)
		{
			GriefReport report = reports.get(i);
			if (report.getNumber() > i+1)
			{
				return i+1;
			}
		}
		return reports.size()+1;
	}

	/**
	 * Moves a teleport target onto solid ground when fix_teleport_locations is on; otherwise
	 * returns the location unchanged.
	 */
	public Location getBetterLocation(Location loc)
	{
		if (config_fix_teleport_locations)
		{
			// Works on a clone, so the report's origin location is not changed.
			Location nloc = loc.clone();
			// Rises until both the block and the one above count as empty. With stone from y 60 to
			// 64 and air above, an origin at y 60 rises to y 65.
			while ((!isEmpty(nloc.getBlock().getType())) || (!isEmpty((nloc.getBlock().getRelative(BlockFace.UP).getType()))))
			{
				nloc.setY(nloc.getY()+1);
			}
			// Then sinks while the block below is also empty, so the result rests on top of the
			// first non-empty block, or at y 0 when there is none down to there.
			while (isEmpty((nloc.getBlock().getType())) && isEmpty((nloc.getBlock().getRelative(BlockFace.DOWN).getType())) && nloc.getBlockY() > 0)
			{
				nloc.setY(nloc.getY()-1);
			}
			return nloc;
		}
		else
		{
			return loc;
		}
	}

	/**
	 * Materials a player can stand inside; getBetterLocation treats them as free space.
	 */
	public boolean isEmpty(Material type)
	{
		if (type == Material.AIR ||
				type == Material.LONG_GRASS ||
				type == Material.DEAD_BUSH ||
				type == Material.RAILS ||
				type == Material.POWERED_RAIL ||
				type == Material.DETECTOR_RAIL ||
				type == Material.BREWING_STAND ||
				type == Material.BROWN_MUSHROOM ||
				type == Material.RED_MUSHROOM ||
				type == Material.SUGAR_CANE_BLOCK ||
				type == Material.WATER ||
				type == Material.WATER_LILY ||
				type == Material.LAVA ||
				type == Material.STATIONARY_WATER ||
				type == Material.STATIONARY_LAVA ||
				type == Material.CROPS ||
				type == Material.MELON_STEM ||
				type == Material.PUMPKIN_STEM ||
				type == Material.DIODE_BLOCK_ON ||
				type == Material.DIODE_BLOCK_OFF ||
				type == Material.FIRE ||
				type == Material.LEVER ||
				type == Material.LADDER ||
				type == Material.STONE_BUTTON ||
				type == Material.REDSTONE_WIRE ||
				type == Material.TORCH ||
				type == Material.REDSTONE_TORCH_OFF ||
				type == Material.NETHER_WARTS ||
				type == Material.PAINTING ||
				type == Material.YELLOW_FLOWER ||
				type == Material.RED_ROSE ||
				type == Material.PORTAL ||
				type == Material.REDSTONE_TORCH_ON ||
				type == Material.SAPLING ||
				type == Material.WALL_SIGN ||
				type == Material.SIGN_POST ||
				type == Material.TRIPWIRE ||
				type == Material.VINE ||
				type == Material.FLOWER_POT ||
				type == Material.POTATO ||
				type == Material.CARROT ||
				type == Material.WOOD_BUTTON ||
				type == Material.GOLD_PLATE ||
				type == Material.IRON_PLATE ||
				type == Material.ACTIVATOR_RAIL)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Writes every persisted collection; called by the ten-minute task and by onDisable.
	 */
	private void saveEverything() {
		saveReports();
		saveTrusted();
		saveExempts();
		saveJudgementCounts();
		saveRewardProgress();
		saveIgnoreAlerts();
	}
	
	/**
	 * Reads the same six files that saveEverything writes.
	 */
	private void loadEverything() {
		loadReports();
		loadTrusted();
		loadExempts();
		loadJudgementCounts();
		loadRewardProgress();
		loadIgnoreAlerts();
	}

	/**
	 * The reports list is written to reports.txt through GeneralFileManager, replacing the file.
	 */
	private void saveReports() {
		String fname = "plugins/MoreProtect/reports.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		// The file was created above if it was missing, and the whole collection is then streamed
		// out in one go.
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.reports);
		stream.close();
	}
	
	/**
	 * Trust map goes to trusted.txt.
	 */
	private void saveTrusted() {
		String fname = "plugins/MoreProtect/trusted.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.trusted);
		stream.close();
	}
	
	private void saveExempts() {
		String fname = "plugins/MoreProtect/exempt.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.exempt);
		stream.close();
	}
	
	private void saveIgnoreAlerts() {
		String fname = "plugins/MoreProtect/ignore_alerts.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.ignore_alerts);
		stream.close();
	}
	
	/**
	 * judgementCounts is stored as count1.txt and rewardProgress as count2.txt; the load methods
	 * read the same names.
	 */
	private void saveJudgementCounts() {
		String fname = "plugins/MoreProtect/count1.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.judgementCounts);
		stream.close();
	}
	
	private void saveRewardProgress() {
		String fname = "plugins/MoreProtect/count2.txt";
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.rewardProgress);
		stream.close();
	}
	
	/**
	 * Replaces the reports list with the parsed file; a missing file leaves the current list and
	 * only logs a message.
	 */
	private void loadReports() {
		String fname = "plugins/MoreProtect/reports.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			this.reports = GeneralFileManager.readLMartijnsReport(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED+"IOException while reading a stream");
				e.printStackTrace();
			}
		} else {
			log(ChatColor.RED+"Could not find "+fname+"! Maybe it doesn't exist yet?");
		}
	}
	
	/**
	 * Replaces the trust map with the parsed file.
	 */
	private void loadTrusted() {
		String fname = "plugins/MoreProtect/trusted.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			this.trusted = GeneralFileManager.readMStringESString(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED+"IOException while reading a stream");
				e.printStackTrace();
			}
		} else {
			log(ChatColor.RED+"Could not find "+fname+"! Maybe it doesn't exist yet?");
		}
	}

	/**
	 * Replaces judgementCounts with the parsed file.
	 */
	private void loadJudgementCounts() {
		String fname = "plugins/MoreProtect/count1.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			judgementCounts = GeneralFileManager.readMStringEInteger(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED + "IOException while reading a stream");
				e.printStackTrace();
			}

		} else {
			log(ChatColor.RED + "Could not find " + fname
					+ "! Maybe it doesn't exist yet?");
		}
	}

	/**
	 * Replaces rewardProgress with the parsed file.
	 */
	private void loadRewardProgress() {
		String fname = "plugins/MoreProtect/count2.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			rewardProgress = GeneralFileManager.readMStringEInteger(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED + "IOException while reading a stream");
				e.printStackTrace();
			}

		} else {
			log(ChatColor.RED + "Could not find " + fname
					+ "! Maybe it doesn't exist yet?");
		}
	}

	/**
	 * Replaces the exempt set with the parsed file.
	 */
	private void loadExempts() {
		String fname = "plugins/MoreProtect/exempt.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			exempt = GeneralFileManager.readSString(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED + "IOException while reading a stream");
				e.printStackTrace();
			}

		} else {
			log(ChatColor.RED + "Could not find " + fname
					+ "! Maybe it doesn't exist yet?");
		}
	}
	
	/**
	 * Replaces the alert-ignore set with the parsed file, including any saved "console" entry.
	 */
	private void loadIgnoreAlerts() {
		String fname = "plugins/MoreProtect/ignore_alerts.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			ignore_alerts = GeneralFileManager.readSString(stream);
			try {
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED + "IOException while reading a stream");
				e.printStackTrace();
			}

		} else {
			log(ChatColor.RED + "Could not find " + fname
					+ "! Maybe it doesn't exist yet?");
		}
	}

	// Rewrites this plugin's command aliases into the commands of the logging plugin in use
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		// Runs before the command is dispatched, so a rewritten message reaches the logging
		// plugin's command instead of this plugin.
		if (!event.isCancelled()) {
			if (usingCoreProtect()) {
				String message = event.getMessage();
				String lmessage = message.toLowerCase();
				// Only used once startsWithAgType has matched, which guarantees a space right
				// after the alias, so indexOf never returns -1 here.
				int cut = lmessage.indexOf(" ") - "/ag".length();

				if (startsWithAgType(lmessage, "inspect")) {
					// 11 is the length of "/ag inspect", and cut adds how much longer the alias
					// that matched is than "/ag", so the cut keeps whatever follows that prefix,
					// leading space included. The other offsets in this method follow the same
					// rule, for example 12 for "/ag rollback" and 9 for "/ag purge". The arguments
					// are passed on in lower case.
					event.setMessage("/co inspect" + lmessage.substring(11 + cut));
				} else if (startsWithAgType(lmessage, "rollback")) {
					event.setMessage("/co rollback" + lmessage.substring(12 + cut));
				} else if (startsWithAgType(lmessage, "lookup")) {
					event.setMessage("/co lookup" + lmessage.substring(10 + cut));
				} else if (startsWithAgType(lmessage, "restore")) {
					event.setMessage("/co restore" + lmessage.substring(11 + cut));
				} else if (startsWithAgType(lmessage, "purge")) {
					event.setMessage("/co purge" + lmessage.substring(9 + cut));
				} else if (equalsParsedOrStartsWithSpace(lmessage, "/in,/inspect")) {
					event.setMessage("/co inspect");
				}
			} else if (!usingLogBlock() && !usingPrism() && usingHawkEye()) {
				String message = event.getMessage();
				String lmessage = message.toLowerCase();
				int cut = lmessage.indexOf(" ") - "/ag".length();

				if (startsWithAgType(lmessage, "tool")) {
					// Example: "/mp tool" has its first space at 3, so cut is 0 and substring(8)
					// is empty, giving "/he tool".
					event.setMessage("/he tool" + lmessage.substring(8 + cut));
				} else if (startsWithAgType(lmessage, "rollback")) {
					event.setMessage("/he rollback" + lmessage.substring(12 + cut));
				} else if (startsWithAgType(lmessage, "search")) {
					event.setMessage("/he search" + lmessage.substring(10 + cut));
				} else if (startsWithAgType(lmessage, "here")) {
					event.setMessage("/he here" + lmessage.substring(8 + cut));
				} else if (startsWithAgType(lmessage, "preview")) {
					event.setMessage("/he preview" + lmessage.substring(11 + cut));
				} else if (startsWithAgType(lmessage, "apply")) {
					event.setMessage("/he apply" + lmessage.substring(9 + cut));
				} else if (startsWithAgType(lmessage, "cancel")) {
					event.setMessage("/he cancel" + lmessage.substring(10 + cut));
				} else if (startsWithAgType(lmessage, "undo")) {
					event.setMessage("/he undo" + lmessage.substring(8 + cut));
				}

			}

		}
	}

	/**
	 * Writes to IdealLogbook when it is hooked; otherwise the message is dropped.
	 */
	public void addToLogbook(String msg) {
		if (logbook != null) {
			logbook.addToLogbook(msg);
		}
	}

	/**
	 * Returns null if the file cannot be opened, after logging; callers have to handle that.
	 */
	BufferedReader createReadStream(String filename) {
		BufferedReader din = null;

		try {
			FileInputStream fin = new FileInputStream(filename);
			din = new BufferedReader(new InputStreamReader(fin));

		} catch (IOException e) {
			log(ChatColor.RED + "Error while creating read stream for "
					+ filename);
		}

		return din;
	}

	/**
	 * Opening truncates an existing file; returns null if it cannot be opened, after logging.
	 */
	PrintStream createWriteStream(String filename) {
		PrintStream ps = null;

		try {
			FileOutputStream fout = new FileOutputStream(filename);
			ps = new PrintStream(fout);
		} catch (IOException e) {
			log(ChatColor.RED + "Error while creating write stream for "
					+ filename);
		}

		return ps;
	}

	/**
	 * With the feature off nobody is exempt, even with the permission. Otherwise the name is
	 * exempt if it is in the exempt set or if its online player holds moreprotect.is.exempt.
	 */
	boolean isExempt(String s) {
		if (config_enable_exempt_people) {
			if (exempt.contains(s.toLowerCase())) {
				return true;
			}
			OfflinePlayer offlineTarget = getServer().getOfflinePlayer(s);
			if (offlineTarget.isOnline()) {
				if (offlineTarget.getPlayer().hasPermission(
						"moreprotect.is.exempt")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the report once its drop count reaches the configured threshold: with a threshold of
	 * 3, the third distinct drop removes it. A threshold of 0 never removes anything.
	 */
	void checkAutomaticallyRemoveReport(GriefReport report) {
		if (config_number_of_drops_to_remove_report_automatically != 0) {
			if (report.getDropped().size() >= config_number_of_drops_to_remove_report_automatically) {
				// The index is looked up again, as the report's list position is not kept between
				// calls.
				int index = getReportIndex(report.getNumber());
				reports.remove(index);
				log(ChatColor.GRAY
						+ "[MoreProtect] "
						+ ChatColor.WHITE
						+ "Report "
						+ ChatColor.AQUA
						+ "#"
						+ report.getNumber()
						+ ChatColor.WHITE
						+ " was "
						+ ChatColor.GOLD
						+ " automatically removed"
						+ ChatColor.WHITE
						+ ".");
			}
		}
	}

	/**
	 * Each using check compares the value chosen in onEnable, ignoring case.
	 */
	boolean usingCoreProtect() {
		return using.equalsIgnoreCase("coreprotect");
	}

	boolean usingHawkEye() {
		return using.equalsIgnoreCase("hawkeye");
	}

	boolean usingPrism() {
		return using.equalsIgnoreCase("prism");
	}

	boolean usingLogBlock() {
		return using.equalsIgnoreCase("logblock");
	}

	/**
	 * Replaces the shared results list that onBlockBreak reads after its HawkEye query thread
	 * ends.
	 */
	void setLastHawkEyeResults(List<DataEntry> results) {
		lastHawkEyeResults = results;
	}

	/**
	 * True when str equals an entry or starts with an entry followed by a space, ignoring case:
	 * "/in bob" matches "/in", while "/inn" does not.
	 */
	public boolean equalsParsedOrStartsWithSpace(String str, String indices) {
		if (equalsParsed(str, indices)) {
			return true;
		}
		boolean result = false;
		Scanner scanner = new Scanner(indices);
		scanner.useDelimiter(",");
		while (scanner.hasNext()) {
			if (str.toLowerCase().startsWith(
					scanner.next().toLowerCase() + " ")) {
				result = true;
			}
		}
		scanner.close();
		return result;
	}

	// True if str starts with one of this plugin's command aliases followed by the given subcommand
	public boolean startsWithAgType(String str, String command) {
		
		// Each test is a plain prefix check on the lower-cased message, so "/ag inspector" also
		// counts as the "inspect" subcommand.
		if (str.startsWith("/ag " + command)) {
			return true;
		}
		
		if (str.startsWith("/antigrief " + command)) {
			return true;
		}
		
		if (str.startsWith("/anti " + command)) {
			return true;
		}
		
		if (str.startsWith("/a " + command)) {
			return true;
		}
		
		if (str.startsWith("/exampleextension " + command)) {
			return true;
		}
		
		if (str.startsWith("/report " + command)) {
			return true;
		}
		
		if (str.startsWith("/reports " + command)) {
			return true;
		}
		
		if (str.startsWith("/grief " + command)) {
			return true;
		}
		
		if (str.startsWith("/moreprotect " + command)) {
			return true;
		}
		
		if (str.startsWith("/mo " + command)) {
			return true;
		}
		
		if (str.startsWith("/mp " + command)) {
			return true;
		}
		
		return false;
	}
}
