// Stand-in for the clans plugin UClans 3.x: clans by id, found by their colourless tag.
package me.ulrich.clans.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ulrich.clans.Clans;
import me.ulrich.clans.data.ClanData;

import org.bukkit.entity.Player;

public class ClanAPI {
    private final Map<Integer, ClanData> clans = new LinkedHashMap<>();
    private int nextId = 1;

    public static ClanAPI getInstance() {
        return Clans.getCore().getClanAPI();
    }

    public Map<Integer, ClanData> getClans() {
        return clans;
    }

    public ClanData createClan(String tag, String leader) {
        ClanData clan = new ClanData(nextId++, tag, leader);
        clans.put(clan.getId(), clan);
        return clan;
    }

    public void deleteClan(int id) {
        clans.remove(id);
    }

    /** The id of the clan whose colourless tag is exactly tag; 0 when none. */
    public int getClanByTag(String tag) {
        for (ClanData clan : clans.values()) {
            if (clan.getTagNoColor().equals(tag)) {
                return clan.getId();
            }
        }
        return 0;
    }

    /** True when the player leads a clan. */
    public boolean isLeader(Player player) {
        ClanData clan = getClan(PlayerAPI.getInstance().getClanID(player.getName()));
        return clan != null && clan.getLeader().equals(player.getName());
    }

    /** True when the player is a mod of a clan. */
    public boolean isMod(Player player) {
        ClanData clan = getClan(PlayerAPI.getInstance().getClanID(player.getName()));
        return clan != null && clan.getMods().contains(player.getName());
    }

    /** Null for an unknown id. */
    public ClanData getClan(int id) {
        return clans.get(id);
    }
}
