/*
 * When SimpleClans disbands a clan, this deletes that clan's bank through KingAPI, using the
 * clan's tag as the key.
 */
package me.ulrich.king.listerns;

import me.ulrich.king.api.KingAPI;

import net.sacredlabyrinth.phaed.simpleclans.events.DisbandClanEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SimpleClansListerns implements Listener {

	@EventHandler
	public void onClanDisband(DisbandClanEvent ev) {
		KingAPI.getInstance().removeClanBank(ev.getClan().getTag());
	}

}
