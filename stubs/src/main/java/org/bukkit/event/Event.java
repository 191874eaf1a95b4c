// Stand-in for the Bukkit API's Event: no plug-in here cancels an event, so none is ever cancelled.
package org.bukkit.event;

public abstract class Event {
	public boolean isCancelled() {
		return false;
	}
}
