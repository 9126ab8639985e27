package me.ulrich.king.compat.nbt;

import java.util.Locale;

import me.ulrich.king.King;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/*
Item tags for servers from 1.16 on, kept in the item's PersistentDataContainer under a lower-case key of this plugin.
 */
public class ItemNbtModern {

    private static NamespacedKey getKey(String key) {
        return new NamespacedKey(King.getCore(), key.toLowerCase(Locale.ROOT));
    }

    /**
     * Null when the item holds no string under the key.
     */
    public static String getString(ItemStack item, String key) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(getKey(key), PersistentDataType.STRING)) {
            return null;
        }
        return meta.getPersistentDataContainer().get(getKey(key), PersistentDataType.STRING);
    }

    /**
     * Returns a copy of the item with the string set.
     */
    public static ItemStack setString(ItemStack item, String key, String value) {
        ItemStack stack = item.clone();
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(getKey(key), PersistentDataType.STRING, value);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Returns a copy of the item with the integer set.
     */
    public static ItemStack setInteger(ItemStack item, String key, int value) {
        ItemStack stack = item.clone();
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(getKey(key), PersistentDataType.INTEGER, value);
        stack.setItemMeta(meta);
        return stack;
    }
}
