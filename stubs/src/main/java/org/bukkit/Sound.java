// Stand-in for the server API, not the real server: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
	ENDERMAN_TELEPORT
}
