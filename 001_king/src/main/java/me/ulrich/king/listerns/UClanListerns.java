/*
 * When a clan is deleted, this removes its bank through KingAPI, using the clan's getTagNoColor
 * value as the key.
 */
package me.ulrich.king.listerns;

import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.king.api.KingAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class UClanListerns implements Listener {

	@EventHandler
	public void onClanDisband(ClanDeleteEvent ev) {
		KingAPI.getInstance().removeClanBank(ev.getClan().getTagNoColor());
	}

}
