// Stand-in for the SimpleClans API: a player's membership of a clan.
package net.sacredlabyrinth.phaed.simpleclans;

public class ClanPlayer {
    private final String name;
    private final Clan clan;
    private final boolean leader;

    public ClanPlayer(String name, Clan clan, boolean leader) {
        this.name = name;
        this.clan = clan;
        this.leader = leader;
    }

    public String getName() {
        return name;
    }

    public Clan getClan() {
        return clan;
    }

    public boolean isLeader() {
        return leader;
    }
}
