// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends Entity, CommandSender, OfflinePlayer {
	void sendBlockChange(Location location, int material, byte data);

	ItemStack getItemInHand();
}
