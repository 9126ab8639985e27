// Stand-in for the clans plugin UClans 3.x: a named clan region, a box in one world.
package me.ulrich.clans.data;

import org.bukkit.Location;
import org.bukkit.World;

public class RegionData {
    private final String name;
    private final Cuboid cuboid;

    /** The corners are x1 y1 z1 x2 y2 z2, inclusive, in any order. */
    public RegionData(String name, World world, int[] corners) {
        this.name = name;
        this.cuboid = new Cuboid(world, corners);
    }

    public static class Cuboid {
        private final World world;
        private final int[] min = new int[3];
        private final int[] max = new int[3];

        Cuboid(World world, int[] corners) {
            this.world = world;
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(corners[i], corners[i + 3]);
                max[i] = Math.max(corners[i], corners[i + 3]);
            }
        }

        public boolean contains(Location location) {
            int[] at = {location.getBlockX(), location.getBlockY(), location.getBlockZ()};
            for (int i = 0; i < 3; i++) {
                if (at[i] < min[i] || at[i] > max[i]) {
                    return false;
                }
            }
            return location.getWorld() == world;
        }
    }

    public String getName() {
        return name;
    }

    public Cuboid getCuboid() {
        return cuboid;
    }
}
