// Stand-in for HawkEye's SearchParser: what a search asks for; a field left null asks for anything.
package uk.co.oliwali.HawkEye;

import java.util.List;

import org.bukkit.util.Vector;

public class SearchParser {
	public Vector minLoc;
	public Vector maxLoc;
	public List<DataType> actions;
	public String[] worlds;
}
