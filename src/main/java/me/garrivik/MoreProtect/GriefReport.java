/*
 * Holds one grief report: suspect and victim names, a world, a set of block coordinates, a
 * bounding box with an origin point, a report number, an accusation text, and three name sets
 * recording who confirmed, dropped or ignored it. Blocks are stored as x,y,z triples and turned
 * back into Block objects on demand through the world looked up by name, with the result cached
 * until resetBlockCache is called. The box and origin drive getRadius, while the judgement sets
 * feed getReportStatus and a ten-bar colored summary. export writes the fields as one
 * semicolon-separated line, and fetch reads that line, or an older unversioned one, back into the
 * same fields.
 */
package me.garrivik.MoreProtect;

import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class GriefReport implements Exportable {

	/**
	 * Blocks built by getBlocks; package-visible and replaced with an empty set by
	 * resetBlockCache, which makes the next getBlocks rebuild it.
	 */
	HashSet<Block> blockCache;
	/**
	 * Builds a report entirely from a line in the export format; see fetch for which layouts are
	 * accepted.
	 */
	public GriefReport(String data) {
		fetch(data);
	}

	/**
	 * setWorld must run before setBlocks, because addBlocks keeps only blocks whose world name
	 * matches worldName. The box collapses to the single block, which is also the origin, so a
	 * fresh report has radius 0.
	 */
	public GriefReport(String suspectName, String victimName, Block b, int number, String accusation) {
		this.setSuspectName(suspectName);
		this.setVictimName(victimName);
		this.setWorld(b.getWorld());
		this.setAccusation(accusation);
		this.setBlocks(b);
		this.setMinX(b.getX());
		this.setMinY(b.getY());
		this.setMinZ(b.getZ());
		this.setMaxX(b.getX());
		this.setMaxY(b.getY());
		this.setMaxZ(b.getZ());
		this.setOriginX(b.getX());
		this.setOriginY(b.getY());
		this.setOriginZ(b.getZ());
		this.setNumber(number);
		this.confirmed = new HashSet<String>();
		this.ignored = new HashSet<String>();
		this.dropped = new HashSet<String>();
		resetBlockCache();
	}

	public void resetBlockCache() {
		blockCache = new HashSet<Block>();
	}

	private String suspectName;

	public String getSuspectName() {
		return suspectName;
	}

	public Player getSuspectPlayer() {
		return Bukkit.getServer().getPlayer(getSuspectName());
	}

	public OfflinePlayer getSuspectOfflinePlayer() {
		return Bukkit.getServer().getOfflinePlayer(getSuspectName());
	}

	/**
	 * Lowercases the name, so getSuspectPlayer and export always use the lowercase form; a null
	 * name throws NullPointerException.
	 */
	public void setSuspectName(String suspectName) {
		this.suspectName = suspectName.toLowerCase();
	}

	public void setSuspectPlayer(Player suspectPlayer) {
		this.setSuspectName(suspectPlayer.getName());
	}

	public void setSuspectOfflinePlayer(OfflinePlayer suspectOfflinePlayer) {
		this.setSuspectName(suspectOfflinePlayer.getName());
	}

	private String victimName;

	public String getVictimName() {
		return victimName;
	}

	public Player getVictimPlayer() {
		return Bukkit.getServer().getPlayer(getVictimName());
	}

	public OfflinePlayer getVictimOfflinePlayer() {
		return Bukkit.getServer().getOfflinePlayer(getVictimName());
	}

	public void setVictimName(String victimName) {
		this.victimName = victimName.toLowerCase();
	}

	public void setVictimPlayer(Player victimPlayer) {
		this.setVictimName(victimPlayer.getName());
	}

	public void setVictimOfflinePlayer(OfflinePlayer victimOfflinePlayer) {
		this.setVictimName(victimOfflinePlayer.getName());
	}

	private String worldName;

	public String getWorldName() {
		return worldName;
	}

	public World getWorld() {
		return Bukkit.getServer().getWorld(getWorldName());
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	public void setWorld(World world) {
		setWorldName(world.getName());
	}

	private String accusation;

	public String getAccusation() {
		return accusation;
	}

	public void setAccusation(String accusation) {
		this.accusation = accusation;
	}

	/**
	 * Each entry is an {x, y, z} array. Arrays compare by identity in a HashSet, so adding the
	 * same position twice keeps two entries.
	 */
	private HashSet<Integer[]> coordinates = new HashSet<Integer[]>();

	private int minX;

	private int minY;

	private int minZ;

	private int maxX;

	private int maxY;

	private int maxZ;

	private int originX;

	private int originY;

	private int originZ;

	private int number;
	
	private HashSet<String> confirmed;

	private HashSet<String> dropped;

	private HashSet<String> ignored;
	
	/**
	 * Returns the live set, not a copy, so changes the caller makes alter the report.
	 */
	public HashSet<Integer[]> getCoordinates() {
		return coordinates;
	}
	
	/**
	 * Returns the cached blocks whenever the cache is non-empty, even if coordinates changed
	 * since; otherwise resolves each triple in the world looked up by worldName and caches the
	 * result. Returns null when that world is not loaded, and an empty set when there are no
	 * coordinates.
	 */
	public HashSet<Block> getBlocks() {
		if(blockCache != null && blockCache.size() > 0)
			return blockCache;
		World w = getWorld();
		if(w == null)
			return null;
		HashSet<Block> result = new HashSet<Block>();
		Iterator<Integer[]> i = coordinates.iterator();
		while(i.hasNext()) {
			Integer[] entry = i.next();
			result.add(w.getBlockAt(entry[0], entry[1], entry[2]));
		}
		blockCache = result;
		return result;
	}

	public void clearCoordinates() {
		coordinates = new HashSet<Integer[]>();
	}

	public void setCoordinates(HashSet<Integer[]> coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * Replaces the coordinates with the given blocks that lie in this report's world; neither the
	 * box nor the block cache is updated.
	 */
	public void setBlocks(HashSet<Block> blocks) {
		clearCoordinates();
		addBlocks(blocks);
	}

	public void setBlocks(Block... blocks) {
		clearCoordinates();
		addBlocks(blocks);
	}

	public void addCoordinates(HashSet<Integer[]> coordinates) {
		this.coordinates.addAll(coordinates);
	}

	public void addCoordinates(Integer[]... coordinates){
		for(int i = 0;i<coordinates.length;i++){
			this.coordinates.add(coordinates[i]);
		}
	}
	
	public void addCoordinate(int x, int y, int z) {
		coordinates.add(new Integer[] {x, y, z});
	}

	/**
	 * Compares world names ignoring case, so worldName must be set first; if it is null no block
	 * matches.
	 */
	public void addBlocks(HashSet<Block> blocks) {
		Iterator<Block> i = blocks.iterator();
		while(i.hasNext()) {
			Block b = i.next();
			if(b.getWorld().getName().equalsIgnoreCase(worldName))
				coordinates.add(new Integer[] { b.getX(), b.getY(), b.getZ() });
		}
	}

	public void addBlocks(Block... blocks){
		for(int i = 0;i<blocks.length;i++){
			Block b = blocks[i];
			if(b.getWorld().getName().equalsIgnoreCase(worldName))
				coordinates.add(new Integer[] { b.getX(), b.getY(), b.getZ() });
		}
	}
	
	public int getMinX() {
		return minX;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	/**
	 * Moves minX only when x is smaller; the update methods grow the box to include a point, while
	 * the set methods overwrite it.
	 */
	public void updateMinX(int x) {
		minX = Math.min(minX, x);
	}

	public int getMinY() {
		return minY;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public void updateMinY(int y) {
		minY = Math.min(minY, y);
	}

	public int getMinZ() {
		return minZ;
	}

	public void setMinZ(int minZ) {
		this.minZ = minZ;
	}

	public void updateMinZ(int z) {
		minZ = Math.min(minZ, z);
	}

	public int getMaxX() {
		return maxX;
	}

	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public void updateMaxX(int x) {
		maxX = Math.max(maxX, x);
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public void updateMaxY(int y) {
		maxY = Math.max(maxY, y);
	}

	public int getMaxZ() {
		return maxZ;
	}

	public void setMaxZ(int maxZ) {
		this.maxZ = maxZ;
	}

	public void updateMaxZ(int z) {
		maxZ = Math.max(maxZ, z);
	}

	public void updateAllMins(int x, int y, int z) {
		this.updateMinX(x);
		this.updateMinY(y);
		this.updateMinZ(z);
	}

	public void updateAllMaxs(int x, int y, int z) {
		this.updateMaxX(x);
		this.updateMaxY(y);
		this.updateMaxZ(z);
	}

	/**
	 * Widens the box to contain (x, y, z); e.g. a box spanning 0..2 on x, given x=5, spans 0..5.
	 */
	public void updateAllMinsAndMaxs(int x, int y, int z) {
		this.updateAllMins(x, y, z);
		this.updateAllMaxs(x, y, z);
	}

	public int getOriginX() {
		return originX;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public int getOriginY() {
		return originY;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public int getOriginZ() {
		return originZ;
	}

	public void setOriginZ(int originZ) {
		this.originZ = originZ;
	}

	/**
	 * Adds 0.5 to each coordinate to place the location at the centre of the origin block; returns
	 * null if the world is not loaded.
	 */
	public Location getOriginLocation() {
		World w = getWorld();
		if(w == null)
			return null;
		return new Location(w, originX + 0.5, originY + 0.5, originZ + 0.5);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public HashSet<String> getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(HashSet<String> confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Moves the lowercased name into confirmed and out of the other two sets, so a name sits in at
	 * most one set. Returns true only when the name was in none of the three before, i.e. a first
	 * judgement rather than a change.
	 */
	public boolean addConfirmed(String name) {
		boolean newJudgement = !confirmed.contains(name.toLowerCase()) && !dropped.contains(name.toLowerCase()) && !ignored.contains(name.toLowerCase());
		confirmed.add(name.toLowerCase());
		dropped.remove(name.toLowerCase());
		ignored.remove(name.toLowerCase());
		return newJudgement;
	}

	public HashSet<String> getDropped() {
		return dropped;
	}

	public void setDropped(HashSet<String> dropped) {
		this.dropped = dropped;
	}

	/**
	 * Same rule as addConfirmed, with dropped as the target set.
	 */
	public boolean addDropped(String name) {
		boolean newJudgement = !confirmed.contains(name.toLowerCase()) && !dropped.contains(name.toLowerCase()) && !ignored.contains(name.toLowerCase());
		confirmed.remove(name.toLowerCase());
		dropped.add(name.toLowerCase());
		ignored.remove(name.toLowerCase());
		return newJudgement;
	}

	public HashSet<String> getIgnored() {
		return ignored;
	}

	public void setIgnored(HashSet<String> ignored) {
		this.ignored = ignored;
	}

	/**
	 * Same rule as addConfirmed, with ignored as the target set.
	 */
	public boolean addIgnored(String name) {
		boolean newJudgement = !confirmed.contains(name.toLowerCase()) && !dropped.contains(name.toLowerCase()) && !ignored.contains(name.toLowerCase());
		confirmed.remove(name.toLowerCase());
		dropped.remove(name.toLowerCase());
		ignored.add(name.toLowerCase());
		return newJudgement;
	}

	public ReportStatus getReportStatus(Player p) {
		return getReportStatus(p.getName());
	}

	/**
	 * Checks confirmed, then dropped, then ignored, on the lowercased name; a name in none of them
	 * is UNCHECKED.
	 */
	public ReportStatus getReportStatus(String name) {
		if(confirmed.contains(name.toLowerCase()))	return ReportStatus.CONFIRMED;
		if(dropped.contains(name.toLowerCase()))	return ReportStatus.DROPPED;
		if(ignored.contains(name.toLowerCase()))	return ReportStatus.IGNORED;
		else										return ReportStatus.UNCHECKED;
	}

	// Ten colored bars summarizing the confirmed, ignored and dropped judgements
	public String getGenericReportStatus() {
		int confirmedSize = confirmed.size();
		int ignoredSize = ignored.size();
		int droppedSize = dropped.size();
		int size = confirmedSize + ignoredSize + droppedSize;
		String result = "";
		// With more than five judgements the ten bars are proportional, with the confirmed share
		// and the confirmed-plus-ignored share rounded to tenths as cut points. E.g. 4 confirmed,
		// 1 ignored, 2 dropped: 4/7 rounds to 6 and 5/7 to 7, giving 6 green, 1 yellow, 3 red.
		if(size > 5) {
			double confirmedPart = (double)confirmedSize / size;
			double ignoredPart = (double)ignoredSize / size + confirmedPart;
			int confirmedTenths = (int) Math.round(confirmedPart * 10);
			int ignoredTenths = (int) Math.round(ignoredPart * 10);
			for(int i = 0; i < confirmedTenths; i++)
				result += ChatColor.GREEN + "|";
			for(int i = confirmedTenths; i < ignoredTenths; i++)
				result += ChatColor.YELLOW + "|";
			for(int i = ignoredTenths; i < 10; i++)
				result += ChatColor.RED + "|";
			return result;
		}
		// With five or fewer, each judgement takes two bars and dark gray pads the rest, so the
		// total is ten; e.g. 2 confirmed and 1 dropped give 4 green, 2 red, 4 gray.
		for(int i = 0; i < confirmedSize; i++) {
			result += ChatColor.GREEN + "|";
			result += ChatColor.GREEN + "|";
		} for(int i = 0; i < ignoredSize; i++) {
			result += ChatColor.YELLOW + "|";
			result += ChatColor.YELLOW + "|";
		} for(int i = 0; i < droppedSize; i++) {
			result += ChatColor.RED + "|";
			result += ChatColor.RED + "|";
		} for(int i = 0; i < 5 - size; i++) {
			result += ChatColor.DARK_GRAY + "|";
			result += ChatColor.DARK_GRAY + "|";
		} return result;
	}

	/**
	 * Takes the largest distance from the origin to any of the eight box corners and rounds it up.
	 * E.g. origin (0,0,0) and box (0,0,0)..(3,4,0): the farthest corner is (3,4,0) at distance 5,
	 * so the radius is 5 and getWideRadius 6.
	 */
	public int getRadius(){
		return (int) Math.ceil(Math.max(Math.max(Math.max(distance(minX, minY, minZ), distance(minX, minY, maxZ)), Math.max(distance(minX, maxY, minZ), distance(minX, maxY, maxZ))), Math.max(Math.max(distance(maxX, minY, minZ), distance(maxX, minY, maxZ)), Math.max(distance(maxX, maxY, minZ), distance(maxX, maxY, maxZ)))));
	}

	public int getWideRadius(){
		return getRadius() + 1;
	}

	private double distance(int x2, int y2, int z2){
		return distance(originX, originY, originZ, x2, y2, z2);
	}

	private static double distance(int x1, int y1, int z1, int x2, int y2, int z2){
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
	}

	/**
	 * Layout:
	 * version;suspect;victim;world;number;minX;minY;minZ;maxX;maxY;maxZ;originX;originY;originZ;coordinates;confirmed;dropped;ignored;accusation,
	 * 19 fields. Coordinates are written as x<y<z joined by > (or none), and each name set is
	 * joined by > (or no-one).
	 */
	public String export() {
		int version = 1;
		String result = version + ";" + suspectName + ";" + victimName + ";" + worldName + ";" + number + ";" + minX + ";" + minY + ";" + minZ + ";" + maxX + ";" + maxY + ";" + maxZ + ";" + originX + ";" + originY + ";" + originZ + ";";
		if(coordinates.size() > 0) {
			Iterator<Integer[]> coordIterator = coordinates.iterator();
			boolean first = true;
			while(coordIterator.hasNext()) {
				if(first)
					first = false;
				else
					result += ">";
				Integer[] entry = coordIterator.next();
				// E.g. two blocks give 10<64<-5>11<64<-5.
				result += entry[0].intValue() + "<" + entry[1].intValue() + "<" + entry[2].intValue();
			}
		} else result += "none";
		result += ";";
		if(confirmed.size() > 0) {
			Iterator<String> confirmedIterator = confirmed.iterator();
			boolean first = true;
			while(confirmedIterator.hasNext()) {
				if(first)
					first = false;
				else
					result += ">";
				result += confirmedIterator.next();
			}
		} else result += "no-one";
		result += ";";
		if(dropped.size() > 0) {
			Iterator<String> droppedIterator = dropped.iterator();
			boolean first = true;
			while(droppedIterator.hasNext()) {
				if(first)
					first = false;
				else
					result += ">";
				result += droppedIterator.next();
			}
		} else result += "no-one";
		result += ";";
		if(ignored.size() > 0) {
			Iterator<String> ignoredIterator = ignored.iterator();
			boolean first = true;
			while(ignoredIterator.hasNext()) {
				if(first)
					first = false;
				else
					result += ">";
				result += ignoredIterator.next();
			}
		} else result += "no-one";
		result += ";";
		// The accusation goes last so fetch can take the remainder of the line for it.
		result += getAccusation();
		return result;
	}

	/**
	 * Up to 18 fields is read as the unversioned layout: no version field and no accusation, which
	 * is set to "None". Longer data must start with version 1; any other or unparsable version
	 * leaves every field untouched. The accusation is the rest of the line, kept whole even when
	 * empty or holding ";".
	 */
	public void fetch(String data) {
		// The limit of 19 stops splitting after the 18th separator, so the accusation keeps any ;
		// it holds, and trailing empty fields are kept rather than dropped.
		String[] fields = data.split(";", 19);
		// The unversioned layout has the same order as export without the version and accusation.
		// Fewer than 17 fields throws ArrayIndexOutOfBoundsException, and a bad number throws
		// NumberFormatException after the earlier fields are already set.
		if(fields.length <= 18) {
			setSuspectName(fields[0]);
			setVictimName(fields[1]);
			setWorldName(fields[2]);
			setNumber(Integer.parseInt(fields[3]));
			setMinX(Integer.parseInt(fields[4]));
			setMinY(Integer.parseInt(fields[5]));
			setMinZ(Integer.parseInt(fields[6]));
			setMaxX(Integer.parseInt(fields[7]));
			setMaxY(Integer.parseInt(fields[8]));
			setMaxZ(Integer.parseInt(fields[9]));
			setOriginX(Integer.parseInt(fields[10]));
			setOriginY(Integer.parseInt(fields[11]));
			setOriginZ(Integer.parseInt(fields[12]));
			clearCoordinates();
			if(!fields[13].equalsIgnoreCase("none")) {
				String[] entries = fields[13].split(">");
				for(String part : entries) {
					String[] coords = part.split("<");
					addCoordinate(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), Integer.parseInt(coords[2]));
				}
			}
			// Fresh sets are made before names are added through the add methods, so a name listed
			// in several sets ends up only in the last: ignored over dropped over confirmed.
			confirmed = new HashSet<String>();
			dropped = new HashSet<String>();
			ignored = new HashSet<String>();
			if(!fields[14].equalsIgnoreCase("no-one")) {
				String[] entries = fields[14].split(">");
				for(String part : entries) {
					addConfirmed(part);
				}
			}
			if(!fields[15].equalsIgnoreCase("no-one")) {
				String[] entries = fields[15].split(">");
				for(String part : entries) {
					addDropped(part);
				}
			}
			if(!fields[16].equalsIgnoreCase("no-one")) {
				String[] entries = fields[16].split(">");
				for(String part : entries) {
					addIgnored(part);
				}
			}
			setAccusation("None");
			// Clears the cache so getBlocks resolves the newly read coordinates.
			resetBlockCache();
		} else {
			int version = 0;
			try {
				version = Integer.parseInt(fields[0]);
			} catch(Exception e) {}
			if(version == 1) {
				setSuspectName(fields[1]);
				setVictimName(fields[2]);
				setWorldName(fields[3]);
				setNumber(Integer.parseInt(fields[4]));
				setMinX(Integer.parseInt(fields[5]));
				setMinY(Integer.parseInt(fields[6]));
				setMinZ(Integer.parseInt(fields[7]));
				setMaxX(Integer.parseInt(fields[8]));
				setMaxY(Integer.parseInt(fields[9]));
				setMaxZ(Integer.parseInt(fields[10]));
				setOriginX(Integer.parseInt(fields[11]));
				setOriginY(Integer.parseInt(fields[12]));
				setOriginZ(Integer.parseInt(fields[13]));
				clearCoordinates();
				if(!fields[14].equalsIgnoreCase("none")) {
					String[] entries = fields[14].split(">");
					for(String part : entries) {
						String[] coords = part.split("<");
						addCoordinate(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), Integer.parseInt(coords[2]));
					}
				}
				confirmed = new HashSet<String>();
				dropped = new HashSet<String>();
				ignored = new HashSet<String>();
				if(!fields[15].equalsIgnoreCase("no-one")) {
					String[] entries = fields[15].split(">");
					for(String part : entries) {
						addConfirmed(part);
					}
				}
				if(!fields[16].equalsIgnoreCase("no-one")) {
					String[] entries = fields[16].split(">");
					for(String part : entries) {
						addDropped(part);
					}
				}
				if(!fields[17].equalsIgnoreCase("no-one")) {
					String[] entries = fields[17].split(">");
					for(String part : entries) {
						addIgnored(part);
					}
				}
				setAccusation(fields[18]);
				resetBlockCache();
			}
		}
	}
}
