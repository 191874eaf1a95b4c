package me.garrivik.MoreProtect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import me.garrivik.IdealLogbook.IdealLogbook;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public class MoreProtect extends JavaPlugin implements Listener {

	int config_number_of_drops_to_remove_report_automatically = 0;
	boolean config_enable_exempt_people = true;

	/**
	 * The value "none" matches no logging plugin, so no commands are rewritten.
	 */
	String using = "none";
	IdealLogbook logbook = null;
	
	HashSet<String> ignore_alerts = new HashSet<String>();

	private HashMap<String, Integer> count1 = new HashMap<String, Integer>();
	private HashMap<String, Integer> count2 = new HashMap<String, Integer>();
	private HashSet<String> exempt = new HashSet<String>();
	private ArrayList<GriefReport> reports = new ArrayList<GriefReport>();

	List<DataEntry> lastHawkEyeResults = new ArrayList<DataEntry>();

	private void loadCount1() {
		String fname = "plugins/MoreProtect/count1.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			HashMap<String, Integer> map = GeneralFileManager
					.readMStringEInteger(stream);
			// The loaded map replaces the whole field. If the file is missing, the current map is
			// left as it is.
			count1 = map;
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

	private void loadCount2() {
		String fname = "plugins/MoreProtect/count2.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			HashMap<String, Integer> map = GeneralFileManager
					.readMStringEInteger(stream);
			count2 = map;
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

	private void loadExempts() {
		String fname = "plugins/MoreProtect/exempt.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			HashSet<String> set = GeneralFileManager.readSString(stream);
			exempt = set;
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
	
	private void loadIgnoreAlerts() {
		String fname = "plugins/MoreProtect/ignore_alerts.txt";
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = GeneralFileManager.createReadStream(fname);
			HashSet<String> set = GeneralFileManager.readSString(stream);
			ignore_alerts = set;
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
		// Events that another listener has already cancelled are left untouched.
		if (!event.isCancelled()) {
			if (usingCoreProtect()) {
				String message = event.getMessage();
				String lmessage = message.toLowerCase();

				if (startsWithAgType(lmessage, "inspect")) {
					// 11 is the length of "/ag inspect", so the cut keeps whatever follows that
					// prefix, leading space included. The other offsets in this method follow the
					// same rule, for example 12 for "/ag rollback" and 9 for "/ag purge". The
					// arguments are passed on in lower case.
					event.setMessage("/co inspect" + lmessage.substring(11));
				} else if (startsWithAgType(lmessage, "rollback")) {
					event.setMessage("/co rollback" + lmessage.substring(12));
				} else if (startsWithAgType(lmessage, "lookup")) {
					event.setMessage("/co lookup" + lmessage.substring(10));
				} else if (startsWithAgType(lmessage, "restore")) {
					event.setMessage("/co restore" + lmessage.substring(11));
				} else if (startsWithAgType(lmessage, "purge")) {
					event.setMessage("/co purge" + lmessage.substring(9));
				} else if (equalsParsedOrStartsWithSpace(lmessage, "/in,/inspect")) {
					event.setMessage("/co inspect");
				}
			} else if (!usingLogBlock() && !usingPrism() && usingHawkEye()) {
				String message = event.getMessage();
				String lmessage = message.toLowerCase();

				if (startsWithAgType(lmessage, "tool")) {
					// 8 is the length of "/ag tool". Each HawkEye rewrite cuts the same way.
					event.setMessage("/he tool" + lmessage.substring(8));
				} else if (startsWithAgType(lmessage, "rollback")) {
					event.setMessage("/he rollback" + lmessage.substring(12));
				} else if (startsWithAgType(lmessage, "search")) {
					event.setMessage("/he search" + lmessage.substring(10));
				} else if (startsWithAgType(lmessage, "here")) {
					event.setMessage("/he here" + lmessage.substring(8));
				} else if (startsWithAgType(lmessage, "preview")) {
					event.setMessage("/he preview" + lmessage.substring(11));
				} else if (startsWithAgType(lmessage, "apply")) {
					event.setMessage("/he apply" + lmessage.substring(9));
				} else if (startsWithAgType(lmessage, "cancel")) {
					event.setMessage("/he cancel" + lmessage.substring(10));
				} else if (startsWithAgType(lmessage, "undo")) {
					event.setMessage("/he undo" + lmessage.substring(8));
				}

			}

		}
	}

	public void addToLogbook(String msg) {
		if (logbook != null) {
			logbook.addToLogbook(msg);
		}
	}

	/**
	 * This returns null when the file cannot be opened, so callers must check for null before
	 * reading.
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
	 * FileOutputStream truncates an existing file. On failure this returns null.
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

	boolean isExempt(String s) {
		if (config_enable_exempt_people) {
			// Names in the exempt set are looked up in lower case, so they must be stored in lower
			// case.
			if (exempt.contains(s.toLowerCase())) {
				return true;
			}
			// The exemption permission is checked only while the player is online.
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

	void checkAutomaticallyRemoveReport(GriefReport report) {
		// A value of 0 turns automatic removal off.
		if (config_number_of_drops_to_remove_report_automatically != 0) {
			if (report.getDropped().size() >= config_number_of_drops_to_remove_report_automatically) {
				// The report is removed by its position in the list, which is found through its
				// number.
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

	void setLastHawkEyeResults(List<DataEntry> results) {
		lastHawkEyeResults = results;
	}

	/**
	 * The indices string is a comma-separated list of names. The trailing space in the prefix test
	 * stops "/inx" from matching "/in".
	 */
	public boolean equalsParsedOrStartsWithSpace(String str, String indices) {
		if (equalsParsed(str, indices)) {
			return true;
		}
		boolean result = false;
		Scanner scanner = new Scanner(indices);
		scanner.useDelimiter(",");
		// The loop keeps reading after a match, so every name in the list is consumed before the
		// scanner is closed.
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
		
		// This is a plain prefix test with no boundary after the subcommand, so "/ag inspector"
		// also matches "inspect".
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
		
		if (str.startsWith("/ap " + command)) {
			return true;
		}
		
		return false;
	}

}
