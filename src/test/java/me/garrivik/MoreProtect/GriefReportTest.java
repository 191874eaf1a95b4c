/*
 * Checks that a GriefReport survives a round trip through its export string with all of the fields
 * this test sets, and that an older line without an accusation field can still be read.
 */
package me.garrivik.MoreProtect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class GriefReportTest {

	@Test
	void exportThenFetchKeepsEveryField() {
		// The server is built first so that Bukkit.getServer() on the next line has a world named
		// "world". The empty lambda throws away everything it prints.
		new StandInServer(line -> { });
		World world = Bukkit.getServer().getWorld("world");
		GriefReport report = new GriefReport("Bob", "Alice", world.getBlockAt(1, 64, 2), 3, "Breaking stone");
		report.addBlocks(world.getBlockAt(4, 66, -1));
		report.updateAllMinsAndMaxs(4, 66, -1);
		report.addConfirmed("Mod");
		report.addDropped("Eve");
		report.addIgnored("Ann");

		GriefReport copy = new GriefReport(report.export());

		// The names go in as "Bob" and "Alice" and are expected back in lower case.
		assertEquals(Arrays.asList("bob", "alice", "world", 3, "Breaking stone"),
				Arrays.asList(copy.getSuspectName(), copy.getVictimName(), copy.getWorldName(), copy.getNumber(), copy.getAccusation()));
		// The origin (1,64,2) and the added block (4,66,-1) give the minimums x 1, y 64, z -1 and
		// the maximums x 4, y 66, z 2. The origin itself stays unchanged.
		assertEquals(Arrays.asList(1, 64, -1, 4, 66, 2, 1, 64, 2),
				Arrays.asList(copy.getMinX(), copy.getMinY(), copy.getMinZ(), copy.getMaxX(), copy.getMaxY(), copy.getMaxZ(),
						copy.getOriginX(), copy.getOriginY(), copy.getOriginZ()));
		assertEquals(new HashSet<>(Arrays.asList(world.getBlockAt(1, 64, 2), world.getBlockAt(4, 66, -1))), copy.getBlocks());
		// Status lookups ignore case ("EVE" finds "Eve"). A name on no list, such as "bob", reads
		// as UNCHECKED.
		assertEquals(Arrays.asList(ReportStatus.CONFIRMED, ReportStatus.DROPPED, ReportStatus.IGNORED, ReportStatus.UNCHECKED),
				Arrays.asList(copy.getReportStatus("mod"), copy.getReportStatus("EVE"), copy.getReportStatus("ann"), copy.getReportStatus("bob")));
		// An empty accusation must come back empty after export, not be replaced.
		report.setAccusation("");
		assertEquals("", new GriefReport(report.export()).getAccusation());
	}

	@Test
	void unversionedLineIsReadWithoutAccusation() {
		// A line with 17 semicolon-separated fields and no accusation field. The block field
		// "1<64<1>2<64<2" holds two coordinates, and "mod" in the first list after it counts as
		// confirmed.
		GriefReport report = new GriefReport("bob;alice;world;7;0;60;0;2;64;2;1;64;1;1<64<1>2<64<2;mod;no-one;no-one");

		// A missing accusation is expected to read as "None".
		assertEquals(Arrays.asList("bob", "alice", 7, "None", 2, ReportStatus.CONFIRMED),
				Arrays.asList(report.getSuspectName(), report.getVictimName(), report.getNumber(), report.getAccusation(),
						report.getCoordinates().size(), report.getReportStatus("mod")));
	}
}
