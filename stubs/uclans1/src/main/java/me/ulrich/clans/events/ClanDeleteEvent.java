// Stand-in for the clans plugin UClans 1.x: a clan is being deleted.
package me.ulrich.clans.events;

import me.ulrich.clans.packets.ClanData;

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
