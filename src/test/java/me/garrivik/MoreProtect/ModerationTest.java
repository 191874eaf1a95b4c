/*
 * Drives the report commands end to end on a fresh TestServer per test, mostly after the GRIEF
 * script has opened report #1. It covers paging, detail views, judging with logbook entries and
 * token rewards, automatic removal, teleporting, highlighting, trust and exemption, help, alerts,
 * fix, and passing commands through to the logging plug-in. Each check compares only what run
 * returned after the previous call, so the lines from setup scripts are not part of the output
 * being checked. Player lines carry a "[Name]" prefix and console lines carry "[MoreProtect]".
 */
package me.garrivik.MoreProtect;

import static me.garrivik.MoreProtect.TestServer.assertInOrder;
import static me.garrivik.MoreProtect.TestServer.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ModerationTest {
	/**
	 * Alice places cobblestone and Bob breaks it, which is expected to open report #1 with suspect
	 * bob and victim alice. Mod is the operator who judges.
	 */
	private static final String[] GRIEF = {"join Alice", "join Bob", "join Mod op", "as Alice place 20 64 20 COBBLESTONE", "as Bob break 20 64 20"};

	/**
	 * Because run hands back and consumes the GRIEF output, callers see only what their own
	 * commands print.
	 */
	private static TestServer griefed(String... with) throws Exception {
		TestServer server = fresh(with);
		server.run(GRIEF);
		return server;
	}

	@Test
	void reportsAreListedAPageAtATime() throws Exception {
		// Three TNT placements 100 blocks apart give three reports. With 2 per page that makes 2
		// pages: #1 and #2 on page 1, #3 on page 2.
		TestServer server = fresh(Arrays.asList("reports_per_page=2"), "CoreProtect");
		server.run("join Bob", "join Mod op", "as Bob place 0 64 0 TNT", "as Bob place 100 64 0 TNT", "as Bob place 200 64 0 TNT");

		// "view p9" asks for a page beyond the last one and is expected to show page 2. The header
		// differs by sender: players get "MoreProtects Reports" and the console gets "MoreProtect
		// Reports", and both forms are pinned here.
		List<String> output = server.run("as Mod /ag", "as Mod /ag p2", "as Mod /ag view p9", "ag p2");
		assertInOrder(output, "[Mod] ----- MoreProtects Reports (page 1 of 2) -----", "[Mod] #1 - |||||||||| Unchecked (bob, 1 blocks)",
				"[Mod] #2 - |||||||||| Unchecked (bob, 1 blocks)", "[Mod] ----- MoreProtects Reports (page 2 of 2) -----",
				"[Mod] #3 - |||||||||| Unchecked (bob, 1 blocks)", "[Mod] ----- MoreProtects Reports (page 2 of 2) -----",
				"[MoreProtect] ----- MoreProtect Reports (page 2 of 2) -----", "[MoreProtect] #3 - |||||||||| Unchecked (bob, 1 blocks)");
		// Mod sees #3 exactly twice, once from "p2" and once from the clamped "p9".
		assertEquals(2, output.stream().filter(line -> line.startsWith("[Mod] #3")).count());
	}

	@Test
	void aReportIsShownInDetail() throws Exception {
		// Report 1 is looked up as "1", "#1" and from the console. "view 9" names a report that
		// does not exist.
		List<String> output = griefed("CoreProtect").run("as Mod /ag 1", "as Mod /ag #1", "as Mod /ag view 9", "ag 1");

		String[] details = {"----- MoreProtect Report #1 -----", "World: world", "Suspect: bob", "Victim: alice", "Accusation: Breaking cobblestone",
				"C: 0   I: 0   D: 0", "Blocks: 1", "Radius from origin: 0"};
		// Builds the 24 expected lines: the 8 detail lines for each of the three prefixes, in
		// order.
		assertInOrder(output, Stream.of("[Mod] ", "[Mod] ", "[MoreProtect] ").flatMap(prefix -> Arrays.stream(details).map(line -> prefix + line))
				.toArray(String[]::new));
		assertTrue(output.contains("[Mod] [MoreProtect] Report 9 doesn't exist."));
	}

	@Test
	void judgingWritesTheLogbookAndEveryThirtyFifthJudgementPaysRewardTokens() throws Exception {
		// Stopping saves the report. Setting "mod=34" in count2.txt before the restart makes Mod's
		// next judgement the thirty-fifth.
		griefed("CoreProtect").run("stop");
		Files.write(TestServer.FOLDER.resolve("count2.txt"), Arrays.asList("mod=34"));
		// A plain constructor, unlike fresh, keeps plugins/, so report #1 is loaded again.
		TestServer server = new TestServer("CoreProtect", "IdealLogbook", "RewardTokens");

		// The reward lines come before the confirm message. Each new judgement by Mod replaces the
		// previous one, leaving only D:1. The logbook numbers its entries 1 to 3.
		assertInOrder(server.run("join Mod op", "as Mod /ag confirm 1", "as Mod /ag ignore 1", "as Mod /ag drop 1", "as Mod /ag", "ag 1"),
				"[RewardTokens] Mod now has 5.0 Reward Tokens", "[Mod] Thank you! You earned 5 Reward Tokens!",
				"[Mod] [MoreProtect] You have confirmed report #1.",
				"[IdealLogbook] #1 Mod confirmed report 1", "[Mod] [MoreProtect] You have ignored report #1.", "[IdealLogbook] #2 Mod ignored report 1",
				"[Mod] [MoreProtect] You have dropped report #1.", "[IdealLogbook] #3 Mod dropped report 1",
				"[Mod] #1 - |||||||||| Dropped (bob, 1 blocks)", "[MoreProtect] C: 0   I: 0   D: 1");
	}

	@Test
	void enoughDropsRemoveAReportAndDisabledJudgingIsRefused() throws Exception {
		// With a threshold of 2, Mod's drop gives D:1 and the console's drop reaches 2, which
		// removes the report. The double space in "was  automatically" is part of the expected
		// text.
		TestServer server = fresh(Arrays.asList("number_of_drops_to_remove_report_automatically=2"), "CoreProtect");
		server.run(GRIEF);

		assertInOrder(server.run("as Mod /ag drop 1", "ag 1", "ag drop 1", "ag 1"), "[MoreProtect] C: 0   I: 0   D: 1",
				"[MoreProtect] [MoreProtect] Report #1 was  automatically removed.", "[MoreProtect] [MoreProtect] Report 1 doesn't exist.");

		// All three kinds of judgement are switched off, and each one must be refused, from a
		// player and from the console alike.
		server = fresh(Arrays.asList("enable_report_confirming=false", "enable_report_ignoring=false", "enable_report_dropping=false"), "CoreProtect");
		server.run(GRIEF);
		assertInOrder(server.run("as Mod /ag confirm 1", "as Mod /ag ignore 1", "ag drop 1"), "[Mod] [MoreProtect] Confirming reports has been disabled.",
				"[Mod] [MoreProtect] Ignoring reports has been disabled.", "[MoreProtect] [MoreProtect] Dropping reports has been disabled.");
	}

	@Test
	void removingAReport() throws Exception {
		assertInOrder(griefed("CoreProtect").run("as Mod /ag remove 1", "as Mod /ag 1"), "[Mod] [MoreProtect] Report #1 was removed.",
				"[Mod] [MoreProtect] Report 1 doesn't exist.");
	}

	@Test
	void teleportingShowsTheReportAndHighlightsIt() throws Exception {
		TestServer server = griefed("CoreProtect");

		// The teleport lands at the centre of the block, at .5. The "tick 6" gives the highlight
		// time to send its first lamp.
		assertInOrder(server.run("as Mod /ag tp 1", "tick 6"), "[Mod] teleported to 20.5 64.5 20.5", "[Mod] [MoreProtect] You have been teleported to report #1.",
				"[Mod] Suspect: bob", "[Mod] [MoreProtect] Highlighting report #1...", "[Mod] block change 20 64 20 REDSTONE_LAMP_ON");
		// With the cobblestone back at 20 64 20, the teleport is expected one block higher, at y
		// 65.5.
		server.run("as Alice place 20 64 20 COBBLESTONE");
		assertInOrder(server.run("as Mod /ag tp 1"), "[Mod] teleported to 20.5 65.5 20.5");
		// Clears the column from y 0 to 64. The teleport is then expected at y 0.5, and the
		// timeout turns a search that does not end into a failure rather than a hang.
		server.run(IntStream.rangeClosed(0, 64).mapToObj(y -> "set 20 " + y + " 20 AIR").toArray(String[]::new));
		assertInOrder(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> server.run("as Mod /ag tp 1")), "[Mod] teleported to 20.5 0.5 20.5");
	}

	@Test
	void highlightingSendsTheBlocksForFifteenCyclesOnlyWhenNear() throws Exception {
		TestServer server = griefed("CoreProtect");

		// 1000 ticks is enough for every cycle. Each of the 15 cycles sends the lamp and then the
		// real block, which is AIR because Bob broke it.
		List<String> output = server.run("as Mod /hl 1", "tick 1000");
		assertTrue(output.contains("[Mod] [MoreProtect] Highlighting report #1..."));
		assertEquals(15, output.stream().filter(line -> line.equals("[Mod] block change 20 64 20 REDSTONE_LAMP_ON")).count());
		assertEquals(15, output.stream().filter(line -> line.equals("[Mod] block change 20 64 20 AIR")).count());
		// The /hl alias is expected to issue "/ag hl 1". From (100,64,0) the report at (20,64,20)
		// is about 82 blocks away, beyond the default highlight_distance of 40. The check compares
		// the whole list, so nothing else may be printed.
		assertEquals(Arrays.asList("Mod issued server command: /ag hl 1",
				"[Mod] [MoreProtect] You are too far away from the location to highlight anything!"),
				server.run("as Mod move 100 64 0", "as Mod /ag hl 1"));
	}

	@Test
	void trustListsAndExemptions() throws Exception {
		TestServer server = fresh("CoreProtect");
		// Bob holds only moreprotect.trust, while Mod is an operator.
		server.run("join Mod op", "join Bob", "perm Bob moreprotect.trust");

		// Trusting is case-insensitive ("bob" is already trusted), trusting oneself is refused,
		// and untrusting twice reports that Bob was not trusted. The two-name form acts for
		// another player: Bob gets only the usage line, while Mod succeeds. "exempt" toggles, so
		// the same command twice exempts Carl and then frees him.
		assertInOrder(server.run("as Mod /trust Bob", "as Mod /tr bob", "as Mod /ag trust list", "as Mod /trust Mod", "as Mod /untrust Bob",
				"as Mod /ut Bob", "as Bob /trust Alice Carl", "as Mod /trust Alice Carl", "as Mod /unt Alice Carl", "as Mod /ag exempt Carl",
				"as Mod /ag exempt Carl"),
				"[Mod] You trust Bob now.", "[Mod] You already trusted bob!", "[Mod] [MoreProtect] You currently trust:", "[Mod] Bob",
				"[Mod] I really do hope you trust yourself!", "[Mod] You stopped trusting Bob.", "[Mod] You weren't trusting Bob.",
				"[Bob] /trust <player> - Trust a player", "[Mod] Alice trusts Carl now.", "[Mod] Alice no longer trusts Carl.",
				"[Mod] [MoreProtect] Carl is now exempt!", "[Mod] [MoreProtect] Carl is no longer exempt.");
	}

	@Test
	void helpShowsTheCommandsOfATopicThatThePlayerMayUse() throws Exception {
		TestServer server = fresh("CoreProtect");
		server.run("join Mod op", "join Bob", "join Jay", "perm Jay moreprotect.confirm");

		// Help lists only the commands the sender may use. Jay, holding only moreprotect.confirm,
		// sees confirm, and Bob, with no permissions, is refused.
		List<String> output = server.run("as Mod /ag help", "as Mod /ag help tp", "as Jay /ag help judge", "as Bob /ag help", "ag help hl");
		assertInOrder(output, "[Mod] /ag p<num> - View a page", "[Mod] /ag exempt <name> - Exempt a player from being checked",
				"[Mod] /ag tp <num> - Teleports you to a grief report", "[Jay] /ag confirm <num> - Confirm a grief report (you think it's grief)",
				"[Bob] [MoreProtect] You don't have permission for that.", "[MoreProtect] /ag hl <num> - Highlights a grief report's positions");
		// Jay lacks the drop permission, so the drop line must be absent.
		assertFalse(output.contains("[Jay] /ag drop <num> - Drop a grief report (you think it's NOT grief)"));
		// When exemption is disabled, the general help shows that note.
		assertInOrder(fresh(Arrays.asList("enable_exempt_people=false"), "CoreProtect").run("join Mod op", "as Mod /ag help"),
				"[Mod] [MoreProtect] The exempt feature is disabled.");
	}

	@Test
	void alertsCanBeHiddenAndShownAgain() throws Exception {
		TestServer server = fresh("CoreProtect");
		// Alerts start on, so Mod's "/alert" hides them for Mod before the first placement.
		server.run("join Mod op", "join Bob", "as Mod /alert");

		// "/ag alert" turns Mod's alerts back on from #2 onward. The console's "ag alert" hides
		// them for the console from #3.
		List<String> hidden = server.run("as Bob place 0 64 0 TNT", "as Mod /ag alert", "as Bob place 100 64 0 TNT", "ag alert", "as Bob place 200 64 0 TNT");
		assertInOrder(hidden, "[MoreProtect] !!! ALERT  #1", "[Mod] [MoreProtect] Grief alerts will be shown.", "[Mod] !!! ALERT  #2",
				"[MoreProtect] !!! ALERT  #2", "[MoreProtect] [MoreProtect] Grief alerts will NOT be shown.", "[Mod] !!! ALERT  #3");
		assertFalse(hidden.contains("[Mod] !!! ALERT  #1") || hidden.contains("[MoreProtect] !!! ALERT  #3"));
	}

	@Test
	void fixSetsBlocksBackToTheirLoggedState() throws Exception {
		TestServer server = fresh("CoreProtect");
		// Alice's placements are logged, but "set" changes the world without logging. That leaves
		// 2 64 2 empty where cobblestone was logged, and stone at 3 64 3 where a break was logged.
		server.run("join Alice", "join Mod op", "as Alice place 2 64 2 COBBLESTONE", "as Alice place 3 64 3 WOOD", "as Alice break 3 64 3",
				"set 2 64 2 AIR", "set 3 64 3 STONE");

		// A preview sends the block changes only to Mod and leaves the world as it was (still
		// AIR). Filtering by bob, who logged nothing here, changes 0 blocks. The real fix then
		// changes both blocks.
		assertInOrder(server.run("as Mod /ag fix 3 -preview", "block 2 64 2", "as Mod /ag fix 3 bob", "as Mod /ag fix 3", "block 2 64 2", "block 3 64 3"),
				"[Mod] block change 2 64 2 COBBLESTONE", "[Mod] block change 3 64 3 AIR", "[Mod] 2 changed (previewing).", "2 64 2 AIR", "[Mod] 0 changed.",
				"[Mod] 2 changed.", "2 64 2 COBBLESTONE", "3 64 3 AIR");
		// A missing radius or a negative one is answered with the usage line.
		assertInOrder(server.run("as Mod /ag fix", "as Mod /ag fix -1"), "[Mod] /ag fix <radius> - Fix gone-wrong rollbacks and restores in an area",
				"[Mod] /ag fix <radius> - Fix gone-wrong rollbacks and restores in an area");
	}

	@Test
	void logCommandsArePassedOnToTheLoggingPlugin() throws Exception {
		// Every alias is expected to become a /co command, with its arguments in lower case
		// ("u:Bob" becomes "u:bob").
		assertInOrder(griefed("CoreProtect").run("as Mod /ag inspect", "as Mod /in", "as Mod /ag lookup u:Bob t:1h", "as Mod /moreprotect inspect",
				"as Mod /mp rollback u:bob"), "Mod issued server command: /co inspect", "Mod issued server command: /co inspect",
				"Mod issued server command: /co lookup u:bob t:1h", "Mod issued server command: /co inspect",
				"Mod issued server command: /co rollback u:bob");
		// With HawkEye the target is /he. "inspect" has no HawkEye form, so it stays an /ag
		// command that is not understood.
		assertInOrder(griefed("HawkEye").run("as Mod /ag search p:bob", "as Mod /antigrief undo", "as Mod /ag inspect"),
				"Mod issued server command: /he search p:bob", "Mod issued server command: /he undo",
				"Mod issued server command: /ag inspect", "[Mod] [MoreProtect] Sorry, I don't understand what 'inspect' means.");
	}

	@Test
	void theConsoleHasItsOwnForms() throws Exception {
		// The console uses the two-name trust forms. Teleporting and highlighting are refused for
		// the console, and "alert" hides alerts for it.
		List<String> output = griefed("CoreProtect").run("ag", "ag confirm 1", "ag 1", "trust Alice Bob", "untrust Alice Bob", "ag trust Ann Bob",
				"ag tp 1", "hl 1", "alert");
		assertInOrder(output, "[MoreProtect] #1 - |||||||||| Unchecked (bob, 1 blocks)", "[MoreProtect] [MoreProtect] You have confirmed report #1.",
				"[MoreProtect] C: 1   I: 0   D: 0", "[MoreProtect] Alice trusts Bob now.", "[MoreProtect] Alice no longer trusts Bob.",
				"[MoreProtect] Ann trusts Bob now.",
				"[MoreProtect] [MoreProtect] The best way to teleport the console is throwing your laptop out of the window...",
				"[MoreProtect] [MoreProtect] The console can't see, so why highlight stuff?", "[MoreProtect] [MoreProtect] Grief alerts will NOT be shown.");
		// List.contains compares whole lines, so this rules out only lines that are exactly
		// "/moreprotect" or "/trust".
		assertFalse(output.contains("/moreprotect") || output.contains("/trust"));
	}

	@Test
	void wrongInputIsAnswered() throws Exception {
		TestServer server = griefed("CoreProtect");

		// Bob is refused the view until he is given moreprotect.view. A non-number is answered the
		// same way from a player and from the console.
		assertInOrder(server.run("as Mod /ag confirm x", "as Mod /ag foo", "as Bob /ag 1", "perm Bob moreprotect.view", "as Bob /ag 1", "ag remove x"),
				"[Mod] [MoreProtect] Sorry, but 'x' is not a number.", "[Mod] /ag confirm <num> - Confirm a grief report (you think it's grief)",
				"[Mod] [MoreProtect] Sorry, I don't understand what 'foo' means.", "[Bob] [MoreProtect] You don't have permission for that.",
				"[Bob] Suspect: bob", "[MoreProtect] [MoreProtect] Sorry, but 'x' is not a number.");
	}
}
