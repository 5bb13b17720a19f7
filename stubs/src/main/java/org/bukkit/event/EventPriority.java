// Stand-in for the server API, not the real server: handlers run in this order, first to last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
