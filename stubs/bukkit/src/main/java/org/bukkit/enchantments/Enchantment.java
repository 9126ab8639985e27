// Stand-in for the Bukkit server API: enchantments, found by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    /**
     * Only three here; getByName gives null for other names a real server knows.
     */
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment LUCK = new Enchantment("LUCK");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** Null for an unknown name. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
