// Stand-in for the SimpleClans API: a clan is disbanded.
package net.sacredlabyrinth.phaed.simpleclans.events;

import net.sacredlabyrinth.phaed.simpleclans.Clan;

import org.bukkit.event.Event;

public class DisbandClanEvent extends Event {
    private final Clan clan;

    public DisbandClanEvent(Clan clan) {
        this.clan = clan;
    }

    public Clan getClan() {
        return clan;
    }
}
