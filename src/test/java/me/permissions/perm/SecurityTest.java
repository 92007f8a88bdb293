package me.permissions.perm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Constructing the Server also points Bukkit's static getPlayer at it, which bob() and the
		// assertions rely on.
		server = new Server(new PrintStream(out, true));
		// The jar argument is a class folder here, so the compiled plug-in and its plugin.yml must
		// already be in target/classes; the plug-in's data folder becomes Security under the
		// temporary root.
		server.load(new File("target/classes"), folder.getRoot());
		// As op, Alice passes every permission check the plug-in does not set for her; Bob has
		// only what the plug-in attaches.
		type("join Alice", "op Alice", "join Bob");
	}

	/**
	 * Lines of the form "NAME: ..." are said by that player; other lines go to the console, whose
	 * hasPermission is always true.
	 */
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString();
	}

	private Object bob(String key) {
		// Values sit under Bob's offline UUID, as "<uuid>.Rank"; Bob must be online, since
		// getPlayer gives null for an absent name.
		return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Security/userdata.yml")).get(Bukkit.getPlayer("Bob").getUniqueId() + "." + key);
	}

	@Test
	public void enableMakesTheFilesAndJoinRecordsThePlayerWithTheDefaultRank() {
		assertTrue(new File(folder.getRoot(), "Security/config.yml").exists());
		assertEquals(List.of("Bob", "Member", List.of()), List.of(bob("Name"), bob("Rank"), bob("Permissions")));
		assertTrue(Bukkit.getPlayer("Bob").hasPermission("dragon.blockbreak"));
	}

	@Test
	public void quitAndDisableDropThePlayersAttachments() throws Exception {
		type("quit Alice");
		// With Alice gone only Bob's entry is left; stop runs onDisable, which must clear the
		// rest.
		assertEquals(1, Main.plugin.playerPermissions.size());
		type("stop");
		assertTrue(Main.plugin.playerPermissions.isEmpty());
	}

	@Test
	public void breakingABlockNeedsDragonBlockbreak() throws Exception {
		// Once Bob is moved to Visitor his break is cancelled with a message, while Alice still
		// breaks.
		type("Alice: /dset Bob Visitor");
		assertEquals("Alice broke a block\n", type("break Alice"));
		assertEquals("to Bob: \u00a7e[!]\u00a7c You do not have permission to do that!\u00a7e [!]\nBob broke a block: cancelled\n", type("break Bob"));
		assertEquals("Bob: hi\n", type("Bob: hi"));
	}

	@Test
	public void dsetSetsTheRankWithItsPermissionsAtOnce() throws Exception {
		// The reply ends with the new rank in yellow and a piano note played to Alice, the sender.
		assertTrue(type("Alice: /dset Bob Admin").endsWith(ChatColor.YELLOW + "Admin\nsound to Alice: NOTE_PIANO\n"));
		assertEquals("Admin", bob("Rank"));
		// Checked without Bob rejoining, so the permission must be attached at once.
		assertTrue(Bukkit.getPlayer("Bob").hasPermission("dragonperms.setrank"));
	}

	@Test
	public void dremoveResetsTheRankAndDropsItsPermissionsAtOnce() throws Exception {
		type("/dset Bob Admin", "/dremove Bob");
		assertEquals("Member", bob("Rank"));
		assertFalse(Bukkit.getPlayer("Bob").hasPermission("dragonperms.setrank"));
	}

	@Test
	public void daddpAddsToEachPlayersOwnListAcrossRestarts() throws Exception {
		// stop disables the plug-in and start() builds a new server over the same temporary
		// folder, so Bob's list must come back from userdata.yml; a.node went only to Alice's own
		// list.
		type("Alice: /daddp Alice a.node", "/daddp Bob b.node", "stop");
		start();
		type("Alice: /daddp Bob c.node");
		assertEquals(List.of("b.node", "c.node"), bob("Permissions"));
		assertTrue(Bukkit.getPlayer("Bob").hasPermission("c.node"));
	}

	@Test
	public void dremovepRemovesOnlyThatPermissionAtOnce() throws Exception {
		type("Alice: /daddp Bob a.node", "Alice: /daddp Bob b.node", "Alice: /dremovep Bob a.node");
		assertEquals(List.of("b.node"), bob("Permissions"));
		assertFalse(Bukkit.getPlayer("Bob").hasPermission("a.node"));
	}

	@Test
	public void daddprefixSetsTheOwnPrefixThatChatShowsBeforeTheRanks() throws Exception {
		// Alice's prefix overwrites the console's x; Bob's chat line shows it with &b translated
		// to a colour code and no rank, while Alice, without a prefix, gets the grey [Member] tag.
		assertTrue(type("/daddprefix Bob x", "Alice: /daddprefix Bob &b[VIP]", "Bob: hi", "Alice: hi").endsWith("NOTE_PIANO\n\u00a7b[VIP]Bob: hi\n\u00a77[Member] \u00a7fAlice: hi\n"));
		// The stored prefix keeps its & code; translation happens only when chat is formatted.
		assertEquals("&b[VIP]", bob("Prefix"));
	}

	@Test
	public void commandsGiveTheirUsageForMissingArgumentsOrAnOfflinePlayer() throws Exception {
		for (String command : List.of("dset", "dremove", "daddp", "dremovep", "daddprefix")) {
			// With no arguments the reply starts with a red usage line; with Carl, who never
			// joined, it is exactly the plugin.yml usage.
			assertTrue(type("Alice: /" + command).startsWith("to Alice: " + ChatColor.RED + "Usage: /" + command + " "));
			assertEquals("to Alice: " + Main.plugin.getCommand(command).getUsage() + "\n", type("Alice: /" + command + " Carl x"));
		}
	}

	@Test
	public void commandsChangeNothingForASenderWithoutTheirPermission() throws Exception {
		for (String command : List.of("dset", "dremove", "daddp", "dremovep")) {
			// Bob gets the snare-drum sound and then the refusal for each of these four commands.
			assertTrue(type("Bob: /" + command + " Bob x").startsWith("sound to Bob: NOTE_SNARE_DRUM\nto Bob: " + ChatColor.RED + "You do not have permission to use this command!\n"));
		}
		// Only the stored data is checked for daddprefix, not its reply.
		type("Bob: /daddprefix Bob x");
		assertEquals(List.of("Member", List.of()), List.of(bob("Rank"), bob("Permissions")));
		// A missing key reads as null, so no prefix was written.
		assertEquals(null, bob("Prefix"));
	}
}
