/*
 * When a clan changes its tag, moves its bank from the old tag to the new one: the old balance is
 * read, the old entry removed, and that balance deposited under the new tag.
 */
package me.ulrich.king.listener;

import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.api.KingAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanModtagBankListener implements Listener {

	@EventHandler
	public void onClanModtag(ClanModtagEvent event) {
		String oldTag = PacketManager.getInstance().getStrings().removeColor(event.getOldtag());
		String newTag = event.getClan().getTagNoColor();

		if (KingAPI.getInstance().hasBank(oldTag)) {
			Integer balance = KingAPI.getInstance().clanBankBalance(oldTag);
			KingAPI.getInstance().removeClanBank(oldTag);
			KingAPI.getInstance().bankDeposit(newTag, balance);
		}

	}

}
