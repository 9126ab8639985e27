package me.ulrich.king.listener;

import me.ulrich.king.api.PerksAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PerksSessionListener implements Listener {

	/**
	 * Only players with tracked expiring effects are processed. The first flag is true here,
	 * whereas the world and region listeners pass false.
	 */
	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent event) {
		// if the player has perks in their session
		if (PerksAPI.getInstance().getExpireEffects().containsKey(event.getPlayer())) {
			PerksAPI.getInstance().removeAllPerks(event.getPlayer(), true, true);
		}
	}

	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event) {
		// verify if the player had saved effects
		PerksAPI.getInstance().findSavedPerks(event.getPlayer());
	}

}
