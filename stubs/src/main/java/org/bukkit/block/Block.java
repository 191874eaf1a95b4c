// Stand-in for the Bukkit API's Block: one position of a world, read and changed by numeric type id.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	int getX();

	int getY();

	int getZ();

	World getWorld();

	Location getLocation();

	Material getType();

	int getTypeId();

	byte getData();

	boolean setTypeId(int type);

	void setData(byte data);

	Block getRelative(BlockFace face);
}
