/*
 * Bukkit plugin that banishes players to a stored warp point and restricts what they can do while
 * banished. Banished names are saved under the config key "NetherFolk", and the online Player
 * objects are kept in the static arrested list. The commands /nbsetban and /nbsetunban save the
 * sender's position as a "world|x|y|z" string. /nbban and /nbunban parse that string back into a
 * Location, teleport the target and update both lists. The event handlers read arrested to cancel
 * commands, portal use, damage and interaction and to tag chat, while the join and respawn
 * handlers read the saved names.
 */
package me.evrilin.NetherBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Read once when the plugin object is constructed; ban and unban change this list and then
	 * write it back as the whole value of "NetherFolk".
	 */
	List<String> list = getConfig().getStringList("NetherFolk");
	
	/**
	 * Holds Player objects rather than names, so it only covers players who are online now. It is
	 * synchronized because AsyncPlayerChatEvent is delivered off the main thread while the other
	 * handlers run on it.
	 */
	public static List<Player> arrested = Collections.synchronizedList(new ArrayList<Player>());
	
	
	public Logger log;

	/*
	 * Full decription of plugin and how it works
	 * 
	 * Very easy to use, use command /nbsetban to set location in nether for people on this list,
	 * use /nbsetunban to set a unban location(outside of nether)
	 * Then use /nbban <PLAYER> to banish the player.
	 * use /nbunban <PLAYER> to unban a player.
	 * 
	 * Type /nb for detailed help cmds.
	 */
	
	@Override
	public void onEnable() {
		// Assigned here and used by onDisable, so onDisable relies on onEnable having run first.
		log = getLogger();
		
		// Without this registration none of the @EventHandler methods below would receive events.
		getServer().getPluginManager().registerEvents(this, this);

		log.info("NetherBanner is preparing to run on your minecraft server...");
		log.info("NetherBanner is done preparing!");
		log.info("Plugin Enabled!");
	}

	@Override
	public void onDisable() {
		log.info("NetherBanner is preparing to disable...");
		log.info("Plugin Disabled");
	}
	
	/**
	 * Membership uses Player equality; callers unbox the Boolean result directly in their if
	 * conditions.
	 */
	public static Boolean isArrested(Player p) {
		return arrested.contains(p);
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handlePlayerRespawn(PlayerRespawnEvent event) {
		Player p = event.getPlayer();
		// Checks the saved name list, not arrested, so a banished player is redirected even if
		// arrested was never filled for them.
		if(getConfig().getStringList("NetherFolk").contains(p.getName())) {
			p.sendMessage(ChatColor.RED + "[NB] "+ ChatColor.DARK_RED + "Returning you back to your torture in nether.");
			

			// stored as "world|x|y|z"
			String location = getConfig().getString("nspawn_location");
			// The pipe is escaped because a bare "|" is regex alternation; "nether|10.5|64.0|-3.2"
			// splits into four parts, giving loc[0] to loc[3].
			String[] loc = location.split("\\|");
			World world = Bukkit.getWorld(loc[0]);
			Double x = Double.parseDouble(loc[1]);
			Double y = Double.parseDouble(loc[2]);
			Double z = Double.parseDouble(loc[3]);

			// create your location
			Location finalloc = new Location(world, x, y, z);
			// respawn the player there
			event.setRespawnLocation(finalloc);
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handlePlayerChat(AsyncPlayerChatEvent event) {
		// Only the message text is prefixed, so the server's chat format around the sender name is
		// unchanged.
		if(isArrested(event.getPlayer())) {
			event.setMessage(ChatColor.DARK_RED + "[BANNED] "+ ChatColor.RESET + event.getMessage());
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handleCommand(PlayerCommandPreprocessEvent e) {
		// Typed commands reach this event with their leading slash; cancelling it stops the
		// command from being dispatched.
		if(isArrested(e.getPlayer()) && e.getMessage().startsWith("/")) {
				e.getPlayer().sendMessage(ChatColor.RED + "[NB] You cannot send commands while banned in nether!");
				e.setCancelled(true);
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handlePortal(PlayerPortalEvent e) {
		if(isArrested(e.getPlayer())) {
			// Cancelling the portal event keeps the player at the ban location instead of letting
			// them change worlds.
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.RED + "[NB] You can't leave through portals while banned here!");
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handleJoinEvent(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// arrested starts empty and holds Player objects, so each banished player is re-added here
		// from the saved names whenever they join.
		if(getConfig().getStringList("NetherFolk").contains(p.getName())) {
			p.sendMessage(ChatColor.RED + "[NB] "+ ChatColor.DARK_RED + "Returning you back to your torture in nether.");
			arrested.add(p);
		}
	}
	
	/**
	 * Cancels all damage to arrested players.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handleDamage(EntityDamageEvent e) {
			// The entity must be checked before the cast, because this event also fires for
			// non-player entities.
			if(!(e.getEntity() instanceof Player)) return;
			if(isArrested((Player) e.getEntity())) {
				e.setCancelled(true);
		}
	}
	
	/**
	 * Cancels every interaction by an arrested player, doors included.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void handleInteract(PlayerInteractEvent e){
		if(isArrested(e.getPlayer())) {
			e.getPlayer().sendMessage(ChatColor.RED + "[NB] You can't do that while you are banned in the nether!");
			e.setCancelled(true);
		}
	}
	
	
	/**
	 * Dispatches on the registered command name, ignoring case. Each handled branch returns true,
	 * so Bukkit does not print the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("nb")) {
	        if (!(sender instanceof Player)) {
	        	sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
	        } else {
	            Player p = (Player) sender;
	            p.sendMessage(ChatColor.BLUE + "The NetherBanner Plugin version 2.1");
	            p.sendMessage(ChatColor.YELLOW + "Ban bad players to the nether!");
				p.sendMessage(ChatColor.RED + "Created by: plugin_author");
				p.sendMessage(ChatColor.GOLD + "------------------------------------------");
				p.sendMessage(ChatColor.YELLOW + "Type " + ChatColor.RED + "/nb " + ChatColor.YELLOW + "to see this command list!");
				p.sendMessage(ChatColor.YELLOW + "Type " + ChatColor.RED + "/nbban [PlayerName] " + ChatColor.YELLOW + "to send a player to nether!");
				p.sendMessage(ChatColor.YELLOW + "Type " + ChatColor.RED + "/nbunban [PlayerName] " + ChatColor.YELLOW + "to pull a player from nether!");
				p.sendMessage(ChatColor.YELLOW + "Type " + ChatColor.RED + "/nbsetban " + ChatColor.YELLOW + "to set the nether warping point!");
				p.sendMessage(ChatColor.YELLOW + "Type " + ChatColor.RED + "/nbsetunban " + ChatColor.YELLOW + "to set the unnether warping point!");
	        }
	        return true;
	    }
		if (cmd.getName().equalsIgnoreCase("nbsetban")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
			} else {
	        	Player p = (Player) sender;

				Location loc = p.getLocation();
				
				// This layout must match the parsing in handlePlayerRespawn, /nbban and /nbunban.
				// For example, a player at x=10.5, y=64.0, z=-3.2 in world "nether" produces
				// "nether|10.5|64.0|-3.2".
				String location = loc.getWorld().getName() + "|" + loc.getX()
						+ "|" + loc.getY() + "|" + loc.getZ();

				// saveConfig writes the change to disk at once, so the warp point persists across
				// restarts.
				getConfig().set("nspawn_location", location);
				saveConfig();
				
				p.sendMessage(ChatColor.GOLD + "[NB] Nether Ban Warp point created!");
				p.sendMessage(ChatColor.YELLOW + "[NB] Make sure the warping point is INSIDE the nether.");
	        }
	        return true;
	    }
		if (cmd.getName().equalsIgnoreCase("nbsetunban")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
			} else {
	        	Player p = (Player) sender;

				Location loc = p.getLocation();
				
				String location = loc.getWorld().getName() + "|" + loc.getX()
						+ "|" + loc.getY() + "|" + loc.getZ();

				// The unban point is kept under its own key, separate from nspawn_location.
				getConfig().set("nunspawn_location", location);
				saveConfig();
				
				p.sendMessage(ChatColor.GOLD + "[NB] Nether Unban Warp point created!");
				p.sendMessage(ChatColor.YELLOW + "[NB] Make sure the warping point is OUTSIDE the nether.");
	        }
	        return true;
	    }
		if (cmd.getName().equalsIgnoreCase("nbban")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
			} else {
				// Guards the args[0] access below.
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "[NB] Please specify a player name.");
					return true;
				}
	        	// Returns null when no online player matches the argument, which is handled just
	        	// after.
	        	Player target = this.getServer().getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(ChatColor.RED + "[NB] That player is not online.");
					return true;
				}
	        	// The target's own name is stored instead of the typed argument, so it matches
	        	// what getName returns in the join and respawn handlers.
	        	String PlayerName = target.getName();

					String location = getConfig().getString("nspawn_location");
					// Without a saved warp point the split below would have nothing to parse, so
					// /nbsetban must be run before the first ban.
					if (location == null) {
						sender.sendMessage(ChatColor.RED + "[NB] Set the nether ban warp point with /nbsetban first!");
						return true;
					}
					String[] loc = location.split("\\|");
					World world = Bukkit.getWorld(loc[0]);
					Double x = Double.parseDouble(loc[1]);
					Double y = Double.parseDouble(loc[2]);
					Double z = Double.parseDouble(loc[3]);

					Location finalloc = new Location(world, x, y, z);
					target.teleport(finalloc);
					target.sendMessage(ChatColor.RED +"[NB] You have been banned to the mighty nether!");
					// The inventory is cleared before the items are added, so the target ends up
					// holding only the 3 raw fish, 2 rotten flesh and 4 bones.
					target.getInventory().clear();
					sender.sendMessage(ChatColor.GREEN + "[NB] " + target.getDisplayName() + ChatColor.GREEN + " has been sent to nether.");
					
					// send items to player
					PlayerInventory inventory = target.getInventory();
					ItemStack itemstack = new ItemStack(Material.RAW_FISH, 3);
					ItemStack itemstack2 = new ItemStack(Material.ROTTEN_FLESH, 2);
					ItemStack itemstack3 = new ItemStack(Material.BONE, 4);
					inventory.addItem(itemstack);
					inventory.addItem(itemstack2);
					inventory.addItem(itemstack3);
					
					// Puts player on the nethers bad list
					if (!list.contains(PlayerName)) list.add(PlayerName);
					// The whole list replaces the stored value, and saving at once makes the ban
					// survive a restart.
					getConfig().set("NetherFolk", list);
					this.saveConfig();
					// The contains check stops a player who is banned twice from being added to
					// arrested twice.
					if (!arrested.contains(target)) arrested.add(target);
				
	        }
	        return true;
	    }
		if (cmd.getName().equalsIgnoreCase("nbunban")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
			} else {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "[NB] Please specify a player name.");
					return true;
				}
	        	Player target = this.getServer().getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(ChatColor.RED + "[NB] That player is not online.");
					return true;
				}
	        	String PlayerName = target.getName();
					
					// Uses the unban key, so /nbsetunban must have been run before this command
					// works.
					String location = getConfig().getString("nunspawn_location");
					if (location == null) {
						sender.sendMessage(ChatColor.RED + "[NB] Set the nether unban warp point with /nbsetunban first!");
						return true;
					}
					String[] loc = location.split("\\|");
					World world = Bukkit.getWorld(loc[0]);
					Double x = Double.parseDouble(loc[1]);
					Double y = Double.parseDouble(loc[2]);
					Double z = Double.parseDouble(loc[3]);

					// create your location
					Location finalloc = new Location(world, x, y, z);
					target.teleport(finalloc);
					sender.sendMessage(ChatColor.GREEN + "[NB] " + ChatColor.GREEN + target.getName() + " has been pulled from the nether!");
					target.sendMessage(ChatColor.GREEN +"[NB] You have been pulled from the nether. Please obey the server rules!");
					// Clearing also removes the items handed out at ban time.
					target.getInventory().clear();

					// Ban adds each name once, so this removes the player's only entry.
					list.remove(PlayerName);
					getConfig().set("NetherFolk", list);
					this.saveConfig();
					// If the target is not in arrested, nothing is removed and the call has no
					// effect.
					arrested.remove(target);
				
	        }
	        return true;
	    	}
			// Returned for any command name not matched above.
			return false;
		}
	}
