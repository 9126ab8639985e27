// Stand-in for the clans plugin UClans 3.x: a clan is being deleted.
package me.ulrich.clans.events;

import me.ulrich.clans.data.ClanData;

import org.bukkit.event.Event;

public class ClanDeleteEvent extends Event {
    private final ClanData clan;

    public ClanDeleteEvent(ClanData clan) {
        this.clan = clan;
    }

    public ClanData getClan() {
        return clan;
    }
}
