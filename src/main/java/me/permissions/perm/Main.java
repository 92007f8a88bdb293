/*
 * Plugin entry point and event listener that keeps per-player ranks, permissions and prefixes in
 * userdata.yml, with group definitions read from config.yml under Groups. On enable it prepares
 * the data file and default config, registers itself as listener and gives each command its own
 * Commands executor. On join a record is created if missing and setupPermissions builds a fresh
 * PermissionAttachment from the rank's group permissions plus the player's own list, tracked by
 * UUID in playerPermissions and dropped on quit. Chat lines are prefixed per player, and block
 * breaking is cancelled for players lacking a node.
 */
package me.permissions.perm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{

	public static Main plugin;
	/**
	 * Maps each player's UUID to the attachment this plugin added, so setupPermissions can remove
	 * the old attachment before adding a new one.
	 */
	public HashMap<UUID, PermissionAttachment> playerPermissions = new HashMap<UUID, PermissionAttachment>();
	
	@Override
	public void onEnable() {
		checkDataFile();
		plugin = this;
		// Writes the bundled config.yml to the data folder if absent; the Groups section read by
		// getDefaultRank, getPrefix and permissionsSetter comes from it.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		this.getCommand("dset").setExecutor(new Commands());
		this.getCommand("dremove").setExecutor(new Commands());
		this.getCommand("daddp").setExecutor(new Commands());
		this.getCommand("dremovep").setExecutor(new Commands());
		this.getCommand("daddprefix").setExecutor(new Commands());
	}
	/**
	 * Creates the data folder and an empty userdata.yml when missing; a failure to create the file
	 * is ignored.
	 */
	public void checkDataFile() {
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		File userfile = new File(getDataFolder(), "userdata.yml");
		if (!userfile.exists()) {
			try {
				userfile.createNewFile();
			} catch (Exception e) {}
		}
	}
	@Override
	public void onDisable() {
		playerPermissions.clear();
	}

	/**
	 * Returns the first key under Groups whose default flag is true, in the section's key order,
	 * or null if none is flagged; e.g. member{default: true} and admin gives "member".
	 */
	public String getDefaultRank() {	
		for (String groups : getConfig().getConfigurationSection("Groups").getKeys(false)) {
			if(getConfig().contains("Groups." + groups + ".default") && (getConfig().getBoolean("Groups." + groups + ".default"))) {
				return groups;
			}
		}
		return null;
	}
	@EventHandler
        public void breakBlock(BlockBreakEvent event) {     		
        Player player = event.getPlayer();    		
        		// Players without dragon.blockbreak have every break cancelled.
        		if(!player.hasPermission("dragon.blockbreak")) {
        		event.setCancelled(true);
                player.sendMessage(ChatColor.YELLOW + "[!]" + ChatColor.RED + " You do not have permission to do that!" + ChatColor.YELLOW + " [!]");
                 }
        }   
	
	@EventHandler
	public void join(PlayerJoinEvent event) {

		Player player = event.getPlayer();
		final String defaultRank = getDefaultRank();

		checkDataFile();

		File f = new File(getDataFolder(), "userdata.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		// A record is created only on first join; later joins keep the stored rank and
		// permissions.
		if (!config.contains(player.getUniqueId().toString())) {
			config.set(player.getUniqueId().toString() + ".Name", player.getName());
			config.set(player.getUniqueId().toString() + ".Rank", defaultRank);
			config.set(player.getUniqueId().toString() + ".Permissions", new ArrayList<String>());
			try {
				config.save(f);
			} catch (Exception e) {}
		}		
		// Runs on every join so the new session gets an attachment built from the current file
		// contents.
		setupPermissions(player);
	}

	@EventHandler
	public void leave(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// Dropping the entry means the next join's setupPermissions does not try to remove an
		// attachment from the earlier session.
		playerPermissions.remove(player.getUniqueId());
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// In Bukkit's chat format %1$s is the player's display name and %2$s the message, so the
		// prefix comes first; getPrefix rereads userdata.yml for every message.
		e.setFormat(getPrefix(p) + "%1$s: %2$s");
	}

	/**
	 * Returns null with no record or no Rank; a personal Prefix wins over the group prefix, which
	 * defaults to "" if unset. E.g. Rank admin, no Prefix and Groups.admin.prefix "&c[Admin] "
	 * gives a red "[Admin] ".
	 */
	public String getPrefix(Player player) {
		File f = new File(getDataFolder(), "userdata.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		if (!config.contains(player.getUniqueId().toString())) {
			return null;
		}
		if (!config.contains(player.getUniqueId().toString() + ".Rank")) {
			return null;
		}
		if (config.contains(player.getUniqueId().toString() + ".Prefix")) {
			return ChatColor.translateAlternateColorCodes('&', config.getString(player.getUniqueId().toString() + ".Prefix"));
		}
		String rank = ChatColor.translateAlternateColorCodes('&', (config.getString(player.getUniqueId().toString() + ".Rank")));		
		return ChatColor.translateAlternateColorCodes('&', (getConfig().getString("Groups." + rank + ".prefix", "")));
	}

	/**
	 * The new attachment must be stored in the map before permissionsSetter runs, because that
	 * method fetches it from the map by UUID.
	 */
	public void setupPermissions(Player player) {
		if (playerPermissions.containsKey(player.getUniqueId())) {
			player.removeAttachment(playerPermissions.get(player.getUniqueId()));
		}
		PermissionAttachment attachment = player.addAttachment(this);
		playerPermissions.put(player.getUniqueId(), attachment);
		permissionsSetter(player.getUniqueId());
	}

	/**
	 * Only grants nodes as true; removed nodes disappear because setupPermissions always starts
	 * from a new, empty attachment.
	 */
	public void permissionsSetter(UUID uuid) {
		PermissionAttachment attachment = playerPermissions.get(uuid);
		File f = new File(getDataFolder(), "userdata.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		String rank = config.getString(uuid.toString() + ".Rank");
		if (rank != null) {
			// Group permissions come from config.yml for the rank stored in userdata.yml; a rank
			// with no matching group adds nothing.
			for (String permission : getConfig().getStringList("Groups." + rank + ".permissions")) {
				attachment.setPermission(permission, true);
				}
		}
		// Only list-valued keys of the player's section (the stored permissions) yield entries
		for (String key : config.getConfigurationSection(uuid.toString()).getKeys(false)) {
			for (String permission : config.getStringList(uuid.toString() + "." + key)) {
				attachment.setPermission(permission, true);
			}
		}	
	}
}
