/*
 * When a clan is deleted, strips color codes from its tag and removes the clan bank stored under
 * that tag, doing nothing if KingAPI reports no bank for it.
 */
package me.ulrich.king.listener;

import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.api.KingAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanDeleteBankListener implements Listener {

	@EventHandler
	public void onClanDelete(ClanDeleteEvent event) {
		String tag = PacketManager.getInstance().getStrings().removeColor(event.getClan().getTagNoColor());
		if (KingAPI.getInstance().hasBank(tag)) {
			KingAPI.getInstance().removeClanBank(tag);
		}
	}

}
