// Stand-in for the Bukkit API's EntityType: the kinds of entity the stand-in world holds.
package org.bukkit.entity;

public enum EntityType {
	PAINTING, ITEM_FRAME, PLAYER
}
