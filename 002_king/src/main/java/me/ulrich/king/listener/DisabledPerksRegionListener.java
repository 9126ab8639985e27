/*
 * Removes every perk from a player entering a region whose name is listed under
 * King.disabled_perks_regions in the main config; entering any other region leaves perks
 * untouched.
 */
package me.ulrich.king.listener;

import me.ulrich.king.api.PerksAPI;
import me.ulrich.king.events.RegionEnterEvent;
import me.ulrich.king.gui.ConfigFile;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class DisabledPerksRegionListener implements Listener {

	@EventHandler
	public void onRegionEnter(RegionEnterEvent event) {
		if (ConfigFile.getMainConfig().getStringList("King.disabled_perks_regions")
				.contains(event.getRegion().getName())) {
			// remove perks
			PerksAPI.getInstance().removeAllPerks(event.getPlayer(), false, true);
		}
	}

}
