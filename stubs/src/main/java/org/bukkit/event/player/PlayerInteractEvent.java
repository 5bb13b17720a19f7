// Stand-in for the server API, not the real server: a player uses a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	private final Block clickedBlock;

	public PlayerInteractEvent(Player player, Block clickedBlock) {
		super(player);
		this.clickedBlock = clickedBlock;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}
}
