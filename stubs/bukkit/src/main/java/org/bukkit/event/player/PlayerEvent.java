// Stand-in for the Bukkit server API: an event about one player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
    protected Player player;
    private boolean cancelled;

    public PlayerEvent(Player who) {
        this.player = who;
    }

    public final Player getPlayer() {
        return player;
    }

    /** For the subclasses that are Cancellable. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        if (this instanceof Cancellable) {
            this.cancelled = cancel;
        }
    }
}
