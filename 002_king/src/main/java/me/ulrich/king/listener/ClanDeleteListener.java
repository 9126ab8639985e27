/*
 * On clan deletion, asks KingAPI to remove the bank under the clan's uncolored tag, with no prior
 * check that such a bank exists.
 */
package me.ulrich.king.listener;

import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.king.api.KingAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanDeleteListener implements Listener {

	@EventHandler
	public void onClanDelete(ClanDeleteEvent event) {
		KingAPI.getInstance().removeClanBank(event.getClan().getTagNoColor());
	}

}
