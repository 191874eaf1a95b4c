package me.garrivik.MoreProtect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import net.coreprotect.CoreProtectAPI;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreProtect extends JavaPlugin implements Listener{

    private CoreProtectAPI coreProtect = null;

    private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();

    // The player's also need permission moreprotect.trust to use these functions,
    // and permission moreprotect.trust.other to use them on other players.
    private HashMap<String, HashSet<String>> trusted = new HashMap<String, HashSet<String>>();

    private HashMap<String, Integer> highlightCountdowns = new HashMap<String, Integer>();
    private HashMap<String, GriefReport> highlightReports = new HashMap<String, GriefReport>();
    private int highlightCountdownCount = 15;
    
    HashSet<String> ignore_alerts = new HashSet<String>();

    private HashSet<String> exempt = new HashSet<String>();

    // configuration booleans
    boolean config_enable_exempt_people = true;
    boolean config_fix_decay = true;
    boolean config_show_report_details_on_teleport = true;
    boolean config_show_changed_blocks_on_teleport = true;
    int config_search_time_limit = 360000000;
    boolean config_enable_report_confirming = true;
    boolean config_enable_report_ignoring = true;
    boolean config_enable_report_dropping = true;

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

            if (args.length == 0) {
                // default survey
                if (p.hasPermission("moreprotect.view")) {
                    showGriefReports(p, 1);
                } else {
                    noPerm(p);
                }
            } else if (equalsParsed(args[0], "fix")) {
                if (p.hasPermission("moreprotect.fix")) {
                    if (args.length > 1 && args.length <= 4) {
                        int radius = Integer.MIN_VALUE;
                        try {
                            radius = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }
                        if (radius >= 0) {

                            boolean requiredplayer = false;
                            String requiredplayer_name = "";
                            boolean preview = false;

                            int placeActionId = 1;
                            int breakActionId = 0;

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
                                    if (args[2].equalsIgnoreCase("-preview")
                                        || args[2].equalsIgnoreCase("-p")) {
                                        preview = true;
                                    } else {
                                        requiredplayer = true;
                                        requiredplayer_name = args[2];
                                    }
                                }
                            }

                            int xmin = p.getLocation().getBlockX() - radius;
                            int ymin = Math.max(p.getLocation().getBlockY() - radius, 0);
                            int zmin = p.getLocation().getBlockZ() - radius;
                            int xmax = p.getLocation().getBlockX() + radius;
                            int ymax = Math.min(p.getLocation().getBlockY() + radius, 255);
                            int zmax = p.getLocation().getBlockZ() + radius;
                            World w = p.getWorld();

                            int amountChanged = 0;
                            int amountChecked = 0;
                            int amountToCheck = (xmax - xmin + 1) * (ymax - ymin + 1) * (zmax - zmin + 1);

                            for (int x = xmin; x <= xmax; x++) {
                                for (int y = ymin; y <= ymax; y++) {
                                    for (int z = zmin; z <= zmax; z++) {

                                        if ((amountChecked % 500) == 0) {
                                            p.sendMessage(ChatColor.GRAY + "Progress: " + ChatColor.YELLOW + amountChecked + ChatColor.GRAY + "/" + ChatColor.WHITE + amountToCheck + ChatColor.GRAY + " (" + ChatColor.GREEN + amountChanged + ChatColor.GRAY + ") (" + ChatColor.WHITE + x + ChatColor.GRAY + "," + ChatColor.WHITE + y + ChatColor.GRAY + "," + ChatColor.WHITE + z + ChatColor.GRAY + ")");
                                        }
                                        amountChecked++;

                                        Block b = w.getBlockAt(x, y, z);

                                        List<String[]> list = coreProtect.blockLookup(b, config_search_time_limit);

                                        boolean valid = false;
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
                                            while (!done) {
                                                if (list.size() > i) {
                                                    String[] log = list.get(i);
                                                    CoreProtectAPI.ParseResult result = coreProtect.parseResult(log);
                                                    if (!result.isRolledBack()) {

                                                        boolean doit = true;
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
                                            if (finalResult.getActionId() == breakActionId) {
                                                if (b.getTypeId() != 0) {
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

                            if (preview) {
                                p.sendMessage(ChatColor.GREEN.toString() + amountChanged + ChatColor.WHITE + " changed (previewing).");
                            } else {
                                p.sendMessage(ChatColor.GREEN.toString() + amountChanged + ChatColor.WHITE + " changed.");
                            }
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
                    if (args.length > 1) {

                        int result = Integer.MIN_VALUE;
                        try {
                            result = Integer.parseInt(args[1]);
                        } catch (Exception e) {
                        }

                        if (result != Integer.MIN_VALUE) {
                            showGriefReportDetails(p, result);
                        } else if (args[1].substring(0, 1).equalsIgnoreCase("p")) {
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
                    if (config_enable_report_confirming) {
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
                                    if (report.addConfirmed(p.getName())) {
                                        countUp(p);
                                    }
                                    reports.remove(result);
                                    reports.add(result, report);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have " + GREEN + "confirmed" + WHITE + " report " + AQUA + "#" + report.getNumber() + WHITE + ".");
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
                                    if (report.addDropped(p.getName())) {
                                        countUp(p);
                                    }
                                    reports.remove(result);
                                    reports.add(result, report);
                                    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have " + RED + "dropped" + WHITE + " report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                    addToLogbook(p.getName() + " dropped report " + report.getNumber());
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
                                p.teleport(getBetterLocation(report.getOriginLocation()));
                                p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + WHITE + "You have been " + GOLD + "teleported" + WHITE + " to report " + AQUA + "#" + report.getNumber() + WHITE + ".");
                                if (config_show_report_details_on_teleport) {
                                    showGriefReportDetailsIfExists(p, result);
                                }
                                if (config_show_changed_blocks_on_teleport && isNearEnoughForHighlighting(p.getLocation(), report)) {
                                    // highlight
                                    if (highlightReports.containsKey(p.getName().toLowerCase())) {
                                        GriefReport alreadyReport = highlightReports.get(p.getName().toLowerCase());
                                        for (Block b : alreadyReport.getBlocks()) {
                                            p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
                                        }
                                    }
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
                        } else {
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
                            log(ChatColor.GRAY + "[MoreProtect] " + DARK_RED + "The exempt feature is disabled.");
                        }
                        some = true;
                    }

                    if (!some) {
                        noPerm(p);
                    }
                }
            } else if (equalsParsed(args[0], "alert,alerts,showalert,showalerts,alertshow,alertsshow,hidealert,hidealerts,alerthide,alertshide,alertignore,ignorealerts,ignorealert,alertsignore,blockalerts,blockalert,noalert,noalerts,alerting")) {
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
            } else if (args[0].substring(0, 1).equalsIgnoreCase("p")) {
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
                }
            } else {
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

}
