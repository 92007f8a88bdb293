// Stand-in for Bukkit's Player: prints what it receives; its UUID follows its name (offline mode).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {

	private final String name;
	private final Server server;
	private final List<PermissionAttachment> attachments = new ArrayList<>();

	public Player(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void sendMessage(String message) {
		server.sendMessage("to " + name + ": " + message);
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.sendMessage("sound to " + name + ": " + sound);
	}

	public PermissionAttachment addAttachment(JavaPlugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment();
		attachments.add(attachment);
		return attachment;
	}

	/**
	 * An attachment not on this player is ignored here; Bukkit throws IllegalArgumentException.
	 */
	public void removeAttachment(PermissionAttachment attachment) {
		attachments.remove(attachment);
	}

	@Override
	public boolean hasPermission(String permission) {
		for (int i = attachments.size() - 1; i >= 0; i--) {
			Boolean value = attachments.get(i).get(permission);
			if (value != null) {
				return value;
			}
		}
		// Unset permissions fall back to op status, ignoring defaults declared in plugin.yml,
		// which Bukkit would apply.
		return server.isOp(name);
	}
}
