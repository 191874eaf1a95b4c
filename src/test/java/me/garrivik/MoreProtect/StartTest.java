/*
 * Checks the start and stop of the plug-in through fresh and restarted TestServers. It covers the
 * default configuration file written on the first start and the startup messages about hooked
 * plug-ins. It also covers how changed or invalid configuration lines are read back and rewritten,
 * and which data a stop saves for the next start to load.
 */
package me.garrivik.MoreProtect;

import static me.garrivik.MoreProtect.TestServer.assertInOrder;
import static me.garrivik.MoreProtect.TestServer.file;
import static me.garrivik.MoreProtect.TestServer.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startWritesTheDefaultsAndHooksThePluginsNamedByWith() throws Exception {
		// The startup messages must appear in this order, ending with the enabled line.
		assertInOrder(fresh("CoreProtect", "Notifications", "IdealLogbook").run(),
				"[MoreProtect] Configuration was not found, but will be created.",
				"[MoreProtect] Successfully connected to Notifications! :)",
				"[MoreProtect] Hooked into IdealLogbook stand-in!",
				"[MoreProtect] Successfully hooked into CoreProtect!",
				"[MoreProtect] MoreProtect 1.0 enabled!");
		List<String> configuration = file("configuration.txt");
		assertTrue(configuration.containsAll(Arrays.asList("number_of_drops_to_remove_report_automatically=0", "report_distance=20",
				"highlight_distance=40", "log_water_bucket_filling=false", "reports_per_page=7", "search_time_limit=360000000",
				"enable_report_dropping=true")));
		assertInOrder(configuration, "# Whether to check for people filling water buckets", "log_water_bucket_filling=false",
				"# Whether to check for people filling lava buckets", "log_lava_bucket_filling=false");
		// Counts every setting line, meaning any line that is not a comment and contains "=".
		assertEquals(42, configuration.stream().filter(line -> !line.startsWith("#") && line.contains("=")).count());

		// With no plug-ins named, both hooks report that nothing was found.
		assertInOrder(fresh().run(), "[MoreProtect] Notifications plugin not found.", "[MoreProtect] No valid logging plugin found!");
	}

	@Test
	void settingsAreReadBackFromAChangedFile() throws Exception {
		// The changed file holds bad values. "ture" must become false and -5 goes back to the
		// default 40. "reports_per_page =3" has a space in its key, and "x" and "0" are rejected,
		// so 7 stays. The commented line leaves log_tnt_placing at its default, true.
		TestServer server = fresh(Arrays.asList("report_distance=0", "enable_alerts=false", "enable_warnings=ture",
				"highlight_distance=-5", "reports_per_page =3", "reports_per_page=x", "reports_per_page=0", "# log_tnt_placing=false"), "CoreProtect");

		List<String> configuration = file("configuration.txt");
		assertTrue(configuration.containsAll(Arrays.asList("report_distance=0", "enable_alerts=false", "enable_warnings=false",
				"highlight_distance=40", "reports_per_page=7", "log_tnt_placing=true")));
		// With report_distance 0, TNT one block away still opens its own report, #2.
		List<String> output = server.run("join Bob", "as Bob place 0 64 0 TNT", "as Bob place 1 64 0 TNT", "ag");
		assertInOrder(output, "[MoreProtect] #1 - |||||||||| Unchecked (bob, 1 blocks)", "[MoreProtect] #2 - |||||||||| Unchecked (bob, 1 blocks)");
		assertFalse(output.stream().anyMatch(line -> line.contains("ALERT") || line.contains("DO NOT grief")));
	}

	@Test
	void dataIsSavedAtStopAndLoadedAtTheNextStart() throws Exception {
		// The stop saves the confirmed report, Mod's trust in Ann, the hidden alerts and Carl's
		// exemption.
		fresh("CoreProtect").run("join Bob", "join Mod op", "as Bob place 0 64 0 TNT", "as Mod /ag confirm 1", "as Mod /trust Ann",
				"as Mod /alert", "ag exempt Carl", "trust Alice Bob", "untrust Alice Bob", "stop");
		assertTrue(Files.exists(TestServer.FOLDER.resolve("reports.txt")));

		// Restarting without fresh loads that data again. The trusted name comes back as "ann",
		// and "/alert" now turns alerts back on.
		List<String> output = new TestServer("CoreProtect").run("join Mod op", "join Carl", "as Mod /ag 1", "as Mod /trust list",
				"as Mod /alert", "as Carl place 9 64 9 TNT");
		assertInOrder(output, "[Mod] Suspect: bob", "[Mod] Accusation: Placing tnt", "[Mod] C: 1   I: 0   D: 0",
				"[Mod] [MoreProtect] You currently trust:", "[Mod] ann",
				"[Mod] [MoreProtect] Grief alerts will be shown.");
		// Carl's exemption was kept, so his TNT is not reported.
		assertFalse(output.contains("[MoreProtect] ---> Carl could be griefing no-one!"));
		// Mod's single confirm is recorded as "mod=1".
		assertEquals(Arrays.asList("mod=1"), file("count1.txt"));
	}
}
