// Stand-in for the clans plugin UClans 3.x: players' clans, by player name.
package me.ulrich.clans.api;

import me.ulrich.clans.Clans;
import me.ulrich.clans.data.ClanData;

import org.bukkit.Bukkit;

public class PlayerAPI {
    public static PlayerAPI getInstance() {
        return Clans.getCore().getPlayerAPI();
    }

    public boolean hasClan(String name) {
        return getClanID(name) > 0;
    }

    /** 0 for a player in no clan. */
    public int getClanID(String name) {
        for (ClanData clan : ClanAPI.getInstance().getClans().values()) {
            if (clan.getMembers().contains(name)) {
                return clan.getId();
            }
        }
        return 0;
    }

    /** The format for the member's state, with %player% filled in. */
    public String memberIsOnline(String name, String online, String offline) {
        return (Bukkit.getPlayer(name) != null ? online : offline).replace("%player%", name);
    }
}
