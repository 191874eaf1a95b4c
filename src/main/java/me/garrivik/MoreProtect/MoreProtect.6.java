package me.garrivik.MoreProtect;

import de.diddiz.LogBlock.BlockChange;
import de.diddiz.LogBlock.LogBlock;
import de.diddiz.LogBlock.QueryParams;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.botsko.prism.Prism;
import me.botsko.prism.actionlibs.ActionsQuery;
import me.botsko.prism.actionlibs.QueryParameters;
import me.botsko.prism.actionlibs.QueryResult;
import me.botsko.prism.actions.Handler;
import net.coreprotect.CoreProtectAPI;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.plugin.java.JavaPlugin;

import uk.co.oliwali.HawkEye.DataType;
import uk.co.oliwali.HawkEye.SearchParser;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public class MoreProtect extends JavaPlugin implements Listener {
	
	//CONFIGURATION
	boolean config_log_block_breaking = true;
	boolean config_log_tnt_placing = true;
	boolean config_log_water_placing = true;
	boolean config_log_lava_placing = true;
	boolean config_log_falling_placing = false;
	boolean config_log_fire_lighting = true;

	boolean config_log_water_bucket_filling = false;
	boolean config_log_lava_bucket_filling = false;

	/**
	 * Passed to CoreProtect as a number of seconds. Larger values search further back.
	 */
	int config_search_time_limit = 360000000;
	boolean config_consider_water_a_victim = false;
	boolean config_consider_lava_a_victim = false;
	boolean config_consider_fire_a_victim = false;
	boolean config_consider_piston_a_victim = false;
	boolean config_consider_tnt_a_victim = false;
	boolean config_consider_creeper_a_victim = false;
	boolean config_consider_obstruction_a_victim = false;
	boolean config_consider_physics_a_victim = false;
	//END OF CONFIGURATION

	private CoreProtectAPI coreProtect = null;
	private Prism prism = null;
	private LogBlock logBlock = null;
	/**
	 * New reports go in at the index findFittingReportIndex gives for their number. Merged reports
	 * are put back at the index they already had.
	 */
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();
	
	List<DataEntry> lastHawkEyeResults = new ArrayList<DataEntry>();
	
	/**
	 * MONITOR runs after all other priorities, so cancelled breaks are ignored and the event
	 * itself is left untouched.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event) {
		if (config_log_block_breaking && !event.isCancelled()) {
			Player p = event.getPlayer();
			// Lower case so report matching and exemption checks do not depend on how the name is
			// typed.
			String suspect = p.getName().toLowerCase();
			if (!isExempt(suspect)) {
				Block b = event.getBlock();
				// Stays "no-one" unless a lookup names a placer. greatness is then left false and
				// nothing is reported.
				String victim = "no-one";
				boolean greatness = false;;
				if (usingCoreProtect()) {
					// The lookup window is in seconds; 360000000 s is about 4167 days, or roughly
					// 11.4 years. Entries are parsed in the order this call returns them.
					List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

					int yes = 1;
					int no = 0;

					boolean done = false;
					boolean success = false;
					int i = 0;
					CoreProtectAPI.ParseResult finalResult = null;
					// Rolled-back entries are skipped. The first live break (action 0) ends the
					// search with no victim. The first live placement (action 1) makes its player
					// the victim. Any other action id is passed over. An empty list ends the loop
					// at once.
					while (!done) {
						if (list.size() > i) {
							String[] log = list.get(i);
							CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
							if (!result.isRolledBack()) {
								if (result.getActionId() == no) {
									done = true;
								} else if (result.getActionId() == yes) {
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
							greatness = true;
							victim = finalResult.getPlayer().toLowerCase();
						}
					}
				} else if (usingLogBlock()) {
					// Limit -1 asks LogBlock for every matching change. Only player, date and type
					// are requested, since only the newest creator's name is used.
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
						// Starts below any real date, so the first change is always taken and
						// later ones replace it only when strictly newer.
						long lastDate = Long.MIN_VALUE;
						for (BlockChange change : changes) {
							if (change.date > lastDate) {
								lastDate = change.date;
								lastChange = change;
							}
						}
						if (lastChange != null) {
							greatness = true;
							victim = lastChange.playerName.toLowerCase();
						}
					} catch (SQLException e) {
						log(ChatColor.RED + "SQL Exception while querying LogBlock!");
						e.printStackTrace();
					}
				} else if (usingPrism()) {
					QueryParameters params = new QueryParameters();
					params.setSpecificBlockLocation(b.getLocation());
					ActionsQuery aq = new ActionsQuery(prism);
					QueryResult lookupResult = aq.lookup(params);
					List<Handler> list = lookupResult.getActionResults();
					if (list != null) {
						list.isEmpty();
					}
				} else if (usingHawkEye()) {
					SearchParser parser = new SearchParser();
					parser.minLoc = b.getLocation().toVector();
					parser.maxLoc = b.getLocation().toVector();
					List<DataType> dataTypeList = new ArrayList<DataType>();
					dataTypeList.add(DataType.BLOCK_PLACE);
					parser.actions = dataTypeList;
					String[] worlds = new String[1];
					worlds[0] = b.getWorld().getName();
					parser.worlds = worlds;
					List<String> players = new ArrayList<String>();
					players.add(suspect);
					parser.players =  players;
					if ((this.lastHawkEyeResults != null) && (this.lastHawkEyeResults.size() > 0)) {
						DataEntry lastEntry = this.lastHawkEyeResults.get(0);
						victim = lastEntry.getPlayer().toLowerCase();
						greatness = true;
					}
				}
				
				if (greatness) {
				
					// Names starting with "#" are the environment rather than players. Each flag
					// decides whether that source counts as a victim.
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
					
					// The first open report with the same suspect and victim that is near this
					// block takes it. Otherwise a new report is opened.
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
							// Blocks that isBoringToBreak accepts never open a report of their
							// own, but they can still join an existing one.
							if (!isBoringToBreak(b.getType())) {
								// A new report gets the lowest free number and is inserted by that
								// number so the list order holds.
								newNumber = getLowestAvailableNumber();
								GriefReport newReport = new GriefReport(suspect, victim, b, newNumber, "Breaking " + b.getType().toString().toLowerCase().replaceAll("_", " "));
								reports.add(findFittingReportIndex(newNumber), newReport);
								alertModerators(p, newReport);
								warnPlayer(p);
							}
						} else {
							// The index is read before the report is changed. The remove and
							// re-add then keep it at the same place in the list.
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

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		if (!event.isCancelled()) {
			Player p = event.getPlayer();
			String suspect = p.getName().toLowerCase();
			if (!isExempt(suspect)) {
				// The block next to the clicked face is where the liquid is taken from, so its
				// history is looked up.
				Block b = event.getBlockClicked().getRelative(event.getBlockFace());
				String victim = "no-one";
				boolean greatness = false;
				if (usingCoreProtect()) {
					List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

					int yes = 1;
					int no = 0;

					boolean done = false;
					boolean success = false;
					int i = 0;
					CoreProtectAPI.ParseResult finalResult = null;
					while (!done) {
						if (list.size() > i) {
							String[] log = list.get(i);
							CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
							if (!result.isRolledBack()) {
								if (result.getActionId() == no) {
									done = true;
								} else if (result.getActionId() == yes) {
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
							greatness = true;
							victim = finalResult.getPlayer().toLowerCase();
						}
					}
				} else if (usingLogBlock()) {

				} else if (usingPrism()) {
						
				} else if (usingHawkEye()) {
					
				}
				
				if (greatness) {
				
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

					// Applied after the victim filter. Either the bucket kind or the liquid at the
					// block is enough to drop the event.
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
								// Same grouping as for breaking, labelled with the type of the
								// block the liquid was taken from.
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
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event) {
		if (!event.isCancelled()) {
			Material mat = event.getBlock().getType();
			// Only liquids, TNT, fire and falling blocks are followed. Every other placement
			// returns here.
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
				// Sand and gravel share one flag, which is off by default.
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
						// Placements have no owner lookup. Every placement by one suspect is
						// grouped under "no-one" and joins any nearby report with that victim.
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
						// There is no isBoringToBreak check here, so every listed material can
						// open a report.
						if (fittingReport == null) {
							newNumber = getLowestAvailableNumber();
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
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		if (!event.isCancelled()) {
			Player p = event.getPlayer();
			String suspect = p.getName().toLowerCase();
			if (!isExempt(suspect)) {
				boolean valid = true;
				// Only the bucket kind is checked. Any bucket other than water or lava passes.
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
					// Emptying puts the liquid in the block beside the clicked face, so that block
					// is the one recorded.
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
						// The label names the bucket material, for example "Emptying lava bucket".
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
}
