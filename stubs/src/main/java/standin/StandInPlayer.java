// Part of the stand-in server: a player who joined it; what the player is sent is printed as "[<player>] ...".
package standin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private Location location;
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	StandInPlayer(StandInServer server, String name, boolean op, Location location) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return true;
	}

	public Player getPlayer() {
		return this;
	}

	/**
	 * Ops get every permission here, while Bukkit gives ops only the permissions whose default
	 * allows ops.
	 */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	void grant(String permission) {
		permissions.add(permission);
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/**
	 * Printed to the console, not sent to any client.
	 */
	public void sendBlockChange(Location location, int material, byte data) {
		server.print("[" + name + "] block change " + location.getBlockX() + " " + location.getBlockY() + " "
				+ location.getBlockZ() + " " + Material.getMaterial(material) + (data != 0 ? ":" + data : ""));
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	/**
	 * No PlayerTeleportEvent is fired here, so a teleport always succeeds and is printed.
	 */
	public boolean teleport(Location location) {
		this.location = location.clone();
		server.print("[" + name + "] teleported to " + location.getX() + " " + location.getY() + " " + location.getZ());
		return true;
	}

	void moveTo(Location location) {
		this.location = location;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	void setItemInHand(Material type) {
		itemInHand = new ItemStack(type);
	}
}
