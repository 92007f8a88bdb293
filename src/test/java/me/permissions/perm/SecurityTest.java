package me.permissions.perm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the plug-in, through the stand-in server that loads it from plugin.yml as a server does. */
public class SecurityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		server = new Server(new PrintStream(out, true));
		server.load(new File("target/classes"), folder.getRoot());
	}

	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString();
	}

	private FileConfiguration userdata() {
		return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Security/userdata.yml"));
	}

	private String id(String name) {
		return Bukkit.getPlayer(name).getUniqueId().toString();
	}

	@Test
	public void enableCreatesTheFilesAndJoinRecordsThePlayerWithTheDefaultRank() throws Exception {
		assertTrue(new File(folder.getRoot(), "Security/config.yml").exists());
		assertTrue(new File(folder.getRoot(), "Security/userdata.yml").exists());
		type("join Alice");
		assertEquals("Alice", userdata().getString(id("Alice") + ".Name"));
		assertEquals("Member", userdata().getString(id("Alice") + ".Rank"));
		assertEquals(List.of(), userdata().get(id("Alice") + ".Permissions"));
		assertTrue(Bukkit.getPlayer("Alice").hasPermission("dragon.blockbreak"));
	}
}
