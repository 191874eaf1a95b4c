// Part of the stand-in server: a view of one position of its world.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x;
	private final int y;
	private final int z;

	StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public int getTypeId() {
		return world.get(x, y, z)[0];
	}

	public byte getData() {
		return (byte) world.get(x, y, z)[1];
	}

	public boolean setTypeId(int type) {
		world.set(x, y, z, type, 0);
		return true;
	}

	public void setData(byte data) {
		world.set(x, y, z, getTypeId(), data);
	}

	public Block getRelative(BlockFace face) {
		return new StandInBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StandInBlock && ((StandInBlock) other).world == world && ((StandInBlock) other).x == x
				&& ((StandInBlock) other).y == y && ((StandInBlock) other).z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		// Prints the coordinates, the type and any data, unlike a real server's block text, and
		// the console command "block" prints exactly this.
		return x + " " + y + " " + z + " " + getType() + (getData() != 0 ? ":" + getData() : "");
	}
}
