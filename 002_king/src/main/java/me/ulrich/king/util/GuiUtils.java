/*
 * Helpers for GUI items. executeActions carries out one configured click action for a player. The
 * NBT methods read or write string and integer tags on an item, using the modern helper when the
 * server's NMS version compares at least 1.16 and the legacy wrapper otherwise. The NBT methods
 * catch every exception and return null or false instead.
 */
package me.ulrich.king.util;

import me.ulrich.king.King;
import me.ulrich.king.compat.nbt.ItemNbtModern;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.MenuManager;
import me.ulrich.king.gui.nbt.legacy.LegacyItemNbt;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiUtils {

    //Executes the actions from the GUI.yml
    public static void executeActions(Player p, String action, InventoryClickEvent e, int price, String placeholder) {

        // Placeholders come as "key:value" pairs split by ";", and each pair replaces %key% in the
        // action. For example, "price:10;rank:gold" turns "%price%" into "10". A piece that does
        // not split into exactly two parts is skipped.
        if (placeholder != null && !placeholder.isEmpty()) {

            for (String n : placeholder.split(";")) {
                String[] x = n.split(":");

                if (x.length == 2) {
                    action = action.replace("%" + x[0] + "%", x[1]);
                }
            }
        }

        // The tags are tested in this order and only the first match runs. Matching ignores case,
        // but the later replace calls strip only the all-lowercase or all-uppercase tag followed
        // by a space.
        if (action.toLowerCase().contains("[closegui]")) {
            p.closeInventory();
        } else if (action.toLowerCase().contains("[opengui]")) {
            // Every "/" is removed from the rest, which is then used as the menu name.
            String menu = action.replace("[opengui] ", "").replace("[OPENGUI] ", "").replace("/", "");
            p.closeInventory();
            MenuManager.getInstance().openMenu(p, menu);
        } else if (action.toLowerCase().contains("[opengui_baltop]")) {
            String menu = action.replace("[opengui_baltop] ", "").replace("[OPENGUI_BALTOP] ", "").replace("/", "");
            MenuManager.getInstance().openBaltopPage(p, menu);
        } else if (action.toLowerCase().contains("[console]")) {

            // The command runs as the console after %player% is replaced with the player's name.
            // If dispatching throws, the player gets the error message and the stack trace is
            // printed.
            String command = action.replace("[console] ", "").replace("[CONSOLE] ", "").replace("%player%", p.getName()).replace("/", "");

            try {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            }catch (Exception err){
                p.sendMessage(ConfigFile.getMessage("Messages.error_transation"));
                err.printStackTrace();
            }

        } else if (action.toLowerCase().contains("[player]")) {
            // The command runs as the player. Here "/" is kept and no exception is caught.
            Bukkit.dispatchCommand(p, action.replace("[player] ", "").replace("[PLAYER] ", "").replace("%player%", p.getName()));
        } else if (action.toLowerCase().contains("[message]")) {
            p.sendMessage(ConfigFile.translateMessage(action.replace("[message] ", "").replace("[MESSAGE] ", "").replace("%player%", p.getName()).replace("/", "")));
        }
    }

    public static String getNbtString(ItemStack item, String key) {
        try {
            if (item == null) {
                return null;
            }

            // The core's NMS version number is wrapped in a Version so it can be compared with
            // "1.16".
            Version ver = new Version(String.valueOf(King.getCore().getNmsVersionNumber()));

            if ((ver.compareTo(new Version("1.16")) >= 0)) {
                return ItemNbtModern.getString(item, key);
            } else {
                final LegacyItemNbt legacy = new LegacyItemNbt(item);

                // The legacy path returns null when the key is absent instead of reading it.
                if (!legacy.hasKey(key)) {
                    return null;
                }
                return legacy.getString(key);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the item holding the tag: the modern helper's result, or the legacy wrapper's item
     * after the write. Any exception gives null.
     */
    public static ItemStack setNbtString(ItemStack item, String key, String value) {
        try {
            ItemStack itemStack;

            Version ver = new Version(String.valueOf(King.getCore().getNmsVersionNumber()));

            if ((ver.compareTo(new Version("1.16")) >= 0)) {
                itemStack = ItemNbtModern.setString(item, key, value);
            } else {
                LegacyItemNbt legacy = new LegacyItemNbt(item);
                legacy.setString(key, value);
                itemStack = legacy.getItem();
            }

            return itemStack;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works like setNbtString but writes an integer tag.
     */
    public static ItemStack setNbtInt(ItemStack item, String key, int value) {
        try {
            ItemStack itemStack;

            Version ver = new Version(String.valueOf(King.getCore().getNmsVersionNumber()));

            if ((ver.compareTo(new Version("1.16")) >= 0)) {
                itemStack = ItemNbtModern.setInteger(item, key, value);
            } else {
                LegacyItemNbt legacy = new LegacyItemNbt(item);
                legacy.setInteger(key, value);
                itemStack = legacy.getItem();
            }

            return itemStack;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when the stored string equals value. Any exception during the read or comparison
     * gives false.
     */
    public static boolean hasNbtValue(ItemStack item, String key, String value) {
        try {
            if (item == null) {
                return false;
            }

            Version ver = new Version(String.valueOf(King.getCore().getNmsVersionNumber()));

            if ((ver.compareTo(new Version("1.16")) >= 0)) {
                String mat = ItemNbtModern.getString(item, key);
                return mat.equals(value);
            } else {
                String mat = new LegacyItemNbt(item).getString(key);
                return mat.equals(value);
            }
        } catch (Exception ex) {
            return false;
        }
    }

}
