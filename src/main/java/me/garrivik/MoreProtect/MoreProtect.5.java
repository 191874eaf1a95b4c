package me.garrivik.MoreProtect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the report list and the trust, exemption and alert-ignore state in memory, keyed by
 * lower-case player names.
 */
public class MoreProtect extends JavaPlugin implements Listener{
	/**
	 * Each feature flag defaults to enabled. When a flag is off, its console subcommand prints a
	 * "disabled" message instead of acting.
	 */
	boolean config_enable_exempt_people = true;
	boolean config_enable_report_confirming = true;
	boolean config_enable_report_ignoring = true;
	boolean config_enable_report_dropping = true;
	private String consoleName = "CONSOLE";
	HashSet<String> ignore_alerts = new HashSet<String>();
	/**
	 * Maps a lower-case player name to the lower-case names that player trusts.
	 */
	private HashMap<String, HashSet<String>> trusted = new HashMap<String, HashSet<String>>();
	private HashSet<String> exempt = new HashSet<String>();
	/**
	 * Reports are found by report number through getReport and getReportIndex, not by list
	 * position.
	 */
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();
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
		// Each accepted command name is given as a comma-separated alias list. Without arguments,
		// this command shows the first page of reports.
		if(equalsParsed(cmd, "ownersextension,ag,anti,antigrief,a,report,reports,grief,moreprotect,mo,mp")) {
			if(args.length == 0) showGriefReportsConsole(1);
			else {
				if(equalsParsed(args[0], "view,list,reports,report,all,lists,check,see,look,set")) {
					if(args.length > 1) {
						int result = Integer.MIN_VALUE;
						// Integer.MIN_VALUE marks "not a number", so an argument of exactly
						// -2147483648 is handled the same as text that fails to parse. Every
						// numeric branch below relies on this sentinel.
						try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
						if(result != Integer.MIN_VALUE) {
							showGriefReportDetailsConsole(result);
						}
						else {
							// A second argument starting with "p" is a page number and one
							// starting with "#" is a report number. Any other text that is not a
							// plain integer prints both usage lines.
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
					if(config_enable_report_confirming) {
						if(args.length > 1) {
							int result = Integer.MIN_VALUE;
							try {result = Integer.parseInt(args[1]);} catch(Exception e) {}
							if(result != Integer.MIN_VALUE) {
								GriefReport report = getReport(result);
								if(report == null) {
									reportDoesNotExistConsole(result);
								} else {
									// The list position is looked up from the report number,
									// because numbers and positions need not match. The index must
									// be taken before the remove below.
									int index = getReportIndex(result);
									// Votes from the console are recorded under consoleName, so
									// they are counted like any other named voter.
									report.addConfirmed(consoleName);
									// Removing and re-adding at the same index keeps the report in
									// its original place in the list, so page listings keep their
									// order.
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
									// This runs after the report is back in the list and the
									// confirmation is logged, so the drop count already includes
									// the console's vote when removal is checked.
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
					// The console has no location, so teleport only prints a message and changes
					// nothing.
					log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The best way to teleport the console is throwing your laptop out of the window...");
				}
				else if(equalsParsed(args[0], "h,high,highlight,hl,hi")) {
					log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The console can't see, so why highlight stuff?");
				}
				else if(equalsParsed(args[0], "exempt,e")) {
					if(config_enable_exempt_people) {
						if(args.length == 1)log(GOLD + "/ag exempt <name>" + DARK_GRAY + " - " + WHITE + "Exempt a player from being checked");
						else {
							// Names are stored in lower case, so exempting works regardless of how
							// the name is typed. The same command adds or removes the exemption.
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
					// Removing is not tied to any config flag, unlike confirm, ignore and drop.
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
					// The subcommand form needs three arguments: the keyword, the trusting player
					// and the trusted player. Two or fewer only prints usage.
					if(args.length <= 2) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
					else {
						HashSet<String> set;
						// A new set is created only when the player has none yet. It is stored in
						// the map only after a name has been added to it.
						if(trusted.containsKey(args[1].toLowerCase())) set = trusted.get(args[1].toLowerCase());
						else set = new HashSet<String>();
						// Both map keys and set entries are lower case, so trust checks ignore
						// case.
						if(set.contains(args[2].toLowerCase())) log(YELLOW + args[1] + WHITE + " already trusted " + YELLOW + args[2] + WHITE + "!");
						else {
							set.add(args[2].toLowerCase());
							trusted.put(args[1].toLowerCase(), set);
							log(YELLOW + args[1] + WHITE + " trusts " + YELLOW + args[2] + WHITE + " now.");
						}
					}
				}
				else if(equalsParsed(args[0], "untrust,unt,untr,ut")) {
					if(args.length <= 2) log(GOLD + "/trust|untrust <player1> <player2>" + DARK_GRAY + " - " + WHITE + "Force player1 to trust|untrust player2");
					else {
						// Untrusting never removes the map entry, so a player can be left with an
						// empty set.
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
					// Unknown topics leave subject as "all", which falls through to the full
					// command list.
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
						// This line appears only when all three judging options are off, so the
						// topic never prints nothing.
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
					// The console's alert setting is kept under the lower-case key "console" in
					// ignore_alerts, not under consoleName. Each call flips it between hidden and
					// shown.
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
					// A bare integer is a report number and shows that report's details.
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
			log(ChatColor.GRAY + "[MoreProtect] " + WHITE + "The console can't see, so why highlight stuff?");
		}
		else if(equalsParsed(cmd, "trust,tr")) {
			// The top-level /trust has no subcommand word, so its two players are args[0] and
			// args[1]. It needs at least two arguments.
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
}
