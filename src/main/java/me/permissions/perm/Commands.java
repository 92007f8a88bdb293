/*
 * Handles five admin commands that edit a player's record in the plugin's userdata.yml and then
 * refresh that player's live permissions. Each branch checks a permission node, checks the
 * argument count and resolves an online target. It then reloads the YAML file from disk and
 * creates a record with name, default rank and an empty permission list if none exists. Finally it
 * applies the change, saves, and (except for the prefix branch) calls Main.setupPermissions, which
 * rebuilds the player's permissions from the saved file. The permissions field is shared state
 * that daddp and dremovep overwrite on each call.
 */
package me.permissions.perm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{

	/**
	 * Resolved when each executor is constructed; Main builds these executors in onEnable, after
	 * its own instance exists.
	 */
	private Main plugin = Main.getPlugin(Main.class);

	/**
	 * Scratch list that daddp and dremovep replace with a mutable copy of the stored list on every
	 * call, so nothing carries over between calls.
	 */
	ArrayList<String> permissions  = new ArrayList<String>();

	/**
	 * Empty list written as the Permissions entry when dset, dremove or daddprefix has to create a
	 * new player record.
	 */
	List<String> permlist = Arrays.asList();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("dset")) {

			if (sender.hasPermission("dragonperms.setrank")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Usage: /dset [player] [rank]");
					return true;
				}
				// Only online players are resolved, so a player who is offline gets null and the
				// command returns false.
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) { 
					return false;
				}
				// With one argument or more than two, this branch is skipped and control falls
				// through to the final return false.
				if (args.length == 2) {
					final String defaultRank = plugin.getDefaultRank();
					// Guarantees the folder and file exist, so loadConfiguration below reads an
					// empty file rather than a missing one for a fresh install.
					plugin.checkDataFile();

					File f = new File(plugin.getDataFolder(), "userdata.yml");
					FileConfiguration config = YamlConfiguration.loadConfiguration(f);
					// Records are keyed by the player's UUID string, so a renamed player keeps the
					// same entry; Name is only written when the record is first created.
					if (!config.contains(target.getUniqueId().toString())) {
						config.set(target.getUniqueId().toString() + ".Name", target.getName());
						config.set(target.getUniqueId().toString() + ".Rank", defaultRank);
						config.set(target.getUniqueId().toString() + ".Permissions", permlist);
						try {
							config.save(f);
						} catch (Exception e) {}
					}
					// The rank text is stored as typed and is not checked against the Groups
					// section; e.g. /dset Alex admin writes <uuid>.Rank: admin, and an unknown
					// name simply matches no group permissions in Main.permissionsSetter.
					config.set(target.getUniqueId().toString() + ".Rank", args[1]);
					try {
						config.save(f);
					} catch (Exception e) {}

					// Must follow the save, because setupPermissions rereads userdata.yml from
					// disk rather than using this in-memory config.
					plugin.setupPermissions(target);

					sender.sendMessage(ChatColor.GREEN + "You have changed " + ChatColor.YELLOW + target.getName() + "'s " + ChatColor.GREEN + "rank to " + ChatColor.YELLOW + args[1]);
					target.sendMessage(ChatColor.GREEN + "Your rank has been updated to " + ChatColor.YELLOW + args[1]);
					// Console and other non-player senders get the message but no sound.
					if (sender instanceof Player p) {
						p.playSound(p.getLocation(), Sound.NOTE_PIANO, 1.0f, 0.1f);
					}
					return true;
				}
			} else {
				Player p = (Player) sender;
				p.playSound(p.getLocation(), Sound.NOTE_SNARE_DRUM, 1.0f, 0.1f);
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("dremove")) {

			if (sender.hasPermission("dragonperms.removerank")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Usage: /dremove [player]");
					return true;
				}
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) {
					return false;
				}
				final String defaultRank = plugin.getDefaultRank();
				plugin.checkDataFile();

				File f = new File(plugin.getDataFolder(), "userdata.yml");
				FileConfiguration config = YamlConfiguration.loadConfiguration(f);
				if (!config.contains(target.getUniqueId().toString())) {
					config.set(target.getUniqueId().toString() + ".Name", target.getName());
					config.set(target.getUniqueId().toString() + ".Rank", defaultRank);
					config.set(target.getUniqueId().toString() + ".Permissions", permlist);
					try {
						config.save(f);
					} catch (Exception e) {}
				}
				// The rank is reset to whatever group is flagged default in config.yml, not
				// deleted.
				config.set(target.getUniqueId().toString() + ".Rank", plugin.getDefaultRank());
				try {
					config.save(f);
				} catch (Exception e) {}

				plugin.setupPermissions(target);

				sender.sendMessage(ChatColor.GREEN + "You have removed " + ChatColor.YELLOW + target.getName() + "'s " + ChatColor.GREEN + "rank");
				target.sendMessage(ChatColor.GREEN + "Your rank has been updated to " + ChatColor.YELLOW + plugin.getDefaultRank());
				if (sender instanceof Player p) {
					p.playSound(p.getLocation(), Sound.NOTE_PIANO, 1.0f, 0.1f);
				}
				return true;

			} else {
				Player p = (Player) sender;
				p.playSound(p.getLocation(), Sound.NOTE_SNARE_DRUM, 1.0f, 0.1f);
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("daddp")) {

			if (sender.hasPermission("dragonperms.addperm")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Usage: /daddp [player] [permission]");
					return true;
				}
				// Zero and one argument both print usage; more than two arguments skip every
				// branch and return false.
				if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Usage: /daddp [player] [permission]");
					return true;
				}
				if (args.length == 2) {
					Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						return false;
					}
					final String defaultRank = plugin.getDefaultRank();
					plugin.checkDataFile();

					File f = new File(plugin.getDataFolder(), "userdata.yml");
					FileConfiguration config = YamlConfiguration.loadConfiguration(f);
					// Read before the record check: getStringList yields an empty list for a
					// missing path, so a new record is created with an empty list that the add
					// below then fills.
					permissions = new ArrayList<String>(config.getStringList(target.getUniqueId().toString() + ".Permissions"));
					if (!config.contains(target.getUniqueId().toString())) {
						config.set(target.getUniqueId().toString() + ".Name", target.getName());
						config.set(target.getUniqueId().toString() + ".Rank", defaultRank);
						config.set(target.getUniqueId().toString() + ".Permissions", permissions);
						try {
							config.save(f);
						} catch (Exception e) {}
					}

					// No duplicate check, so adding the same node twice stores it twice.
					permissions.add(args[1]);

					config.set(target.getUniqueId().toString() + ".Permissions", permissions);
					try {
						config.save(f);
					} catch (Exception e) {}

					plugin.setupPermissions(target);

					sender.sendMessage(ChatColor.GREEN + "You have added a permission to " + ChatColor.YELLOW + target.getName());
					if (sender instanceof Player p) {
						p.playSound(p.getLocation(), Sound.NOTE_PIANO, 1.0f, 0.1f);
					}
					return true;
				}
			} else {
				Player p = (Player) sender;
				p.playSound(p.getLocation(), Sound.NOTE_SNARE_DRUM, 1.0f, 0.1f);
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("daddprefix")) { 

			if(sender.hasPermission("dragonperms.addprefix")){
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Usage: /daddprefix [player] [prefix]");
					return true;
				}
				if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Usage: /daddprefix [player] [prefix]");
					return true;
				}
				if (args.length == 2) {
					Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						return false;
					}
					plugin.checkDataFile();

					File f = new File(plugin.getDataFolder(), "userdata.yml");
					FileConfiguration config = YamlConfiguration.loadConfiguration(f);
					// Unlike the other branches, the new record is not saved on its own here; the
					// single save below writes both the record and the prefix.
					if (!config.contains(target.getUniqueId().toString())) {
						config.set(target.getUniqueId().toString() + ".Name", target.getName());
						config.set(target.getUniqueId().toString() + ".Rank", plugin.getDefaultRank());
						config.set(target.getUniqueId().toString() + ".Permissions", permlist);
					}
					// Stored raw; '&' colour codes are translated at chat time by Main.getPrefix,
					// which rereads the file for each message, so no permission refresh is needed.
					config.set(target.getUniqueId().toString() + ".Prefix", args[1]);
					try {
						config.save(f);
					} catch (Exception e) {}

					sender.sendMessage(ChatColor.GREEN + "You have changed " + ChatColor.YELLOW + target.getName() + "'s " + ChatColor.GREEN + "prefix to " + ChatColor.YELLOW + args[1]);
					if (sender instanceof Player p) {
						p.playSound(p.getLocation(), Sound.NOTE_PIANO, 1.0f, 0.1f);
					}
					return true;
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("dremovep")) {

			if (sender.hasPermission("dragonperms.removeperm")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Usage: /dremovep [player] [permission]");
					return true;
				}
				if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Usage: /dremovep [player] [permission]");
					return true;
				}
				if (args.length == 2) {
					Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						return false;
					}
					String defaultRank = plugin.getDefaultRank();
					plugin.checkDataFile();

					File f = new File(plugin.getDataFolder(), "userdata.yml");
					FileConfiguration config = YamlConfiguration.loadConfiguration(f);
					// Mutable copy of the stored list so remove below can change it before it is
					// written back.
					permissions = new ArrayList<String>(config.getStringList(target.getUniqueId().toString() + ".Permissions"));
					if (!config.contains(target.getUniqueId().toString())) {
						config.set(target.getUniqueId().toString() + ".Name", target.getName());
						config.set(target.getUniqueId().toString() + ".Rank", defaultRank);
						config.set(target.getUniqueId().toString() + ".Permissions", permissions);
						try {
							config.save(f);
						} catch (Exception e) {}
					}

					// Removes only the first matching entry and does nothing if the node is
					// absent; permissions granted through the player's rank group are unaffected.
					permissions.remove(args[1]);

					config.set(target.getUniqueId().toString() + ".Permissions", permissions);
					try {
						config.save(f);
					} catch (Exception e) {}

					plugin.setupPermissions(target);
					// Succeeds without sending any confirmation message or sound.
					return true;
				}
			} else {
				Player p = (Player) sender;
				p.playSound(p.getLocation(), Sound.NOTE_SNARE_DRUM, 1.0f, 0.1f);
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
			}
		}
		return false;
	}
}
