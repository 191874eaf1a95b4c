package me.garrivik.MoreProtect;
import de.diddiz.LogBlock.LogBlock;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.botsko.prism.Prism;
import me.garrivik.IdealLogbook.IdealLogbook;
import me.garrivik.Notifications.Notifications;
import me.garrivik.RewardTokens.RewardTokens;
import net.coreprotect.CoreProtectAPI;
import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public class MoreProtect extends JavaPlugin implements Listener {
	
	/**
	 * These defaults are repeated in the reset block of loadConfiguration; change both together or
	 * a reload will give different values than a fresh start.
	 */
	int					config_number_of_drops_to_remove_report_automatically 	= 0;
	int 				config_report_distance										= 20;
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
	boolean				config_accept_coreprotect									= true;
	boolean				config_accept_hawkeye										= true;
	boolean				config_accept_prism											= true;
	boolean				config_accept_logblock										= true;
	boolean				config_enable_exempt_people									= true;
	boolean				config_enable_alerts										= true;
	boolean				config_enable_warnings										= true;
	boolean				config_fix_decay											= true;
	boolean				config_use_notifications_plugin								= true;
	boolean				config_show_report_world									= true;
	boolean				config_show_report_accusation								= true;
	boolean				config_show_report_block_amount								= true;
	boolean				config_show_report_origin									= false;
	boolean				config_show_report_radius_from_origin						= true;
	boolean				config_show_report_details_on_teleport						= true;
	boolean				config_show_changed_blocks_on_teleport						= true;
	int					config_reports_per_page										= 7;
	int					config_search_time_limit									= 360000000;
	boolean				config_consider_water_a_victim								= false;
	boolean				config_consider_lava_a_victim								= false;
	boolean				config_consider_fire_a_victim								= false;
	boolean				config_consider_piston_a_victim     						= false;
	boolean				config_consider_tnt_a_victim    							= false;
	boolean				config_consider_creeper_a_victim    						= false;
	boolean				config_consider_obstruction_a_victim						= false;
	boolean				config_consider_physics_a_victim							= false;
	boolean				config_fix_teleport_locations								= true;
	boolean				config_enable_report_confirming								= true;
	boolean				config_enable_report_ignoring								= true;
	boolean				config_enable_report_dropping								= true;

	
	/**
	 * Relative path, so it resolves against the server process's working directory, not the plugin
	 * jar.
	 */
	String 				configurationFilePath  = "plugins/MoreProtect/configuration.txt";
	private Metrics 	metrics								= null;

	String using = "none";
	Notifications notifications;
	IdealLogbook logbook = null;
	RewardTokens rewardtokens = null;
	private String consoleName = "CONSOLE";
	HashSet<String> ignore_alerts = new HashSet<String>();
	private HashMap<String,Integer> count1 = new HashMap<String,Integer>();
	private HashMap<String,Integer> count2 = new HashMap<String,Integer>();
	private int highlightActiveTime = 2;
	private int highlightInactiveTime = 6;
	private long highlightTickDuration = 6;
	private int tickCount = 0;
	private int highlightCountdownCount = 15;
	private int highlightBlockId = 124;
	private byte highlightBlockData = 0;
	private HashMap<String,HashSet<String>> trusted = new HashMap<String,HashSet<String>>();
	private HashSet<String> exempt = new HashSet<String>();
	int everySecondSchedulerId = 0;
	int saveSchedulerId = 0;
	
	private CoreProtectAPI coreProtect = null;
	private Prism prism = null;
	private LogBlock logBlock = null;
	
	private HashMap<String,GriefReport> highlightReports = new HashMap<String,GriefReport>();
	private HashMap<String,Integer> highlightCountdowns = new HashMap<String,Integer>();
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();

	List<DataEntry> lastHawkEyeResults = new ArrayList<DataEntry>();
	

	
	/**
	 * Resets every setting to its default, then overrides from the file, so keys missing from the
	 * file fall back to defaults and a reload never keeps stale values. Unknown keys are skipped;
	 * if a key appears twice, the later line wins.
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
		File target_file = new File(fname);
		if(target_file.exists()){
			BufferedReader stream = this.createReadStream(fname);
			try{
					String line = stream.readLine();
					while(line != null){
						// Only lines whose very first character is "#" count as comments. Empty
						// lines and lines without "=" are skipped.
						if(!line.startsWith("#") && !line.isEmpty() && line != "" && line.contains("=")){
							int pos = line.indexOf("=");
							if(pos != -1){
								// Splits at the first "=", so the value may itself contain "=".
								// Nothing is trimmed: "report_distance = 5" has the key
								// "report_distance " and matches no setting.
								String s1 = line.substring(0,pos);
								// The value is used as written. Integer.parseInt(" 5") throws and
								// the value is ignored, while Boolean.parseBoolean(" true")
								// returns false.
								String s2 = line.substring(pos+1,line.length());
								int value;
								boolean b; 
								
								////////////////////////////////////////////////////////////////////////////////////
								//
								//   Load configuration settings
								//
								////////////////////////////////////////////////////////////////////////////////////

								if(s1.equalsIgnoreCase("number_of_drops_to_remove_report_automatically")){
									// A value that does not parse, for example "abc" or anything
									// past Integer.MAX_VALUE, becomes Integer.MIN_VALUE. That
									// fails the check below, so the default stays.
									try{
										value = Integer.parseInt(s2);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									// Only zero and positive numbers are taken. For example,
									// "report_distance=-5" keeps 20, while "report_distance=0"
									// sets 0.
									if(value >= 0) config_number_of_drops_to_remove_report_automatically = value;
								}else if(s1.equalsIgnoreCase("report_distance")){
									try{
										value = Integer.parseInt(s2);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_report_distance = value;
								}else if(s1.equalsIgnoreCase("highlight_distance")){
									try{
										value = Integer.parseInt(s2);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_highlight_distance = value;
								}else if(s1.equalsIgnoreCase("log_block_breaking")){
									try{
										// Boolean.parseBoolean never throws. Anything other than
										// "true" in any letter case, including a typo such as
										// "ture", sets the flag to false rather than keeping the
										// default.
										b = Boolean.parseBoolean(s2);
										config_log_block_breaking = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_tnt_placing")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_tnt_placing = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_water_placing")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_water_placing = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_lava_placing")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_lava_placing = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_falling_placing")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_falling_placing = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_fire_lighting")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_fire_lighting = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_water_bucket_filling")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_water_bucket_filling = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_lava_bucket_filling")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_lava_bucket_filling = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("log_hanging_breaking")){
									try{
										b = Boolean.parseBoolean(s2);
										config_log_hanging_breaking = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("accept_coreprotect")){
									try{
										b = Boolean.parseBoolean(s2);
										config_accept_coreprotect = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("accept_hawkeye")){
									try{
										b = Boolean.parseBoolean(s2);
										config_accept_hawkeye = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("accept_prism")){
									try{
										b = Boolean.parseBoolean(s2);
										config_accept_prism = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("accept_logblock")){
									try{
										b = Boolean.parseBoolean(s2);
										config_accept_logblock = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_exempt_people")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_exempt_people = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_alerts")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_alerts = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_warnings")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_warnings = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("fix_decay")){
									try{
										b = Boolean.parseBoolean(s2);
										config_fix_decay = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("use_notifications_plugin")){
									try{
										b = Boolean.parseBoolean(s2);
										config_use_notifications_plugin = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_world")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_world = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_accusation")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_accusation = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_block_amount")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_block_amount = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_origin")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_origin = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_radius_from_origin")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_radius_from_origin = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_report_details_on_teleport")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_report_details_on_teleport = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("show_changed_blocks_on_teleport")){
									try{
										b = Boolean.parseBoolean(s2);
										config_show_changed_blocks_on_teleport = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("reports_per_page")){
									try{
										value = Integer.parseInt(s2);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_reports_per_page = value;
								}else if(s1.equalsIgnoreCase("search_time_limit")){
									// Same rule as the other numbers. The default here is already
									// large, so a limit beyond the int range is ignored and the
									// default is kept.
									try{
										value = Integer.parseInt(s2);
									}catch(Exception e){
										value = Integer.MIN_VALUE;
									}
									if(value >= 0) config_search_time_limit = value;
								}else if(s1.equalsIgnoreCase("consider_water_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_water_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_lava_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_lava_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_tnt_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_tnt_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_fire_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_fire_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_creeper_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_creeper_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_obstruction_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_obstruction_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_physics_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_physics_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("consider_piston_a_victim")){
									try{
										b = Boolean.parseBoolean(s2);
										config_consider_piston_a_victim = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("fix_teleport_locations")){
									try{
										b = Boolean.parseBoolean(s2);
										config_fix_teleport_locations = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_report_confirming")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_report_confirming = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_report_ignoring")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_report_ignoring = b;
									}catch(Exception e){}
								}else if(s1.equalsIgnoreCase("enable_report_dropping")){
									try{
										b = Boolean.parseBoolean(s2);
										config_enable_report_dropping = b;
									}catch(Exception e){}
								}
							}
						}
				
						
						// Reading the next line must stay at the end of the loop body, so skipped
						// lines still advance and the loop ends at end of file.
						line = stream.readLine();
					}
				
				
			}catch(Exception e){
				// A failure part way stops the loop. Settings read before it keep their file
				// values, and the rest keep their defaults.
				this.log(ChatColor.RED + "Unexpected exception while loading configuration:");
				e.printStackTrace();
			}

			// Closing is in its own try, after the read block, so it is still attempted when
			// reading failed.
			try{
				stream.close();
			} catch (IOException e) {
				this.log(ChatColor.RED + "Unexpected exception while closing configuration:");
				e.printStackTrace();
			}
		}else{
			// A missing file is not an error. Every setting keeps its default.
			this.log(ChatColor.YELLOW + "Configuration was not found, but will be created.");
		}
		// Called whether or not the file existed, and only after all values are settled, so it
		// sees the final mix of defaults and file values.
		saveConfiguration();
		
	}
}
