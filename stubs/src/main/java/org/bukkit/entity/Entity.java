// Stand-in for the server API, not the real server: anything that lives in a world.
package org.bukkit.entity;

public interface Entity {
}
