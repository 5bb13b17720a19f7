// Stand-in for the server API, not the real server: the running server's worlds, players and output.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	public void addPlayer(Player player) {
		players.put(player.getName().toLowerCase(Locale.ROOT), player);
	}

	public void removePlayer(String name) {
		players.remove(name.toLowerCase(Locale.ROOT));
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public void addWorld(World world) {
		worlds.put(world.getName(), world);
	}

	public void broadcastMessage(String message) {
		print("[broadcast] " + message);
	}

	/** Writes one line of the server's output, with the colour codes stripped. */
	public void print(String line) {
		out.println(line.replaceAll("\u00a7.", ""));
	}
}
