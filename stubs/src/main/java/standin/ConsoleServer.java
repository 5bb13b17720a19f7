// Stand-in for the game server, not the real one: it loads the plugin that plugin.yml names the way a
// server does, and lets a user act as players, one action a line on standard input (README).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
	private final Server server;
	private final CommandSender console;
	private final Map<String, Map<String, Object>> commands;
	public final JavaPlugin plugin;

	/** Creates the worlds, then the plugin's main class, and enables it. */
	@SuppressWarnings("unchecked")
	public ConsoleServer(PrintStream out) throws IOException, ReflectiveOperationException {
		server = new Server(out);
		Bukkit.setServer(server);
		server.addWorld(new World("world", World.Environment.NORMAL));
		server.addWorld(new World("world_nether", World.Environment.NETHER));
		console = message -> server.print("[console] " + message);
		Map<String, Object> description;
		try (InputStream in = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			console.act(line);
		console.plugin.onDisable();
	}

	/** Carries out one action; the README lists them. */
	public void act(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "" -> {
			}
			case "join" -> {
				Player player = new Player(words[1], world("world").getSpawnLocation());
				server.addPlayer(player);
				call(new PlayerJoinEvent(player));
			}
			case "quit" -> server.removePlayer(words[1]);
			case "op" -> player(words[1]).setOp(true);
			case "tp" -> player(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
					Double.parseDouble(words[4]), Double.parseDouble(words[5])));
			case "block" -> block(words, 1).setType(Material.valueOf(words[5]));
			case "say" -> say(player(words[1]), line.trim().split("\\s+", 3)[2]);
			case "console" -> command(console, line.trim().split("\\s+", 2)[1]);
			case "die" -> {
				Player player = player(words[1]);
				PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
				call(event);
				if (event.getDeathMessage() != null)
					server.broadcastMessage(event.getDeathMessage());
			}
			case "respawn" -> {
				PlayerRespawnEvent event = new PlayerRespawnEvent(player(words[1]), world("world").getSpawnLocation());
				call(event);
				event.getPlayer().teleport(event.getRespawnLocation());
			}
			case "portal" -> {
				Player player = player(words[1]);
				// When the event is not cancelled, the player goes to the other world's spawn,
				// unlike a Bukkit server, which sends the player to the destination the event ends
				// with.
				if (!call(new PlayerPortalEvent(player)))
					player.teleport(world(player.getWorld() == world("world") ? "world_nether" : "world").getSpawnLocation());
			}
			case "damage" -> {
				Player player = player(words[1]);
				double amount = Double.parseDouble(words[2]);
				// The original amount is subtracted even if a handler changed the event's damage,
				// whereas a Bukkit server applies the damage the event ends with.
				if (!call(new EntityDamageEvent(player, amount)))
					player.setHealth(player.getHealth() - amount);
			}
			case "click" -> call(new PlayerInteractEvent(player(words[1]), block(words, 2)));
			case "look" -> {
				Player player = player(words[1]);
				server.print("[look] " + player.getName() + " " + player.getLocation() + " health " + player.getHealth()
						+ " inventory " + player.getInventory().getContents());
			}
			default -> server.print("Unknown action " + words[0]);
			}
		} catch (RuntimeException e) {
			server.print("[internal error] " + line.trim() + ": " + e);
		}
	}

	private void say(Player player, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			if (!call(event))
				command(player, event.getMessage());
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			// The line is built as "<name> message" whatever format a handler set, and is sent to
			// everyone, whereas a Bukkit server formats it with the event's format and sends it
			// only to the event's recipients.
			if (!call(event))
				server.broadcastMessage("<" + player.getDisplayName() + "> " + event.getMessage());
		}
	}

	/** Runs a command that plugin.yml declares, or shows its usage when the plugin returns false. */
	private void command(CommandSender sender, String text) {
		String[] words = text.replaceFirst("^/", "").trim().split("\\s+");
		String label = words[0].toLowerCase(Locale.ROOT);
		// Only the names that plugin.yml lists are looked up, with no aliases and no permission
		// check, unlike a Bukkit server, which resolves aliases and tests the command's permission
		// first.
		Map<String, Object> declared = commands.get(label);
		if (declared == null)
			sender.sendMessage("Unknown command");
		else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(String.valueOf(declared.get("usage")).replace("<command>", label));
	}

	/** Calls the event's handlers; true when they left it cancelled. */
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled())
			server.print("[cancelled] " + event.getEventName());
		return event.isCancelled();
	}

	private World world(String name) {
		return Objects.requireNonNull(server.getWorld(name), "no world " + name);
	}

	private Player player(String name) {
		return Objects.requireNonNull(server.getPlayer(name), name + " is not online");
	}

	private Block block(String[] words, int at) {
		return world(words[at]).getBlockAt(Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]),
				Integer.parseInt(words[at + 3]));
	}
}
