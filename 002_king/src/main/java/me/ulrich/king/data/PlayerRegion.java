package me.ulrich.king.data;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The clan region a player stands in, with how and where the player got there.
 */
public class PlayerRegion {

    private Player player;
    private MovementWay movement;
    private Location location;
    private String name;

    public PlayerRegion(Player player, MovementWay movement, Location location, String name) {
        this.player = player;
        this.movement = movement;
        this.location = location;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
