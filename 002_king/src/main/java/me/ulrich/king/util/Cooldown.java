/*
 * Tracks per-player cooldowns in a static map keyed by the player UUID string joined with a
 * suffix. A Cooldown is built with its length, and register stamps the start time and stores it,
 * replacing any entry under the same key. The static queries look entries up by that key, and
 * isOnCooldown drops an entry once fewer than one whole second remains.
 */
package me.ulrich.king.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
Cooldown util that saves the time a player was put on cooldown to a hashmap and removes the player after the set seconds has passed.
 */
public class Cooldown {

    private static Map<String, Cooldown> cache = new HashMap<>();
    private long startTime;
    private final int seconds;
    private final UUID playerId;
    private final String suffix;

    public Cooldown(UUID playerId, String suffix, int seconds) {
        this.playerId = playerId;
        this.suffix = suffix;
        this.seconds = seconds;
    }

    public static boolean isOnCooldown(UUID playerId, String suffix) {
        if (getRemaining(playerId, suffix) >= 1){
            return true;
        }
        remove(playerId, suffix);
        return false;
    }

    private static void remove(UUID playerId, String suffix) {
        cache.remove(playerId + suffix);
    }

    private static Cooldown find(UUID playerId, String suffix) {
        return cache.get(playerId.toString() + suffix);
    }

    public static int getRemaining(UUID playerId, String suffix) {
        Cooldown cooldown = find(playerId, suffix);
        // A value of -1 means no entry, which isOnCooldown treats as not on cooldown.
        int seconds = -1;
        if (cooldown != null) {
            // Elapsed time is cut to whole seconds. For example, an entry registered 2500 ms ago
            // with seconds 10 gives elapsed 2, so 10 - 2 = 8 remain.
            seconds = (int) (System.currentTimeMillis() - cooldown.startTime) / 1000;
            seconds = (seconds - cooldown.seconds) * -1;
        }
        return seconds;

    }
    public void register() {
        this.startTime = System.currentTimeMillis();
        cache.put(playerId.toString() + suffix, this);
    }

}
