/*
 * Strips all king advantages from a player who enters any region listed under
 * King.disabled_advantages_regions in the config, unless the player holds UKing.fly.bypass.
 */
package me.ulrich.king.listerns;

import java.util.List;

import me.ulrich.king.api.KingAPI;
import me.ulrich.king.events.RegionEnterEvent;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.packets.Advantages;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanRegionListern implements Listener {

	@EventHandler
	public void onPlayerEnter(RegionEnterEvent e) {
		// The list is read from the config on every enter event.
		List<String> triggerRegions = Files.getConfig().getStringList("King.disabled_advantages_regions");
		if (triggerRegions.contains(e.getRegion().getName())) {
			if (!e.getPlayer().hasPermission("UKing.fly.bypass")) {
				KingAPI.getInstance().removeAdvantages(e.getPlayer(), Advantages.ALL);
			}
		}
	}
}
