package me.ulrich.king.utils;

import java.util.HashMap;
import java.util.UUID;

/**
 * A cooldown per player UUID and key, counted in seconds from start().
 */
public class CooldownAPI {

    private static HashMap<String, Long> cooldowns = new HashMap<>();

    private UUID player;
    private String key;
    private int seconds;

    public CooldownAPI(UUID player, String key, int seconds) {
        this.player = player;
        this.key = key;
        this.seconds = seconds;
    }

    /**
     * Starts the cooldown now; it ends after the given seconds.
     */
    public void start() {
        cooldowns.put(player.toString() + key, System.currentTimeMillis() + seconds * 1000L);
    }

    public static boolean isInCooldown(UUID player, String key) {
        Long end = cooldowns.get(player.toString() + key);
        return end != null && end > System.currentTimeMillis();
    }
}
