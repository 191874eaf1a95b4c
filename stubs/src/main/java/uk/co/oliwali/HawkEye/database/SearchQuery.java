// Stand-in for HawkEye's SearchQuery: searches what the HawkEye plug-in logged. It runs at once and
// calls back before the constructor returns.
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

public class SearchQuery {
	public SearchQuery(BaseCallback callback, SearchParser parser, SearchDir dir) {
		HawkEye hawkEye = (HawkEye) Bukkit.getServer().getPluginManager().getPlugin("HawkEye");
		if (hawkEye == null) {
			callback.error(SearchError.NOT_ENABLED, "HawkEye is not enabled");
			return;
		}
		List<DataEntry> results = new ArrayList<DataEntry>();
		for (DataEntry entry : hawkEye.getEntries()) {
			Location at = entry.getLocation();
			if ((parser.worlds == null || Arrays.asList(parser.worlds).contains(at.getWorld().getName()))
					&& (parser.actions == null || parser.actions.contains(entry.getType()))
					&& (parser.players == null || parser.players.isEmpty() || parser.players.contains(entry.getPlayer().toLowerCase()))
					&& (parser.minLoc == null || at.getX() >= parser.minLoc.getX() && at.getY() >= parser.minLoc.getY() && at.getZ() >= parser.minLoc.getZ())
					&& (parser.maxLoc == null || at.getX() <= parser.maxLoc.getX() && at.getY() <= parser.maxLoc.getY() && at.getZ() <= parser.maxLoc.getZ())) {
				results.add(entry);
			}
		}
		if (dir == SearchDir.DESC) {
			Collections.reverse(results);
		}
		callback.results = results;
		callback.execute();
	}

	public enum SearchDir {
		ASC, DESC
	}

	public enum SearchError {
		NOT_ENABLED
	}
}
