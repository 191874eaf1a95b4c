// Part of the stand-in server: a painting or item frame hung in its world.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;

class StandInHanging implements Hanging {
	private final EntityType type;
	private final Location location;

	StandInHanging(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public EntityType getType() {
		return type;
	}

	public boolean teleport(Location location) {
		return false;
	}
}
