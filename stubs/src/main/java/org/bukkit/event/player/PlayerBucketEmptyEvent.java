// Stand-in for the Bukkit API's PlayerBucketEmptyEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
	/**
	 * Unlike Bukkit's, this constructor takes no ItemStack.
	 */
	public PlayerBucketEmptyEvent(Player player, Block blockClicked, BlockFace blockFace, Material bucket) {
		super(player, blockClicked, blockFace, bucket);
	}
}
