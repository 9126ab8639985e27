// Stand-in for the clans plugin UClans 3.x: helpers for titles, action bars, sounds, items, banners and dates.
package me.ulrich.clans.packets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.ulrich.clans.Clans;
import me.ulrich.clans.data.ClanData;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PacketManager {
    private final TitleManager titleManager = new TitleManager();
    private final ActionBar actionBar = new ActionBar();
    private final Sounds sounds = new Sounds();
    private final Items items = new Items();
    private final AlphabetBanner alphabetBanner = new AlphabetBanner();
    private final Times times = new Times();
    private final Strings strings = new Strings();

    public static PacketManager getInstance() {
        return Clans.getCore().getPacketManager();
    }

    public static class TitleManager {
        public void sendTitleSubTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    public static class ActionBar {
        public void sendActionBar(Player player, String message) {
            player.sendActionBar(message);
        }
    }

    public static class Sounds {
        /** sound is "NAME:volume"; the volume defaults to 1. */
        public void playSound(Player player, String sound) {
            String[] parts = sound.split(":");
            player.playSound(player.getLocation(), Sound.valueOf(parts[0]), parts.length > 1 ? Float.parseFloat(parts[1]) : 1f, 1f);
        }
    }

    private static final Map<String, String> LEGACY = Map.of("SKULL_ITEM", "PLAYER_HEAD", "WATCH", "CLOCK",
            "DOUBLE_PLANT", "SUNFLOWER", "BANNER", "WHITE_BANNER", "STAINED_GLASS_PANE", "GRAY_STAINED_GLASS_PANE");

    public static class Items {
        public ItemStack ItemHand(Player player) {
            return player.getInventory().getItemInMainHand();
        }

        /** Takes amount of items like item from the player's inventory. */
        public void removeItem(ItemStack item, Player player, int amount) {
            ItemStack taken = item.clone();
            taken.setAmount(amount);
            player.getInventory().removeItem(taken);
        }

        /** A head named after the player (skins are not drawn here). */
        public ItemStack skullPlayer(ItemStack item, String owner) {
            return named(item, owner);
        }

        /** The material of a name, old (before 1.13) or new; null when unknown. */
        public Material parseLegacy(String name) {
            Material material = Material.getMaterial(name);
            return material != null ? material : Material.getMaterial(LEGACY.getOrDefault(name, ""));
        }

        /** A head with a texture value (skins are not drawn here). */
        public ItemStack skullTextures(ItemStack item, String texture) {
            return item.clone();
        }
    }

    public static class AlphabetBanner {
        /** A banner showing text (the pattern is not drawn here). */
        public ItemStack get(String text, DyeColor base, DyeColor letter, boolean border) {
            return named(new ItemStack(Material.WHITE_BANNER), text);
        }
    }

    public static class Times {
        /** Milliseconds since 1970 in the SimpleDateFormat pattern. */
        public String unixToDate(Long millis, String format) {
            return new SimpleDateFormat(format).format(new Date(millis));
        }
    }

    public static class Strings {
        /** "&cRED" becomes "RED". */
        public String removeColor(String text) {
            return ClanData.removeColor(text);
        }
    }

    private static ItemStack named(ItemStack item, String name) {
        ItemStack copy = item.clone();
        ItemMeta meta = copy.getItemMeta();
        meta.setDisplayName(name);
        copy.setItemMeta(meta);
        return copy;
    }

    public TitleManager getTitleManager() {
        return titleManager;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public Sounds getSounds() {
        return sounds;
    }

    public Items getItems() {
        return items;
    }

    public AlphabetBanner getAlphabetBanner() {
        return alphabetBanner;
    }

    public Times getTimes() {
        return times;
    }

    public Strings getStrings() {
        return strings;
    }
}
