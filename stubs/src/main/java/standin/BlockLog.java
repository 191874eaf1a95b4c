// Part of the stand-in server: a logging plug-in stand-in that the server tells of each change.
package standin;

import org.bukkit.block.Block;

public interface BlockLog {
	/**
	 * Called after the handlers of the change's own event have run.
	 * Action 0 is a break or removal, 1 a placement.
	 */
	void logged(String player, int action, Block block, int typeId, byte data);
}
