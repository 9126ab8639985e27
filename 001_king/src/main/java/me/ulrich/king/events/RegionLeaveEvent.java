package me.ulrich.king.events;

import me.ulrich.king.manager.packets.MovementWay;
import me.ulrich.king.manager.packets.PlayerRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired when a player leaves a clan region. It carries the PlayerRegion, the way the player moved
 * and the player event that caused it.
 */
public class RegionLeaveEvent extends PlayerEvent {

    private static final HandlerList handlerList = new HandlerList();

    private PlayerRegion region;
    private MovementWay movement;
    private PlayerEvent parentEvent;

    public RegionLeaveEvent(PlayerRegion region, Player player, MovementWay movement, PlayerEvent parent) {
        super(player);
        this.region = region;
        this.movement = movement;
        this.parentEvent = parent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public PlayerRegion getRegion() {
        return region;
    }
}
