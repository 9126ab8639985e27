// Stand-in for the SimpleClans API: clans by tag and their players by name, in memory.
package net.sacredlabyrinth.phaed.simpleclans;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class ClanManager {
    private final Map<String, Clan> clans = new HashMap<>();
    private final Map<String, ClanPlayer> players = new HashMap<>();

    public boolean isClan(String tag) {
        return clans.containsKey(tag);
    }

    public Clan getClan(String tag) {
        return clans.get(tag);
    }

    /** Null for a player in no clan. */
    public ClanPlayer getClanPlayer(Player player) {
        return players.get(player.getName());
    }
}
