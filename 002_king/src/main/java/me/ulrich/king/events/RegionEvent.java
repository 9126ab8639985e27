/*
 * Abstract Bukkit player event that carries a region, the movement way and the player event that
 * led to it, all set once in the constructor. Every subclass shares the one static handler list,
 * which both getHandlers and the static getHandlerList return.
 */
package me.ulrich.king.events;

import me.ulrich.king.data.MovementWay;
import me.ulrich.king.data.PlayerRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/*
Class that handles all the region event methods, using the abstractalized class to receive region data.
 */

public abstract class RegionEvent extends PlayerEvent {

    private PlayerRegion region;
    private MovementWay movement;
    public PlayerEvent parentEvent;
    /**
     * The list is static and declared only here, so every subclass hands Bukkit this same list.
     */
    private static final HandlerList handlerList = new HandlerList();

    public RegionEvent(PlayerRegion theRegion, Player thePlayer, MovementWay theMovement, PlayerEvent parent) {
        super(thePlayer);
        region = theRegion;
        movement = theMovement;
        parentEvent = parent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public PlayerRegion getRegion(){
        return region;
    }

    public static HandlerList getHandlerList(){
        return handlerList;
    }

    public MovementWay getMovementWay(){
        return movement;
    }

    public PlayerEvent getParentEvent(){
        return parentEvent;
    }
}
