// Stand-in for the Bukkit server API: a world, known by its name.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    /** The item falls to the ground; printed as "Dropped GOLD_NUGGET x2 in world at 0 64 0". */
    public void dropItem(Location location, ItemStack item) {
        System.out.println("Dropped " + item.getType() + " x" + item.getAmount() + " in " + name + " at "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }
}
