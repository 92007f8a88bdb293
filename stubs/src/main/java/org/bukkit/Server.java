// Stand-in for a Minecraft server and its console: it loads one plug-in jar and is played by typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private JavaPlugin plugin;

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(new File(args[0]), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
			try {
				server.type(line == null ? "stop" : line);
			} catch (Exception e) {
				server.sendMessage("error: " + (e.getCause() == null ? e : e.getCause()));
			}
		} while (line != null && !line.equals("stop"));
	}

	public void load(File jar, File pluginsFolder) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		pluginsFolder.mkdirs();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), (Map<String, Map<String, String>>) description.get("commands"));
		plugin.onEnable();
	}

	public void type(String line) throws Exception {
		String[] said = line.split(": ", 2);
		String[] words = line.trim().split(" +");
		Player player = getPlayer(said.length == 2 ? said[0] : words[words.length - 1]);
		CommandSender sender = said.length == 2 ? player : this;
		if (sender != null && said[said.length - 1].startsWith("/")) {
			String[] args = said[said.length - 1].substring(1).split(" +");
			Command command = plugin.getCommand(args[0]);
			if (command == null) {
				sender.sendMessage("Unknown command");
			} else if (!command.getExecutor().onCommand(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length))) {
				// The usage is sent as stored; Bukkit's PluginCommand replaces <command> with the
				// label and sends nothing when the usage is empty.
				sender.sendMessage(command.getUsage());
			}
		} else if (said.length == 2 && player != null) {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
			fire(event);
			sendMessage(String.format(event.getFormat(), player.getName(), said[1]));
		} else if (line.equals("stop")) {
			plugin.onDisable();
		} else if (words[0].equals("op")) {
			ops.add(words[1].toLowerCase());
		} else if (words[0].equals("join") && player == null) {
			player = new Player(words[1], this);
			players.put(words[1].toLowerCase(), player);
			fire(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit") && player != null) {
			fire(new PlayerQuitEvent(player));
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("break") && player != null) {
			BlockBreakEvent event = new BlockBreakEvent(player);
			fire(event);
			sendMessage(player.getName() + " broke a block" + (event.isCancelled() ? ": cancelled" : ""));
		} else {
			sendMessage("Type join|quit|op|break NAME, [NAME: ]/COMMAND ARGS, NAME: TEXT or stop");
		}
	}

	@Override
	public void sendMessage(String message) {
		out.println(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	/**
	 * Handlers run in the order registerEvents found them, with no priorities and no
	 * ignoreCancelled handling, unlike Bukkit, which orders them by EventPriority.
	 */
	private void fire(Object event) throws Exception {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				handler.getValue().invoke(handler.getKey(), event);
			}
		}
	}
}
