// Stand-in for the SimpleClans API: a clan with its members.
package net.sacredlabyrinth.phaed.simpleclans;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class Clan {
    private final String tag;
    private final List<ClanPlayer> members = new ArrayList<>();

    public Clan(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public List<ClanPlayer> getOnlineMembers() {
        // This stub cannot add members, so this list stays empty.
        List<ClanPlayer> online = new ArrayList<>();
        for (ClanPlayer member : members) {
            if (Bukkit.getPlayer(member.getName()) != null) {
                online.add(member);
            }
        }
        return online;
    }
}
