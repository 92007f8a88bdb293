// Stand-in for Bukkit's static entry point, answering from the stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
