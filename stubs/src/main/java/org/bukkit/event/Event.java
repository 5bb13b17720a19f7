// Stand-in for the server API, not the real server: something that happened on the server.
// Here every event carries the cancelled flag; the plugin cancels only those the server lets it.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
