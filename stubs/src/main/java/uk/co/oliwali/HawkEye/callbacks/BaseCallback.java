// Stand-in for HawkEye's search callback: a search hands it its results, or its error.
package uk.co.oliwali.HawkEye.callbacks;

import java.util.List;

import uk.co.oliwali.HawkEye.database.SearchQuery.SearchError;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public abstract class BaseCallback {
	public List<DataEntry> results = null;

	public abstract void execute();

	public abstract void error(SearchError error, String message);
}
