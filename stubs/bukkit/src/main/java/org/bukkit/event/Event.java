// Stand-in for the Bukkit server API: something that happens on the server, handed to listeners.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    /** The flag behind Cancellable; only events that implement it are treated as cancelled. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public HandlerList getHandlers() {
        return null;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
