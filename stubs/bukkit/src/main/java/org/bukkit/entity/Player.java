// Stand-in for the Bukkit server API: an online player; what it is sent is printed as "[name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private boolean online = true;
    private boolean allowFlight;
    private boolean flying;
    private Location location;
    private Inventory openInventory;

    public Player(String name, Location location) {
        this.name = name;
        // Always the offline-mode UUID; an online-mode server uses the account's id instead.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Player getPlayer() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        print("", message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade, stay and fade-out times are ignored.
        print(" title", title + " / " + subtitle);
    }

    public void sendActionBar(String message) {
        print(" actionbar", message);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // The location and pitch are not used here.
        print(" sound", sound.name() + " " + (volume == (int) volume ? String.valueOf((int) volume) : String.valueOf(volume)));
    }

    private void print(String kind, String text) {
        System.out.println("[" + name + kind + "] " + ChatColor.stripColor(text));
    }

    /** Op has every node; otherwise the node must be granted (names ignore case). */
    @Override
    public boolean hasPermission(String node) {
        // Unlike a real server, op here passes even nodes whose default is false, and no child
        // nodes are granted.
        return op || permissions.contains(node.toLowerCase(Locale.ROOT));
    }

    public void addPermission(String node) {
        permissions.add(node.toLowerCase(Locale.ROOT));
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    /** Taking flight away also stops flying. */
    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) {
            flying = false;
        }
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Gives the open inventory or null; the real method returns a view and never null.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public void closeInventory() {
        this.openInventory = null;
    }

    /**
     * Empty here; a real server resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** One server tick: each effect's duration counts down and ends at 0. */
    public void tickEffects() {
        List<PotionEffect> now = new ArrayList<>(effects.values());
        for (PotionEffect effect : now) {
            if (effect.getDuration() <= 1) {
                effects.remove(effect.getType());
            } else {
                effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }
}
