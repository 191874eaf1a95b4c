/*
 * Covers which world events open a grief report, on fresh TestServers with one of the logging
 * plug-ins hooked. The tests place or hang blocks as one player and then break, fill, ignite or
 * empty near them as another. They check the alert, warning and notification lines and the
 * accusation text, and they check which suspects, victims and block types produce nothing at all.
 * The numbers in the report details are checked through the console's "ag" command.
 */
package me.garrivik.MoreProtect;

import static me.garrivik.MoreProtect.TestServer.assertInOrder;
import static me.garrivik.MoreProtect.TestServer.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReportingTest {

	@Test
	void breakingAnotherPlayersBlockOpensAReportAlertsAndWarns() throws Exception {
		// Ann joins without op, and the exact output check below shows she receives nothing.
		TestServer server = fresh("CoreProtect", "Notifications");
		server.run("join Alice", "join Bob", "join Mod op", "join Ann", "as Alice place 5 64 5 COBBLESTONE", "as Alice place 9 64 5 COBBLESTONE");

		List<String> output = server.run("as Bob break 5 64 5");
		// The whole output is fixed: an alert to Mod and to the console, a notification 300 wide,
		// and the warning to Bob.
		assertEquals(Arrays.asList("[Mod] !!! ALERT  #1", "[Mod] ---> Bob could be griefing alice!", "[Mod] ---> Accusation: Breaking cobblestone",
				"[MoreProtect] !!! ALERT  #1", "[MoreProtect] ---> Bob could be griefing alice!", "[MoreProtect] ---> Accusation: Breaking cobblestone",
				"[Notifications] MoreProtect (300 wide)", "[Notifications] -- Alert! #1 Breaking cobblestone -- (#ffc800)",
				"[Notifications] Bob could be griefing alice! (#ffff00)",
				"[Bob] DO NOT grief, Bob! If you grief, everything will be rollbacked, you will be banned, and you will have wasted your time."),
				output);
		// A second break near the first is expected to join report #1 silently.
		assertEquals(Arrays.asList(), server.run("as Bob break 9 64 5"));
		// Blocks 5 64 5 and 9 64 5 give 2 blocks and a radius of 4 from the origin.
		assertInOrder(server.run("ag 1"), "[MoreProtect] Blocks: 2", "[MoreProtect] Radius from origin: 4");
	}

	@Test
	void noReportForTrustedOrExemptSuspectsNorEnvironmentVictims() throws Exception {
		TestServer server = fresh("CoreProtect");
		// Bob is trusted by Alice, Carl is exempted by command, Dan is exempted by permission, and
		// "#water" acts as an environment player.
		server.run("join Alice", "join Bob", "join Carl", "join Dan", "join #water", "perm Dan moreprotect.is.exempt", "perm Alice moreprotect.trust", "as Alice /trust Bob",
				"ag exempt Carl");
		// Expected to stay silent: trusted, exempt and owner breaks, breaking the environment's
		// block, and breaking 3 63 3, where nothing was logged.
		List<String> output = server.run("as Alice place 1 64 1 WOOD", "as Bob break 1 64 1", "as Alice place 1 64 1 WOOD", "as Carl break 1 64 1",
				"as Alice place 1 64 1 WOOD", "as Dan break 1 64 1", "as Alice place 1 64 1 WOOD", "as Alice break 1 64 1",
				"as #water place 2 64 2 WOOD", "as Bob break 2 64 2", "as Bob break 3 63 3");

		assertEquals(Arrays.asList(), output);
		// Dan's permission keeps him exempt. Once Carl's exemption is toggled off, his next break
		// is reported.
		assertInOrder(server.run("as Alice place 1 64 1 WOOD", "as Dan break 1 64 1", "ag exempt Carl", "as Alice place 1 64 1 WOOD", "as Carl break 1 64 1"),
				"[MoreProtect] [MoreProtect] Carl is no longer exempt.", "[MoreProtect] ---> Carl could be griefing alice!");
	}

	@Test
	void breakingIsLookedUpInLogBlockPrismAndHawkEye() throws Exception {
		for (String logger : new String[] {"LogBlock", "Prism", "HawkEye"}) {
			// Breaking 5 63 5, which nobody placed, must not report. Only the break of Alice's
			// block at 5 64 5 does.
			assertInOrder(fresh(logger).run("join Alice", "join Bob", "as Alice place 5 64 5 COBBLESTONE", "as Bob break 5 63 5", "as Bob break 5 64 5"),
					"[MoreProtect] Successfully hooked into " + logger + "!", "[MoreProtect] ---> Bob could be griefing alice!",
					"[MoreProtect] ---> Accusation: Breaking cobblestone");
		}
	}

	@Test
	void fillingABucketFromAnotherPlayersWater() throws Exception {
		// Filling a bucket is reported only when log_water_bucket_filling is on.
		TestServer server = fresh(Arrays.asList("log_water_bucket_filling=true"), "CoreProtect");
		server.run("join Alice", "join Bob", "as Alice empty 3 63 3 UP WATER_BUCKET");

		// Filling removes the water, leaving 3 64 3 as AIR.
		assertInOrder(server.run("as Bob fill 3 63 3 UP", "block 3 64 3"), "[MoreProtect] ---> Bob could be griefing alice!",
				"[MoreProtect] ---> Accusation: Filling water bucket", "3 64 3 AIR");
		// With the default setting, the same fill reports nothing.
		assertFalse(fresh("CoreProtect").run("join Alice", "join Bob", "as Alice empty 3 63 3 UP WATER_BUCKET", "as Bob fill 3 63 3 UP")
				.stream().anyMatch(line -> line.contains("Bob could")));
	}

	@Test
	void placingLavaWaterTntOrFireIsReportedButNotSandOrStone() throws Exception {
		// The placements are 100 apart, so each reported one is a separate report, as in the
		// paging test.
		List<String> output = fresh("CoreProtect").run("join Bob", "as Bob place 0 64 0 LAVA", "as Bob place 100 64 0 WATER",
				"as Bob place 200 64 0 TNT", "as Bob place 300 64 0 FIRE", "as Bob place 400 64 0 SAND", "as Bob place 500 64 0 STONE", "ag");

		assertInOrder(output, "[MoreProtect] ---> Accusation: Placing lava", "[MoreProtect] ---> Accusation: Placing water",
				"[MoreProtect] ---> Accusation: Placing tnt", "[MoreProtect] ---> Accusation: Placing fire",
				"[MoreProtect] ----- MoreProtect Reports (page 1 of 1) -----", "[MoreProtect] #4 - |||||||||| Unchecked (bob, 1 blocks)");
		// Four reports and no #5 show that sand and stone open nothing.
		assertFalse(output.stream().anyMatch(line -> line.startsWith("[MoreProtect] #5")));
	}

	@Test
	void emptyingABucketIsOneReport() throws Exception {
		List<String> output = fresh("CoreProtect").run("join Bob", "as Bob empty 0 63 0 UP LAVA_BUCKET", "block 0 64 0", "ag");

		// Lava from a bucket has no victim ("no-one"). The one report holds 2 blocks.
		assertInOrder(output, "[MoreProtect] ---> Bob could be griefing no-one!", "[MoreProtect] ---> Accusation: Using lava bucket", "0 64 0 LAVA",
				"[MoreProtect] #1 - |||||||||| Unchecked (bob, 2 blocks)");
		// A single ALERT line confirms that emptying the bucket opened only one report.
		assertEquals(1, output.stream().filter(line -> line.contains("ALERT")).count());
	}

	@Test
	void lightingAFireOnAnotherPlayersBlock() throws Exception {
		List<String> output = fresh("CoreProtect").run("join Alice", "join Bob", "as Alice place 4 64 4 WOOD", "as Bob ignite 4 64 4 UP",
				"block 4 65 4");

		// Igniting Alice's wood is expected to give two reports: lighting fire against alice, then
		// placing fire against no-one.
		assertInOrder(output, "[MoreProtect] !!! ALERT  #1", "[MoreProtect] ---> Bob could be griefing alice!", "[MoreProtect] ---> Accusation: Lighting fire",
				"[MoreProtect] !!! ALERT  #2", "[MoreProtect] ---> Bob could be griefing no-one!", "[MoreProtect] ---> Accusation: Placing fire",
				"4 65 4 FIRE");
	}

	@Test
	void breakingAnotherPlayersPainting() throws Exception {
		assertInOrder(fresh("CoreProtect").run("join Alice", "join Bob", "as Alice hang 2 65 2 PAINTING", "as Bob unhang 2 65 2"),
				"[MoreProtect] ---> Bob could be griefing alice!", "[MoreProtect] ---> Accusation: Removing painting");
	}
}
