/*
 * Lists the four judgement states a name can hold on a report, each with a byte code from 0 to 3
 * and a readable label, optionally prefixed with a chat color; green, red and yellow match the
 * report summary bars.
 */
package me.garrivik.MoreProtect;

import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.ChatColor;

public enum ReportStatus {

	UNCHECKED		(0),
	CONFIRMED		(1),
	DROPPED			(2),
	IGNORED			(3);

	private final byte data;

	private static final Map<Byte, ReportStatus> BY_DATA = Maps.newHashMap();

	ReportStatus(final int data) {
		this.data = (byte) data;
	}

	public byte getData() {
		return data;
	}

	public String toStringReadable(boolean color) {
		if(color) {
			switch(this) {
			case UNCHECKED:	return ChatColor.GRAY + "Unchecked";
			case CONFIRMED:	return ChatColor.GREEN + "Confirmed";
			case DROPPED:	return ChatColor.RED + "Dropped";
			case IGNORED:	return ChatColor.YELLOW + "Ignored";
			default:		return ChatColor.GRAY + "Unknown";
			}
		} else {
			switch(this) {
			case UNCHECKED:	return "Unchecked";
			case CONFIRMED:	return "Confirmed";
			case DROPPED:	return "Dropped";
			case IGNORED:	return "Ignored";
			default:		return "Unknown";
			}
		}
	}

	static {
		// Runs once the constants exist, filling BY_DATA so each byte code maps back to its
		// constant.
		for (ReportStatus type : values()) {
			BY_DATA.put(type.data, type);
		}
	}
}
