// Stand-in for the server API, not the real server: static access to the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
}
