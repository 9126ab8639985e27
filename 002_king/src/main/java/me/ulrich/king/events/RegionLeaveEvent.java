/*
 * Carries the region left, the player, how they moved and the player event that triggered it,
 * passing all four unchanged to the RegionEvent constructor.
 */
package me.ulrich.king.events;

import me.ulrich.king.data.MovementWay;
import me.ulrich.king.data.PlayerRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/*
Fired when a player leaves a clan region.
 */
public class RegionLeaveEvent extends RegionEvent {

    public RegionLeaveEvent(PlayerRegion theRegion, Player thePlayer, MovementWay theMovement, PlayerEvent parent) {
        super(theRegion, thePlayer, theMovement, parent);
    }
}
