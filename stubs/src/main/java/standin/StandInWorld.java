// Part of the stand-in server: its one flat world, stone up to y 63 and air above, with its paintings and frames.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

class StandInWorld implements World {
	private final Map<String, int[]> changed = new HashMap<String, int[]>();
	private final Map<String, StandInHanging> hangings = new HashMap<String, StandInHanging>();

	public String getName() {
		return "world";
	}

	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(this, x, y, z);
	}

	/**
	 * Returns the type id and data at a position.
	 */
	int[] get(int x, int y, int z) {
		int[] state = changed.get(key(x, y, z));
		if (state != null) {
			return state;
		}
		return new int[] {y >= 0 && y <= 63 ? 1 : 0, 0};
	}

	void set(int x, int y, int z, int typeId, int data) {
		if (y < 0 || y > 255) {
			throw new IllegalArgumentException("y must be from 0 to 255");
		}
		changed.put(key(x, y, z), new int[] {typeId, data});
	}

	StandInHanging hang(int x, int y, int z, EntityType type) {
		StandInHanging hanging = new StandInHanging(type, new Location(this, x + 0.5, y + 0.5, z + 0.5));
		hangings.put(key(x, y, z), hanging);
		return hanging;
	}

	StandInHanging hangingAt(int x, int y, int z) {
		return hangings.get(key(x, y, z));
	}

	void unhang(int x, int y, int z) {
		hangings.remove(key(x, y, z));
	}

	private static String key(int x, int y, int z) {
		return x + " " + y + " " + z;
	}
}
