// Stand-in for the HawkEye plug-in: logs the block placements in the stand-in world.
package uk.co.oliwali.HawkEye;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import standin.BlockLog;
import uk.co.oliwali.HawkEye.entry.DataEntry;

public class HawkEye extends JavaPlugin implements BlockLog {
	private final List<DataEntry> entries = new ArrayList<DataEntry>();

	public void logged(String player, int action, Block block, int typeId, byte data) {
		if (action == 1) {
			entries.add(new DataEntry(player, DataType.BLOCK_PLACE, block.getLocation()));
		}
	}

	/**
	 * Oldest first.
	 */
	public List<DataEntry> getEntries() {
		return Collections.unmodifiableList(entries);
	}
}
