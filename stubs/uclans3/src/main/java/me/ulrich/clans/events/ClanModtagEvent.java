// Stand-in for the clans plugin UClans 3.x: a clan's tag has been changed.
package me.ulrich.clans.events;

import me.ulrich.clans.data.ClanData;

import org.bukkit.event.Event;

public class ClanModtagEvent extends Event {
    private final ClanData clan;
    private final String oldtag;

    public ClanModtagEvent(ClanData clan, String oldtag) {
        this.clan = clan;
        this.oldtag = oldtag;
    }

    public ClanData getClan() {
        return clan;
    }

    public String getOldtag() {
        return oldtag;
    }
}
