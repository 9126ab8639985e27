/*
 * Carries the region entered, the player, how they moved and the player event that triggered it,
 * passing all four unchanged to the RegionEvent constructor.
 */
package me.ulrich.king.events;

import me.ulrich.king.data.MovementWay;
import me.ulrich.king.data.PlayerRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/*
Fired when a player enters a clan region.
 */
public class RegionEnterEvent extends RegionEvent {

    public RegionEnterEvent(PlayerRegion theRegion, Player thePlayer, MovementWay theMovement, PlayerEvent parent) {
        super(theRegion, thePlayer, theMovement, parent);
    }
}
