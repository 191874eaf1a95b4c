// Stand-in for HawkEye's SearchQuery: searches what the HawkEye plug-in logged. Like HawkEye's, it
// is a thread that its constructor starts; the search and the callback run on that thread.
package uk.co.oliwali.HawkEye.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

import uk.co.oliwali.HawkEye.HawkEye;
import uk.co.oliwali.HawkEye.SearchParser;
import uk.co.oliwali.HawkEye.callbacks.BaseCallback;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public class SearchQuery extends Thread {
	private final BaseCallback callback;
	private final SearchParser parser;

	public SearchQuery(BaseCallback callback, SearchParser parser, SearchDir dir) {
		this.callback = callback;
		this.parser = parser;
		start();
	}

	@Override
	public void run() {
		HawkEye hawkEye = (HawkEye) Bukkit.getServer().getPluginManager().getPlugin("HawkEye");
		List<DataEntry> results = new ArrayList<DataEntry>();
		for (DataEntry entry : hawkEye.getEntries()) {
			Location at = entry.getLocation();
			if ((parser.worlds == null || Arrays.asList(parser.worlds).contains(at.getWorld().getName()))
					&& (parser.actions == null || parser.actions.contains(entry.getType()))
					&& (parser.minLoc == null || at.getX() >= parser.minLoc.getX() && at.getY() >= parser.minLoc.getY() && at.getZ() >= parser.minLoc.getZ())
					&& (parser.maxLoc == null || at.getX() <= parser.maxLoc.getX() && at.getY() <= parser.maxLoc.getY() && at.getZ() <= parser.maxLoc.getZ())) {
				results.add(entry);
			}
		}
		// DESC, the one direction there is: newest first.
		Collections.reverse(results);
		callback.results = results;
		callback.execute();
	}

	public enum SearchDir {
		DESC
	}

	public enum SearchError {
	}
}
