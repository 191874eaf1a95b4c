// Stand-in for CoreProtect's API: looks up the changes its plug-in logged at a block.
package net.coreprotect;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;

public class CoreProtectAPI {
	/**
	 * Oldest first; each entry is time in milliseconds, player, world, x, y, z, type id, data and
	 * action.
	 */
	private final List<String[]> entries = new ArrayList<String[]>();

	public boolean isEnabled() {
		return true;
	}

	void log(String player, int action, Block block, int typeId, byte data) {
		entries.add(new String[] {Long.toString(System.currentTimeMillis()), player, block.getWorld().getName(),
				Integer.toString(block.getX()), Integer.toString(block.getY()), Integer.toString(block.getZ()),
				Integer.toString(typeId), Byte.toString(data), Integer.toString(action)});
	}

	/**
	 * The block's entries of the last seconds, newest first.
	 */
	public List<String[]> blockLookup(Block block, int seconds) {
		long since = System.currentTimeMillis() - seconds * 1000L;
		List<String[]> result = new ArrayList<String[]>();
		for (int i = entries.size() - 1; i >= 0; i--) {
			String[] entry = entries.get(i);
			if (Long.parseLong(entry[0]) >= since && entry[2].equals(block.getWorld().getName())
					&& Integer.parseInt(entry[3]) == block.getX() && Integer.parseInt(entry[4]) == block.getY()
					&& Integer.parseInt(entry[5]) == block.getZ()) {
				result.add(entry);
			}
		}
		return result;
	}

	public ParseResult parseResult(String[] entry) {
		return new ParseResult(entry);
	}

	public class ParseResult {
		private final String[] entry;

		ParseResult(String[] entry) {
			this.entry = entry;
		}

		public String getPlayer() {
			return entry[1];
		}

		public int getTypeId() {
			return Integer.parseInt(entry[6]);
		}

		public int getData() {
			return Integer.parseInt(entry[7]);
		}

		public int getActionId() {
			return Integer.parseInt(entry[8]);
		}

		/**
		 * The stand-in has no rollback command, so no entry is ever rolled back.
		 */
		public boolean isRolledBack() {
			return false;
		}
	}
}
