/*
 * Keeps a roster of players confined to the Nether and enforces it through event listeners and a
 * set of staff commands. Confinement has two stores that are changed together. One is the
 * NetherFolk name list in the plugin config, which survives restarts; the other is the in-memory
 * arrested list of Player objects that every listener checks. Players enter the roster through
 * /nbban or by respawning after a death, are put back into memory when they join, and leave it
 * through /nbunban or by pressing a stone plate on a redstone block. Ban and unban warp points are
 * stored as world|x|y|z strings, set by /nbsetban and /nbsetunban and parsed wherever a teleport
 * is needed.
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
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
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
    * Copy of the config's NetherFolk names, taken when the field initializes. The respawn, plate
    * and unban paths edit this copy and write it back whole, so it must stay in step with the
    * config.
    */
   List<String> list = getConfig().getStringList("NetherFolk");
   /**
    * Live roster checked by every listener. It is synchronized because chat events arrive off the
    * main thread. It holds Player objects, so a player who reconnects is only matched again once
    * handleJoinEvent adds the new object.
    */
   public static List<Player> arrested = Collections.synchronizedList(new ArrayList<Player>());
   public String QuestMessage;
   public String QuestCompletedMessage;
   public Logger log;
   
   public void onEnable() {
     log = getLogger();
     getServer().getPluginManager().registerEvents(this, this);
     
     this.log.info("NetherBanner is preparing to run on your minecraft server...");
     
     this.log.info("NetherBanner is done preparing!");
     this.log.info("Plugin Enabled!");
   }
   
   public void onDisable() {
     this.log.info("NetherBanner is preparing to disable...");
     this.log.info("Plugin Disabled");
   }
   
   public static Boolean isArrested(Player p) {
     return arrested.contains(p);
   }

   @EventHandler(priority = EventPriority.HIGHEST)
   public void handlePlayerRespawn(PlayerRespawnEvent event) {
     final Player p = event.getPlayer();
     // Without a ban warp point nothing is changed and the normal respawn location stands.
     if (this.getConfig().getString("nspawn_location") == null) return;
     // Names already on the config roster are only redirected; anyone else who respawns is added
     // to the roster in the else branch.
     if (this.getConfig().getStringList("NetherFolk").contains(p.getName()))
     {
       String location = this.getConfig().getString("nspawn_location");
       // The stored value has the form world|x|y|z; for example "world_nether|12.5|64.0|-30.0"
       // splits into four parts, the world name and then three coordinates. The pipe is escaped
       // because split takes a regex.
       String[] loc = location.split("\\|");
       p.sendMessage(ChatColor.RED + "[NB] You have respawned into the mighty nether!");
       World world = Bukkit.getWorld(loc[0]);
   	   double x = Double.parseDouble(loc[1]);
   	   double y = Double.parseDouble(loc[2]);
   	   double z = Double.parseDouble(loc[3]);
   	   Location finalloc = new Location(world, x, y, z);
   	   
       p.playSound(p.getLocation(), Sound.ENDERMAN_TELEPORT, 10, 1);
       
   	   // Changing the event's respawn location moves the player without a separate teleport.
   	   event.setRespawnLocation(finalloc);
     } else {
   	  final String PlayerName = event.getPlayer().getName();
       String location = this.getConfig().getString("nspawn_location");
       String[] loc = location.split("\\|");
       p.sendMessage(ChatColor.RED + "[NB] You have been sent to the nether for your death!");
       p.sendMessage(ChatColor.GRAY + "[NB] Complete the quest to escape from the nether!");
       World world = Bukkit.getWorld(loc[0]);
   	   double x = Double.parseDouble(loc[1]);
   	   double y = Double.parseDouble(loc[2]);
   	   double z = Double.parseDouble(loc[3]);
   	   Location finalloc = new Location(world, x, y, z);
   	   
       p.playSound(p.getLocation(), Sound.ENDERMAN_TELEPORT, 10, 1);
       
   	   event.setRespawnLocation(finalloc);
   	  // Both stores are updated. The name list is written to config and saved to disk so the ban
   	  // survives a restart, and the Player goes into arrested so the listeners act on it at once.
   	  list.add(PlayerName);
      getConfig().set("NetherFolk", list);
      saveConfig();
      arrested.add(p);
     }
   }
   
   @EventHandler(priority=EventPriority.HIGHEST)
   public void onDeath(PlayerDeathEvent event) {
   final Player player = event.getEntity();
    if(isArrested(event.getEntity())) {
     // A null death message suppresses the server-wide broadcast for an arrested player's death.
     event.setDeathMessage(null);
     player.sendMessage(ChatColor.DARK_RED + "[NB] You died inside the mighty nether!");
     
    }
   }
   @EventHandler(priority = EventPriority.HIGHEST)
   public void handlePlayerChat(AsyncPlayerChatEvent event) {
   if(isArrested(event.getPlayer())){
 // The original chat is cancelled and replaced with a broadcast carrying a NetherBanned tag, so
 // every player still sees the message, but marked.
 event.setCancelled(true);
 Bukkit.broadcastMessage(ChatColor.DARK_RED + "[NetherBanned]" + ChatColor.RED + event.getPlayer().getName() + 
		 ChatColor.DARK_RED + ": " + ChatColor.GRAY + event.getMessage());
   }
   }
   
   @EventHandler(priority = EventPriority.HIGHEST)
   public void handleCommand(PlayerCommandPreprocessEvent e){
	   // Operators are checked first, so an op who is also arrested keeps commands. At HIGHEST
	   // priority this also undoes cancellations set by lower-priority listeners.
	   if(e.getPlayer().isOp()){
		   e.setCancelled(false);
	   } else if(isArrested(e.getPlayer()) && e.getMessage().startsWith("/")){
		   e.getPlayer().sendMessage(ChatColor.RED + "[NB] You cannot send commands while banned in nether!");
		   e.setCancelled(true);
	   }
   }
   
   @EventHandler(priority = EventPriority.HIGHEST)
   public void handlePortal(PlayerPortalEvent e){
	   // Cancelling the portal event keeps arrested players in the world they were sent to.
	   if(isArrested(e.getPlayer())){
		   e.setCancelled(true);
		   e.getPlayer().sendMessage(ChatColor.RED + "[NB] You can't leave through portals while banned here!");
	   }
   }
   
   @EventHandler(priority = EventPriority.HIGHEST)
   public void handleJoinEvent(PlayerJoinEvent e){
	   Player p = e.getPlayer();
	   // Rebuilds the in-memory roster from config on each join, since arrested is not persisted;
	   // without this a reconnected player would be free until banned again. The add is
	   // unconditional.
	   if(this.getConfig().getStringList("NetherFolk").contains(p.getName())){
		   p.sendMessage(ChatColor.RED + "[NB] " + ChatColor.DARK_RED + "Returning you back to your torture in nether.");
			arrested.add(p);
	   }
   }
   
   @EventHandler
   public void onInteract(PlayerInteractEvent e){
	   // The unban trigger is a stone pressure plate with a redstone block beneath it. This
	   // handler runs at normal priority, so it fires before handleInteract at HIGHEST. Removing
	   // the player from arrested here means handleInteract then finds them free and does not
	   // cancel.
	   if(e.getClickedBlock() != null && e.getClickedBlock().getType() == Material.STONE_PLATE){
		   if(e.getClickedBlock().getRelative(BlockFace.DOWN).getType() == Material.REDSTONE_BLOCK){
			   if(isArrested(e.getPlayer())) {
				   e.getPlayer().sendMessage(ChatColor.GREEN + "[NB] You have reached the nether unbanning block!");
				    final String PlayerName = e.getPlayer().getName();
				    String location = this.getConfig().getString("nunspawn_location");
				    // If no unban point exists, the player stays arrested and can try the plate
				    // again later.
				    if (location == null) {
				    	e.getPlayer().sendMessage(ChatColor.RED + "[NB] The staff have not set the unban warp point yet!");
				    	return;
				    }
				    String[] loc = location.split("\\|");
				    World world = Bukkit.getWorld(loc[0]);
					double x = Double.parseDouble(loc[1]);
					double y = Double.parseDouble(loc[2]);
					double z = Double.parseDouble(loc[3]);
					Location finalloc = new Location(world, x, y, z);
					e.getPlayer().sendMessage(ChatColor.GRAY + "[NB] You completed the quest so you earned you freedom!");
					e.getPlayer().teleport(finalloc);
					// The inventory is wiped on release, matching the wipe on ban.
					e.getPlayer().getInventory().clear();
					// List.remove(String) drops one matching name; this is the same three-step
					// update as a ban, done in reverse.
					list.remove(PlayerName);
				    getConfig().set("NetherFolk", list);
				    saveConfig();
					arrested.remove(e.getPlayer());
				}
		   }
	   }

   }
   // Cancel every interaction (doors included) while arrested
   @EventHandler(priority = EventPriority.HIGHEST)
   public void handleInteract(PlayerInteractEvent e){
	   if(isArrested(e.getPlayer())){
		   e.getPlayer().sendMessage(ChatColor.RED + "[NB] You can't do that while you are banned in the nether!");
		   e.setCancelled(true);
	   }
   }
   
   /**
    * Dispatches on the command name, not the alias label, so aliases reach the same branch. Every
    * matched branch returns true, including when it only sends an error; false is returned only
    * when no name matches, after the setup hints.
    */
   public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
     if (cmd.getName().equalsIgnoreCase("nb")) {
        // Help text is sent only to players; console senders get the error instead.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player.");
        } else {
           Player p = (Player)sender;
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
      else if(cmd.getName().equalsIgnoreCase("nbsetban")) {
         if (!(sender instanceof Player)) {
           sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player."); 
         } else {
            Player p = (Player)sender;
            // The ban point can only be recorded in a Nether-type world, and the unban point only
            // in a normal world.
            if (p.getWorld().getEnvironment() == World.Environment.NETHER)
            {
             Location loc = p.getLocation();
             // Coordinates are joined with pipes as doubles. For example, world "world_nether" at
             // 12.5, 64.0, -30.0 gives "world_nether|12.5|64.0|-30.0", the format the teleport
             // paths split back apart. Yaw and pitch are not stored.
             String location = loc.getWorld().getName() + "|" + loc.getX() + "|" + loc.getY() + "|" + loc.getZ();
             this.getConfig().set("nspawn_location", location);
                saveConfig();
             p.sendMessage(ChatColor.GOLD + "[NB] Nether Ban Warp point created!");
            }
            else
            {
            p.sendMessage(ChatColor.RED + "[NB] You have to be in the nether to do this!");
            }
         }
         return true;
      }
      else if(cmd.getName().equalsIgnoreCase("nbsetunban")) {
         if (!(sender instanceof Player)) {
           sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player."); 
         } else {
            Player p = (Player)sender;
            // Only a normal-environment world is accepted, so the End is rejected as well as the
            // Nether.
            if (p.getWorld().getEnvironment() == World.Environment.NORMAL)
            {
             Location loc = p.getLocation();
             String location = loc.getWorld().getName() + "|" + loc.getX() + "|" + loc.getY() + "|" + loc.getZ();
             this.getConfig().set("nunspawn_location", location);
                saveConfig();
             p.sendMessage(ChatColor.GOLD + "[NB] Nether Unban Warp point created!");
            }
            else
            {
            p.sendMessage(ChatColor.RED + "[NB] You have to be outside the nether to do this!");
            }
         }
         return true;
      }
      else if(cmd.getName().equalsIgnoreCase("nbban")) {
         if (!(sender instanceof Player)) {
           sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player."); 
         } else {
        	// args[0] is the only argument read; extra words are ignored.
        	if (args.length == 0) {
        		sender.sendMessage(ChatColor.RED + "[NB] Please specify a player name.");
        		return true;
        	}
        	// getPlayer resolves an online player by name, so offline players cannot be banned
        	// with this command.
        	Player target = getServer().getPlayer(args[0]);
        	if (target == null) {
        		sender.sendMessage(ChatColor.RED + "[NB] That player is not online.");
        		return true;
        	}
        	final String PlayerName = target.getName();
          String location = this.getConfig().getString("nspawn_location");
          // This is checked before anything changes, so a missing warp point leaves the target
          // untouched.
          if (location == null) {
        	  sender.sendMessage(ChatColor.RED + "[NB] Set the nether ban warp point with /nbsetban first!");
        	  return true;
          }
          String[] loc = location.split("\\|");
    	   World world = Bukkit.getWorld(loc[0]);
    	   double x = Double.parseDouble(loc[1]);
    	   double y = Double.parseDouble(loc[2]);
    	   double z = Double.parseDouble(loc[3]);
    	   Location finalloc = new Location(world, x, y, z);
           target.teleport(finalloc);
    	   target.sendMessage(ChatColor.RED + "[NB] You have been banned to the mighty nether!");
    	   target.sendMessage(ChatColor.GRAY + "[NB] Complete the quest to escape from the nether!");
    	   // The inventory is cleared before the kit is added, so the target starts with only
    	   // three stacks: 3 raw fish, 2 rotten flesh and 4 bones.
    	   target.getInventory().clear();
    	   sender.sendMessage(ChatColor.GREEN + "[NB] " + ChatColor.DARK_GREEN + target.getName() + ChatColor.GREEN + " has been sent to nether.");
           PlayerInventory inventory = target.getInventory();
    	   ItemStack itemstack = new ItemStack(Material.RAW_FISH, 3); //Raw Fish
           ItemStack itemstack2 = new ItemStack(Material.ROTTEN_FLESH, 2); //Rotten Flesh
           ItemStack itemstack3 = new ItemStack(Material.BONE, 4); //Bone
		   inventory.addItem(itemstack);
		   inventory.addItem(itemstack2);
		   inventory.addItem(itemstack3);
      
    	   // The duplicate checks keep repeat bans from adding the name or the Player twice; the
    	   // config is still rewritten each time.
    	   if (!list.contains(PlayerName)) list.add(PlayerName);
           getConfig().set("NetherFolk", list);
           saveConfig();
           if (!arrested.contains(target)) arrested.add(target);
        }
         return true;
      }
      else if(cmd.getName().equalsIgnoreCase("nbunban")) {
         if (!(sender instanceof Player)) {
           sender.sendMessage(ChatColor.RED + "[NB] This command can only be run by a player."); 
         } else {
          if (args.length == 0) {
        	  sender.sendMessage(ChatColor.RED + "[NB] Please specify a player name.");
        	  return true;
          }
          Player target = getServer().getPlayer(args[0]);
          if (target == null) {
        	  sender.sendMessage(ChatColor.RED + "[NB] That player is not online.");
        	  return true;
          }
          final String PlayerName = target.getName();
          // Unbanning an online player who is not on the roster still teleports them and clears
          // their inventory; the removals then find nothing.
          String location = this.getConfig().getString("nunspawn_location");
          if (location == null) {
        	  sender.sendMessage(ChatColor.RED + "[NB] Set the nether unban warp point with /nbsetunban first!");
        	  return true;
          }
          String[] loc = location.split("\\|");
          World world = Bukkit.getWorld(loc[0]);
      	   double x = Double.parseDouble(loc[1]);
      	   double y = Double.parseDouble(loc[2]);
      	   double z = Double.parseDouble(loc[3]);
      	   Location finalloc = new Location(world, x, y, z);
          target.teleport(finalloc);
          sender.sendMessage(ChatColor.GREEN + "[NB] " + ChatColor.DARK_GREEN + target.getName() + ChatColor.GREEN + " has been pulled from the nether!");
          target.sendMessage(ChatColor.GREEN + "[NB] You have been pulled from the nether by the staff.");
          target.getInventory().clear();
          list.remove(PlayerName);
          getConfig().set("NetherFolk", list);
          saveConfig();
          arrested.remove(target);
         }
        return true;
        }
       // Reached only for a command name that none of the branches match. Returning false lets
       // Bukkit show the command's usage.
       sender.sendMessage(ChatColor.RED + "[NB] In order to send someone to the nether you must set your nether ban warping point. "
        		+ "To do this do /nbsetban at your point inside the nether.");
       sender.sendMessage(ChatColor.RED + "[NB] In order to send someone out of nether you must set your nether ban warping point. "
        		+ "To do this do /nbsetunban at your point inside the nether.");
       return false;
     }

}
