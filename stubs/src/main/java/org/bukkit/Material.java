// Stand-in for the server API, not the real server: the block and item types the plugin uses.
package org.bukkit;

public enum Material {
	AIR, BONE, RAW_FISH, REDSTONE_BLOCK, ROTTEN_FLESH, STONE_PLATE
}
