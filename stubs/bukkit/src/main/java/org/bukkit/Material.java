// Stand-in for the Bukkit server API: the item materials that the plugins and their YAML files name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, PAPER, BOOK, BARRIER, ARROW, CHEST, FEATHER, EMERALD, DIAMOND, GOLD_INGOT, GOLD_NUGGET,
    SUNFLOWER, SUGAR, NETHER_STAR, POTION, CLOCK, PLAYER_HEAD, WHITE_BANNER, GRAY_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE;

    /** Null for an unknown name, as on a real server. */
    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
