package me.garrivik.MoreProtect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreProtect extends JavaPlugin implements Listener {
  boolean config_show_report_world = true;
  boolean config_show_report_accusation = true;
  boolean config_show_report_block_amount = true;
  boolean config_show_report_origin = false;
  boolean config_show_report_radius_from_origin = true;
  int config_reports_per_page = 7;

  /**
   * Name under which console actions are recorded on reports.
   */
  private String consoleName = "CONSOLE";
  
  private int highlightActiveTime = 2;
  private int highlightInactiveTime = 6;
  private int tickCount = 0;
  private int highlightBlockId = 124;
  private byte highlightBlockData = 0;
  
  /**
   * Keys are lower-cased player names. Each value is the set of entries that player trusts.
   */
  private HashMap<String, HashSet<String>> trusted = new HashMap<String, HashSet<String>>();
  
  /**
   * Keyed by lower-cased player name. highlightCountdowns uses the same keys, and both entries are
   * removed together.
   */
  private HashMap<String, GriefReport> highlightReports = new HashMap<String, GriefReport>();
  private HashMap<String, Integer> highlightCountdowns = new HashMap<String, Integer>();
  
  private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();
  
  @Override
  public void onDisable() {
    log("Saving data...");
    saveEverything();
    
    log(getDescription().getName() + " " + getDescription().getVersion() + " disabled.");
    log("Made by " + ChatColor.GREEN + "Kestrel" + ChatColor.WHITE + ":)");
  }
  
  /**
   * Drives the highlight cycle and expects one call per second. With the defaults the cycle is 8
   * calls long: at tickCount 0 the report's blocks are shown as fake blocks, at 2 the real blocks
   * are sent back, and from 3 to 7 nothing is sent.
   */
  public void tickSecond() {
    if (tickCount == 0) { // show highlights
      for(Player p : getServer().getOnlinePlayers()) {
        if(this.highlightReports.containsKey(p.getName().toLowerCase())) {
          GriefReport report = this.highlightReports.get(p.getName().toLowerCase());
          HashSet<Block> blocks = report.getBlocks();
          Iterator<Block> iterator = blocks.iterator();
          while(iterator.hasNext()) {
            Block b = iterator.next();
            // Only this client sees the fake block. The world is unchanged, so the hide step has
            // to resend each real block.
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
            // The block's current type and data are read at this point, so the player sees the
            // world as it is now, even if it changed while the highlight was showing.
            p.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
          }
          // A countdown of n keeps the highlight for n cycles. With no countdown entry, the
          // highlight runs once and is then dropped.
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
            highlightCountdowns.remove(p.getName().toLowerCase());
            this.highlightReports.remove(p.getName().toLowerCase());
          }
        }
      }
    }
    tickCount++;
    // The cycle only works while highlightActiveTime is between 1 and the cycle length. If it were
    // 0, the hide branch could never run.
    if (tickCount >= highlightActiveTime + highlightInactiveTime) {
      tickCount = 0;
    }
  }
  
  void log(String msg) {
    getServer().getConsoleSender().sendMessage(ChatColor.WHITE + "[" + getDescription().getName() + "] " + msg);
  }
  
  public ArrayList<GriefReport> getReports() {
    return reports;
  }
  
  public void setReports(ArrayList<GriefReport> reports) {
    this.reports = reports;
  }
  
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
  {
    if (sender instanceof Player){
      Player player = (Player) sender;
      readCommand(player, commandLabel, args);
      // Both branches return false, so Bukkit also sends the command's usage text after the
      // command runs.
      return false;
    }
    else {
      readConsoleCommand(commandLabel, args);
      return false;
    }
  }
  
  /**
   * Checks whether str matches any comma-separated entry in indices, ignoring case. "list,l"
   * matches "L". Entries are not trimmed, so "list, l" does not match "l".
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
  
  public void showGriefReports(Player p, int page){
    int actualPage = page;
    if(this.reports.size() > 0){
      // Rounds up to count a partly filled last page. With 15 reports and 7 per page, maxPage is
      // 3, and page 3 shows index 14 only.
      int maxPage = (int) Math.ceil((double)this.reports.size() / (double)config_reports_per_page);
      // A page number that is too high is clamped to the last page. Zero or a negative page
      // becomes page 1. Because the list is not empty here, maxPage is at least 1.
      if(actualPage > maxPage) { // no reports on that page
        actualPage = maxPage;
      }
      if(actualPage < 1) {
        actualPage = 1;
      }
      p.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "MoreProtects Reports" + ChatColor.WHITE + " (page "
          + ChatColor.AQUA + actualPage + ChatColor.WHITE + " of " + ChatColor.AQUA + maxPage + ChatColor.WHITE + ")"
          + ChatColor.DARK_GRAY + " -----");
      for(int i = 0; i < config_reports_per_page; i++) {
        int index = ((actualPage - 1) * config_reports_per_page) + i;
        if(index < this.reports.size()) {
          GriefReport report = this.reports.get(index);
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
  
  public void showGriefReportsConsole(int page){
    int actualPage = page;
    if(this.reports.size() > 0){
      // Paging is the same as in showGriefReports. config_reports_per_page has to stay positive
      // for this count to be meaningful.
      int maxPage = (int) Math.ceil((double)this.reports.size() / (double)config_reports_per_page);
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
  
  public void reportDoesNotExist(Player p, int number) {
    p.sendMessage(ChatColor.GRAY + "[MoreProtect] " + ChatColor.DARK_RED + "Report "
        + ChatColor.WHITE + number + ChatColor.DARK_RED + " doesn't exist.");
  }
  
  public void reportDoesNotExistConsole(int number) {
    log(ChatColor.GRAY + "[MoreProtect] " + ChatColor.DARK_RED + "Report "
        + ChatColor.WHITE + number + ChatColor.DARK_RED + " doesn't exist.");
  }
  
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
   * Same output as showGriefReportDetails, except that nothing is sent when the number is unknown.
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
   * Returns the list position of the report with this number, or -1 if there is none. The scan
   * stops at the first match.
   */
  public int getReportIndex(int number) {
    int lastNumber = Integer.MIN_VALUE;
    int finalIndex = -1;
    boolean found = false;
    // lastNumber starts at Integer.MIN_VALUE. A search for Integer.MIN_VALUE therefore never
    // enters the loop and returns -1.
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
   * Returns the position just before the first report with a greater number, so inserting there
   * keeps the list in ascending order. For numbers 1,3,5 and number 4, it returns 2. An equal
   * number goes after the existing one. An empty list gives 0.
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
   * Same scan as getReportIndex, but it returns the report, or null when no report has this
   * number.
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
    // report still holds the last element that was checked, so it must be cleared when nothing
    // matched.
    if(!found) {
      report = null;
    }
    return report;
  }
  
  public void noPerm(Player p) {
    p.sendMessage(ChatColor.GRAY + "[MoreProtect] "
        + ChatColor.DARK_RED + "You don't have permission for that.");
  }
  
  public void showTrustedList(Player p) {
    // Trust lists are keyed by the lower-cased player name. A missing key and an empty set get the
    // same reply.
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
          // Each stored entry is looked up as an offline player, so the name is shown as the
          // server reports it.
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
}
