/*
 * Drives the plugin end to end by feeding text actions such as join, tp, say, die and click to a
 * console server and checking the lines it prints. Each test starts from a deleted config.yml and
 * an empty static arrested set, so no warp point or prisoner carries over between tests. The
 * played helper builds a scene with both warp points set. The banned helper reads the saved ban
 * list back from disk through a fresh plugin instance.
 */
package me.evrilin.NetherBanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

/** Plays each command and event through the stand-in console server, as its users would. */
class MainTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	@BeforeEach
	void start() throws Exception {
		// Deleted before the server is built, since building it enables the plugin, which must not
		// see points or bans from an earlier test.
		new File("plugins/NetherBanner/config.yml").delete();
		// Static, so it outlives each plugin instance and must be emptied by hand.
		Main.arrested.clear();
		server = new ConsoleServer(new PrintStream(out, true));
	}

	/** Carries out the actions; returns what the server printed meanwhile. */
	private String run(String... actions) {
		out.reset();
		for (String action : actions)
			server.act(action);
		return out.toString();
	}

	/**
	 * An expected text must end a printed line, because the separator is appended before
	 * searching: 'Plugin Disabled' matches '[NetherBanner] Plugin Disabled' but not
	 * '[NetherBanner] Plugin Disabled!'.
	 */
	private static void assertShows(String output, String... lines) {
		for (String line : lines)
			assertTrue(output.contains(line + System.lineSeparator()), () -> "no '" + line + "' in:\n" + output);
	}

	/** Steve, an operator, sets both points; Alex joins; then the actions. */
	private String played(String... actions) {
		// The left run's string is taken before the right run resets the buffer, so the setup
		// output comes first in the result.
		return run("join Steve", "op Steve", "tp Steve world_nether 10 70 10", "say Steve /nbsetban",
				"tp Steve world 5 65 5", "say Steve /nbsetunban", "join Alex") + run(actions);
	}

	/** The names a new plugin instance reads back from config.yml. */
	private static List<String> banned() {
		// A fresh instance loads config.yml on first use, so this shows what reached the disk.
		return new Main().getConfig().getStringList("NetherFolk");
	}

	@Test
	void enableAndDisableLog() {
		assertShows(out.toString(), "[NetherBanner] Plugin Enabled!");
		out.reset();
		server.plugin.onDisable();
		assertShows(out.toString(), "[NetherBanner] Plugin Disabled");
	}

	@Test
	void helpGoesToPlayersAndEveryCommandRefusesTheConsole() {
		assertShows(run("join Steve", "say Steve /nb"), "[to Steve] The NetherBanner Plugin version 2.1",
				"[to Steve] Type /nbsetunban to set the unnether warping point!");
		for (String command : new String[] { "nb", "nbsetban", "nbsetunban", "nbban Steve", "nbunban Steve" })
			assertShows(run("console " + command), "[console] [NB] This command can only be run by a player.");
	}

	@Test
	void warpPointsAreSavedOnlyInTheirOwnWorld() {
		// Steve joins in the overworld, so the ban point is refused there; after the teleport, the
		// unban point is refused inside the nether, and neither refusal writes config.yml.
		assertShows(run("join Steve", "say Steve /nbsetban", "tp Steve world_nether 1 2 3", "say Steve /nbsetunban"),
				"[to Steve] [NB] You have to be in the nether to do this!",
				"[to Steve] [NB] You have to be outside the nether to do this!");
		assertFalse(new File("plugins/NetherBanner/config.yml").exists());
		assertShows(played(), "[to Steve] [NB] Nether Ban Warp point created!",
				"[to Steve] [NB] Nether Unban Warp point created!");
		// Stored as world|x|y|z with double coordinates, so tp 10 70 10 reads back as 10.0.
		assertEquals("world_nether|10.0|70.0|10.0", new Main().getConfig().getString("nspawn_location"));
		assertEquals("world|5.0|65.0|5.0", new Main().getConfig().getString("nunspawn_location"));
	}

	@Test
	void banSendsToTheNetherWithRations() {
		// Only the attempt on the online Alex meets the missing-point refusal, while the empty and
		// the unknown names get their own messages, so those checks run before the point check.
		assertShows(run("join Steve", "join Alex", "say Steve /nbban Alex", "say Steve /nbban", "say Steve /nbban Nobody"),
				"[to Steve] [NB] Set the nether ban warp point with /nbsetban first!",
				"[to Steve] [NB] Please specify a player name.", "[to Steve] [NB] That player is not online.");
		// The lower-case name still finds Alex, and afterwards he holds exactly 3 fish, 2 rotten
		// flesh and 4 bones.
		assertShows(played("say Steve /nbban alex", "look Alex"), "[to Steve] [NB] Alex has been sent to nether.",
				"[to Alex] [NB] You have been banned to the mighty nether!",
				"[look] Alex world_nether 10.0 70.0 10.0 health 20.0 inventory [3 RAW_FISH, 2 ROTTEN_FLESH, 4 BONE]");
		assertEquals(List.of("Alex"), banned());
	}

	@Test
	void unbanPullsOutAndFrees() {
		assertShows(run("join Steve", "say Steve /nbunban Steve", "say Steve /nbunban", "say Steve /nbunban Nobody"),
				"[to Steve] [NB] Set the nether unban warp point with /nbsetunban first!",
				"[to Steve] [NB] Please specify a player name.", "[to Steve] [NB] That player is not online.");
		// Once unbanned, Alex stands at the unban point with an empty inventory and chats in the
		// plain form again.
		assertShows(played("say Steve /nbban Alex", "say Steve /nbunban Alex", "look Alex", "say Alex hi"),
				"[to Alex] [NB] You have been pulled from the nether by the staff.",
				"[look] Alex world 5.0 65.0 5.0 health 20.0 inventory []", "[broadcast] <Alex> hi");
		assertEquals(List.of(), banned());
	}

	@Test
	void respawnSendsTheBannedAndEveryOtherDeadPlayerToTheNether() {
		assertEquals("", run("join Bob", "respawn Bob"));
		assertShows(played("say Steve /nbban Alex", "respawn Alex", "look Alex"),
				"[to Alex] [NB] You have respawned into the mighty nether!", "[sound Alex] ENDERMAN_TELEPORT",
				"[look] Alex world_nether 10.0 70.0 10.0 health 20.0 inventory [3 RAW_FISH, 2 ROTTEN_FLESH, 4 BONE]");
		// Bob was never banned, yet his death sends him to the nether without rations and adds him
		// to the saved list after Alex.
		assertShows(run("join Bob", "die Bob", "respawn Bob", "look Bob", "say Bob hi"),
				"[to Bob] [NB] You have been sent to the nether for your death!", "[sound Bob] ENDERMAN_TELEPORT",
				"[look] Bob world_nether 10.0 70.0 10.0 health 20.0 inventory []", "[broadcast] [NetherBanned]Bob: hi");
		assertEquals(List.of("Alex", "Bob"), banned());
	}

	@Test
	void deathMessageOfAPrisonerIsDropped() {
		String output = played("say Steve /nbban Alex", "die Alex", "die Steve");
		assertShows(output, "[to Alex] [NB] You died inside the mighty nether!", "[broadcast] Steve died");
		assertFalse(output.contains("Alex died"));
	}

	@Test
	void chatOfAPrisonerIsCancelledAndBroadcastAsBanned() {
		assertShows(played("say Steve /nbban Alex", "say Alex hello there", "say Steve hi"),
				"[broadcast] [NetherBanned]Alex: hello there", "[cancelled] AsyncPlayerChatEvent", "[broadcast] <Steve> hi");
		assertFalse(out.toString().contains("<Alex>"));
	}

	@Test
	void commandsOfAPrisonerAreRefusedUnlessAnOperator() {
		assertShows(played("say Steve /nbban Alex", "say Alex /nb"),
				"[to Alex] [NB] You cannot send commands while banned in nether!", "[cancelled] PlayerCommandPreprocessEvent");
		assertShows(run("op Alex", "say Alex /nb"), "[to Alex] The NetherBanner Plugin version 2.1");
	}

	@Test
	void portalsAreClosedToPrisonersOnly() {
		assertShows(played("say Steve /nbban Alex", "portal Alex", "portal Steve", "look Steve"),
				"[to Alex] [NB] You can't leave through portals while banned here!", "[cancelled] PlayerPortalEvent",
				"[look] Steve world_nether 0.0 64.0 0.0 health 20.0 inventory []");
	}

	@Test
	void joinArrestsABannedPlayerAgainAfterARestart() throws Exception {
		played("say Steve /nbban Alex");
		// Clearing the static set and building a new server mimics a restart, so only config.yml
		// still records the ban.
		Main.arrested.clear();
		server = new ConsoleServer(new PrintStream(out, true));
		assertShows(run("join Alex", "say Alex hi"),
				"[to Alex] [NB] Returning you back to your torture in nether.", "[broadcast] [NetherBanned]Alex: hi");
	}

	@Test
	void pressurePlateOnARedstoneBlockFreesThePrisoner() {
		run("join Steve", "op Steve", "tp Steve world_nether 10 70 10", "say Steve /nbsetban", "join Alex",
				"say Steve /nbban Alex", "block world_nether 3 61 3 STONE_PLATE");
		// With air under the plate, the click is only cancelled, like any other click by a
		// prisoner.
		String output = run("click Alex world_nether 3 61 3");
		assertShows(output, "[cancelled] PlayerInteractEvent");
		assertFalse(output.contains("quest"));
		// The redstone block at y 60 sits directly under the plate at y 61, so a release is tried,
		// but with no unban point set it only warns.
		assertShows(run("block world_nether 3 60 3 REDSTONE_BLOCK", "click Alex world_nether 3 61 3"),
				"[to Alex] [NB] The staff have not set the unban warp point yet!");
		// Once the point exists, the same click moves Alex there, empties his inventory, is not
		// cancelled and removes his name from the saved list.
		output = run("tp Steve world 5 65 5", "say Steve /nbsetunban", "click Alex world_nether 3 61 3", "look Alex");
		assertShows(output, "[to Alex] [NB] You completed the quest so you earned you freedom!",
				"[look] Alex world 5.0 65.0 5.0 health 20.0 inventory []");
		assertFalse(output.contains("[cancelled]"));
		assertEquals(List.of(), banned());
	}

	@Test
	void interactionsOfPrisonersAreCancelled() {
		assertShows(played("say Steve /nbban Alex", "click Alex world_nether 1 1 1"),
				"[to Alex] [NB] You can't do that while you are banned in the nether!", "[cancelled] PlayerInteractEvent");
		assertEquals("", run("click Steve world 1 1 1"));
	}
}
