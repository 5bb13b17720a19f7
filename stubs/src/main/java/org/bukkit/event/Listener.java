// Stand-in for the server API, not the real server: a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
