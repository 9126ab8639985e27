// Stand-in for the clans plugin UClans 1.x: tags on a copy of an item, kept in its persistent data under UClans' lower-case keys.
package me.ulrich.clans.externs.nms.item;

import java.util.Locale;

import me.ulrich.clans.Clans;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    /**
     * Names that differ only in case share one key in this stub, unlike NBT tags, whose keys are
     * case-sensitive.
     */
    private static NamespacedKey key(String name) {
        return new NamespacedKey(Clans.getCore(), name.toLowerCase(Locale.ROOT));
    }

    private PersistentDataContainer data() {
        ItemMeta meta = item.getItemMeta();
        return meta == null ? new PersistentDataContainer() : meta.getPersistentDataContainer();
    }

    private <T> void set(String name, PersistentDataType<T, T> type, T value) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key(name), type, value);
        item.setItemMeta(meta);
    }

    public void setString(String name, String value) {
        set(name, PersistentDataType.STRING, value);
    }

    public void setInteger(String name, int value) {
        set(name, PersistentDataType.INTEGER, value);
    }

    /** "" when the key holds no string. */
    public String getString(String name) {
        return data().has(key(name), PersistentDataType.STRING) ? data().get(key(name), PersistentDataType.STRING) : "";
    }

    /** 0 when the key holds no integer. */
    public Integer getInteger(String name) {
        return data().has(key(name), PersistentDataType.INTEGER) ? data().get(key(name), PersistentDataType.INTEGER) : 0;
    }

    /**
     * Only string and integer values count here, unlike NBT, where a key holding any type counts.
     */
    public boolean hasKey(String name) {
        return data().has(key(name), PersistentDataType.STRING) || data().has(key(name), PersistentDataType.INTEGER);
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
