// Stand-in for the Bukkit API's Material, in its older form with the numeric block and item ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), WATER(8), STATIONARY_WATER(9),
	LAVA(10), STATIONARY_LAVA(11), SAND(12), GRAVEL(13), LOG(17), LEAVES(18), POWERED_RAIL(27), DETECTOR_RAIL(28),
	LONG_GRASS(31), DEAD_BUSH(32), YELLOW_FLOWER(37), RED_ROSE(38), BROWN_MUSHROOM(39), RED_MUSHROOM(40), TNT(46),
	TORCH(50), FIRE(51), REDSTONE_WIRE(55), CROPS(59), SIGN_POST(63), LADDER(65), RAILS(66), WALL_SIGN(68), LEVER(69),
	REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76), STONE_BUTTON(77), SNOW(78), SNOW_BLOCK(80), SUGAR_CANE_BLOCK(83),
	PUMPKIN(86), PORTAL(90), DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94), MELON_BLOCK(103), PUMPKIN_STEM(104),
	MELON_STEM(105), VINE(106), WATER_LILY(111), NETHER_WARTS(115), BREWING_STAND(117), REDSTONE_LAMP_ON(124),
	TRIPWIRE(132), FLOWER_POT(140), CARROT(141), POTATO(142), WOOD_BUTTON(143), GOLD_PLATE(147), IRON_PLATE(148),
	ACTIVATOR_RAIL(157), FLINT_AND_STEEL(259), PAINTING(321), BUCKET(325), WATER_BUCKET(326), LAVA_BUCKET(327),
	ITEM_FRAME(389);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * An id that Bukkit's Material knows but this enum leaves out gives null here, where Bukkit
	 * would return that material.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
