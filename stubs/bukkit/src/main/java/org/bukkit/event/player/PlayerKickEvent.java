// Stand-in for the Bukkit server API: fired by the console's kick verb, before the player quits.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
    public PlayerKickEvent(Player who) {
        super(who);
    }
}
