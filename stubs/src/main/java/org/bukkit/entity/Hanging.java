// Stand-in for the Bukkit API's Hanging: a painting or item frame on a block.
package org.bukkit.entity;

public interface Hanging extends Entity {
}
