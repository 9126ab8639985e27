// Stand-in for the Bukkit server API: something that happens on the server, handed to listeners.
package org.bukkit.event;

public abstract class Event {
    public HandlerList getHandlers() {
        return null;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
