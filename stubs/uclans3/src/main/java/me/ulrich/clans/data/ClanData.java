// Stand-in for the clans plugin UClans 3.x: one clan's data.
package me.ulrich.clans.data;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * Kills, deaths and souls have no setters in this stub and stay 0, so getKdr always returns 0.0,
 * whereas UClans records its clans' kills and deaths.
 */
public class ClanData {
    private final int id;
    private String tag;
    private final String leader;
    private final List<String> members = new ArrayList<>();
    private final List<String> mods = new ArrayList<>();
    private final long creationDate = System.currentTimeMillis() / 1000;
    private final Stats stats = new Stats();
    private final RivalAlly rivalAlly = new RivalAlly();
    private String desc = "";
    private String chunks = "";
    private boolean verified;

    /** Kills, deaths and souls of the clan. */
    public static class Stats {
        private int kills;
        private int deaths;
        private int souls;

        public int getKills() {
            return kills;
        }

        public int getDeaths() {
            return deaths;
        }

        public int getSouls() {
            return souls;
        }
    }

    /** Ids of allied and rival clans. */
    public static class RivalAlly {
        private final List<Integer> ally = new ArrayList<>();
        private final List<Integer> rival = new ArrayList<>();

        public List<Integer> getAlly() {
            return ally;
        }

        public List<Integer> getRival() {
            return rival;
        }
    }

    public ClanData(int id, String tag, String leader) {
        this.id = id;
        this.tag = tag;
        this.leader = leader;
        members.add(leader);
    }

    /** "&cRED" becomes "RED". */
    public static String removeColor(String text) {
        return text.replaceAll("[&\u00A7][0-9a-fk-orA-FK-OR]", "");
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagNoColor() {
        return removeColor(tag);
    }

    public String getLeader() {
        return leader;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<String> getMods() {
        return mods;
    }

    public List<String> getOnlineMembers() {
        List<String> online = new ArrayList<>();
        for (String member : members) {
            if (Bukkit.getPlayer(member) != null) {
                online.add(member);
            }
        }
        return online;
    }

    public String getDesc() {
        return desc;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public boolean isVerified() {
        return verified;
    }

    /** Kills per death, as kills when there are no deaths. */
    public double getKdr() {
        return stats.getDeaths() == 0 ? stats.getKills() : (double) stats.getKills() / stats.getDeaths();
    }

    /** Claimed chunks as "x:z;x:z". */
    public String getChunks() {
        return chunks;
    }

    public Stats getStats() {
        return stats;
    }

    public RivalAlly getRivalAlly() {
        return rivalAlly;
    }
}
