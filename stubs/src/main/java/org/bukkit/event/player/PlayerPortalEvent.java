// Stand-in for the server API, not the real server: a player steps into a portal.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerEvent {
	public PlayerPortalEvent(Player player) {
		super(player);
	}
}
