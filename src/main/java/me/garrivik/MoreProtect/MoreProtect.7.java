package me.garrivik.MoreProtect;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import me.garrivik.Notifications.Notification;
import me.garrivik.Notifications.Notifications;
import net.coreprotect.CoreProtectAPI;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreProtect extends JavaPlugin implements Listener {
	boolean config_log_water_placing = true;
	boolean config_log_lava_placing = true;
	boolean config_log_fire_lighting = true;
	boolean config_log_hanging_breaking = true;
	boolean config_enable_alerts = true;
	boolean config_enable_warnings = true;
	boolean config_use_notifications_plugin = true;
	/**
	 * 60*60*100000 = 360,000,000, which still fits in an int. It is passed as the time argument of
	 * every CoreProtect blockLookup.
	 */
	int config_search_time_limit = 60*60*100000;
	boolean config_fix_teleport_locations = true;
	
	Notifications notifications;
	
	HashSet<String> ignore_alerts = new HashSet<String>();
	private HashMap<String,Integer> count1 = new HashMap<String,Integer>();
	private HashMap<String,Integer> count2 = new HashMap<String,Integer>();
	private HashMap<String,HashSet<String>> trusted = new HashMap<String,HashSet<String>>();
	private HashSet<String> exempt = new HashSet<String>();
	private CoreProtectAPI coreProtect = null;
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();

	/**
	 * MONITOR priority together with the cancelled check means only actions that other plugins let
	 * through are logged.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (!event.isCancelled() && event.hasBlock())
		{
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				Player p = event.getPlayer();
				// Only the item in hand decides the type. The clicked block does not matter beyond
				// being present.
				Material mat = p.getItemInHand().getType();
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
						// Player names are stored and compared in lowercase throughout, so the
						// sets and maps hold lowercase keys.
						String suspect = p.getName().toLowerCase();
						if (!isExempt(suspect))
						{
							if (mat == Material.FLINT_AND_STEEL)
							{
								Block b = event.getClickedBlock();
								// Stays "no-one" unless CoreProtect finds an owner. Without an
								// owner, greatness stays false and no report is made.
								String victim = "no-one";
								boolean greatness = false;
								if (usingCoreProtect())
								{
									List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);
									int yes = 1;
									int no = 0;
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
										    if (result.getActionId() == no) {
										    done = true;
										    }
										    else if (result.getActionId() == yes) {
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
											greatness = true;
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
								if (greatness)
								{
									// Both suspect and victim are lowercase here. A report follows
									// only when the looked-up owner does not trust the suspect.
									if (!isTrustedBy(suspect, victim))
									{
										// Reuses the first report with the same suspect and victim
										// whose area is near enough to this block. Alerts and
										// warnings are only sent when no such report exists.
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
											GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Lighting fire");
											// Inserted at the index findFittingReportIndex gives
											// for the number instead of appended, because
											// getLowestAvailableNumber depends on the order.
											reports.add(findFittingReportIndex(newNumber), newReport);
											alertModerators(p, newReport);
											warnPlayer(p);
										}
										else
										{
											// The index is taken from the report number before the
											// report changes. Removing and re-adding at that index
											// leaves the list order unchanged.
											int index = getReportIndex(fittingReport.getNumber());
											fittingReport.addBlocks(b);
											// The bounds must be widened before the block cache is
											// reset so the next rebuild covers the new block.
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
								// The liquid goes into the neighbour on the clicked face, so that
								// block is recorded, not the clicked one.
								Block b = event.getClickedBlock().getRelative(event.getBlockFace());
								// Bucket use never looks up an owner, so the victim stays "no-one"
								// and there is no trust check. Every bucket use by a non-exempt
								// player is reported or merged.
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

	@EventHandler(priority = EventPriority.MONITOR)
	public void onHangingBreakByEntity(HangingBreakByEntityEvent event) {
		if (config_log_hanging_breaking) {
			if (!event.isCancelled()) {
				Entity remover = event.getRemover();
				if (remover instanceof Player) {
					Player p = (Player)remover;
					String suspect = p.getName().toLowerCase();
					if (!isExempt(suspect)) {
						// The block recorded is the one holding the hanging entity's location.
						Block b = event.getEntity().getLocation().getBlock();
						String victim = "no-one";
						boolean greatness = false;
						if (usingCoreProtect())
						{
							List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);
							int yes = 1;
							int no = 0;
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
								    if (result.getActionId() == no) {
								    done = true;
								    }
								    else if (result.getActionId() == yes) {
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
									greatness = true;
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
						if (greatness)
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
		if (config_enable_warnings) {
			suspect.sendMessage(ChatColor.GOLD+"DO NOT grief, "+suspect.getName()+"! If you grief, everything will be rollbacked, you will be banned, and you will have wasted your time.");
		}
	}
	
	//Alerts moderators
	public void alertModerators(Player suspect, GriefReport report) {
		if (config_enable_alerts) {
			String line1 = ChatColor.DARK_RED+"!!!"+ChatColor.GOLD+" ALERT "+ChatColor.GRAY+" #"+report.getNumber();
			String line2 = ChatColor.GRAY+"---> "+ChatColor.RED+suspect.getName()+ChatColor.YELLOW+" could be griefing "+ChatColor.GRAY+report.getVictimName()+ChatColor.YELLOW+"!";
			String line3 = ChatColor.GRAY+"---> "+ChatColor.YELLOW+"Accusation: "+ChatColor.GOLD+report.getAccusation();
			// Needs the moreprotect.alert permission and a lowercase name that is absent from
			// ignore_alerts.
			for (Player p : getServer().getOnlinePlayers()) {
				if (p.hasPermission("moreprotect.alert")) {
					if (!ignore_alerts.contains(p.getName().toLowerCase())) {
						p.sendMessage(line1);
						p.sendMessage(line2);
						p.sendMessage(line3);
					}
				}
			}
			// The name "console" in ignore_alerts silences the server log copy of alerts.
			if (!ignore_alerts.contains("console")) {
				log(line1);
				log(line2);
				log(line3);
			}
			if (notifications != null && config_use_notifications_plugin) {
		    	Notification notification = new Notification("MoreProtect", "-- Alert! #"+report.getNumber()+" "+report.getAccusation()+" --", suspect.getName()+" could be griefing "+report.getVictimName()+"!");
		    	notification.setFirstLineColor(Color.ORANGE);
		    	notification.setSecondLineColor(Color.YELLOW);
		    	// Widened by 100 over the default so the longer accusation line fits.
		    	notification.setWidth(Notification.defaultWidth+100);
		    	notifications.showNotification(notification);
			}
		}
	}
	
	/**
	 * True only for the listed materials, false for all others.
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
	 * Relies on reports being sorted by ascending, unique numbers from 1 and returns the first
	 * gap. With 1,2,4 it returns 3 at i=2; with 1,2,3 it returns 4; with an empty list it returns
	 * 1.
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
	 * Works on a clone, so the caller's location is never moved. When the fix is off, the same
	 * object is returned.
	 */
	public Location getBetterLocation(Location loc)
	{
		if (config_fix_teleport_locations)
		{
			Location nloc = loc.clone();
			// Climbs until the block and the one above are both empty, giving room for a player's
			// two blocks of height.
			while ((!isEmpty(nloc.getBlock().getType())) || (!isEmpty((nloc.getBlock().getRelative(BlockFace.UP).getType()))))
			{
				nloc.setY(nloc.getY()+1);
			}
			// Then sinks while the block below is also empty, so the result rests on top of the
			// first non-empty block.
			while (isEmpty((nloc.getBlock().getType())) && isEmpty((nloc.getBlock().getRelative(BlockFace.DOWN).getType())))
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
	 * Blocks a player can occupy. Liquids count as empty, so the downward pass in
	 * getBetterLocation sinks through water and lava.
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
	 * Each store goes to its own file under plugins/MoreProtect, relative to the server's working
	 * directory.
	 */
	private void saveEverything() {
		saveReports();
		saveTrusted();
		saveExempts();
		saveCount1();
		saveCount2();
		saveIgnoreAlerts();
	}
	
	private void loadEverything() {
		loadReports();
		loadTrusted();
		loadExempts();
		loadCount1();
		loadCount2();
		loadIgnoreAlerts();
	}

	private void saveReports() {
		String fname = "plugins/MoreProtect/reports.txt";
		File target_file = new File(fname);
		// The file is created first. If that fails, the error is logged and writing is still
		// attempted.
		if (!target_file.exists()) {
			try {
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED+"Error while creating a file '"+fname+"'");
				e.printStackTrace();
			}
		}
		PrintStream stream = GeneralFileManager.createWriteStream(fname);
		GeneralFileManager.streamData(stream, this.reports);
		stream.close();
	}
	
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
	
	private void saveCount1() {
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
		GeneralFileManager.streamData(stream, this.count1);
		stream.close();
	}
	
	private void saveCount2() {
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
		GeneralFileManager.streamData(stream, this.count2);
		stream.close();
	}
	
	/**
	 * Replaces the whole report list. If the file is missing, the list in memory is kept and only
	 * a message is logged.
	 */
	private void loadReports() {
		String fname = "plugins/MoreProtect/reports.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			ArrayList<GriefReport> list = GeneralFileManager.readLMartijnsReport(stream);
			this.reports = list;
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
	 * Replaces the whole trust map. A missing file keeps the current map.
	 */
	private void loadTrusted() {
		String fname = "plugins/MoreProtect/trusted.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			HashMap<String,HashSet<String>> map = GeneralFileManager.readMStringESString(stream);
			this.trusted = map;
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

}
