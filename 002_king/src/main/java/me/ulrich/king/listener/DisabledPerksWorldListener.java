/*
 * After a player changes world, removes all their perks when the world now entered is listed under
 * King.disabled_perks_worlds.
 */
package me.ulrich.king.listener;

import me.ulrich.king.api.PerksAPI;
import me.ulrich.king.gui.ConfigFile;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class DisabledPerksWorldListener implements Listener {

	@EventHandler
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {

		// The permission part holds unless the player has both permissions, so having only one of
		// them still costs the perks.
		if (ConfigFile.getMainConfig().getStringList("King.disabled_perks_worlds")
				.contains(event.getPlayer().getWorld().getName())
				&& (!event.getPlayer().hasPermission("essentials.fly")
						|| !event.getPlayer().hasPermission("UKing.fly.bypass"))) {
			// remove perks
			PerksAPI.getInstance().removeAllPerks(event.getPlayer(), false, true);
		}

		return;
	}

}
