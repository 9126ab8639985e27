/*
 * Removes the fly advantage on join, quit, world change and teleport, each switched by its own
 * King.reset_fly_* config flag. Fly is kept only by players who hold both essentials.fly and
 * UKing.fly.bypass; lacking either one is enough to lose it.
 */
package me.ulrich.king.listerns;

import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.packets.Advantages;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerFlyListerns implements Listener {
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if (Files.getConfig().getBoolean("King.reset_fly_join")) {
			if (!e.getPlayer().hasPermission("essentials.fly") || !e.getPlayer().hasPermission("UKing.fly.bypass")) {
				KingAPI.getInstance().removeAdvantages(e.getPlayer(), Advantages.FLY);
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		if (Files.getConfig().getBoolean("King.reset_fly_quit")) {
			if (!e.getPlayer().hasPermission("essentials.fly") || !e.getPlayer().hasPermission("UKing.fly.bypass")) {
				KingAPI.getInstance().removeAdvantages(e.getPlayer(), Advantages.FLY);
			}
		}
	}
	
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e) {
		if (Files.getConfig().getBoolean("King.reset_fly_worldchange")) {
			if (!e.getPlayer().hasPermission("essentials.fly") || !e.getPlayer().hasPermission("UKing.fly.bypass")) {
				KingAPI.getInstance().removeAdvantages(e.getPlayer(), Advantages.FLY);
			}
		}
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		// Bukkit fires the teleport event for every teleport, including ones inside the same
		// world, so this flag can remove fly more often than the world-change flag.
		if (Files.getConfig().getBoolean("King.reset_fly_teleport")) {
			if (!e.getPlayer().hasPermission("essentials.fly") || !e.getPlayer().hasPermission("UKing.fly.bypass")) {
				KingAPI.getInstance().removeAdvantages(e.getPlayer(), Advantages.FLY);
			}
		}
	}
}
