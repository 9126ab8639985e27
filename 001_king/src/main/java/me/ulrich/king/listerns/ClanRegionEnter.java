/*
 * Tracks which clan region each online player stands in and fires RegionEnterEvent and
 * RegionLeaveEvent when that changes. The move, teleport, join, respawn and world-change handlers
 * all defer to updateRegions. It schedules a check 20 ticks later on the main thread, which
 * compares the region KingAPI reports at that moment with the PlayerRegion stored in KingAPI's
 * per-player map. Kick and quit fire a leave with DISCONNECT at once and drop the map entry, so
 * these handlers keep entries only for players last seen inside a region.
 */
package me.ulrich.king.listerns;

import java.util.Map;

import me.ulrich.clans.packets.RegionData;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.events.RegionEnterEvent;
import me.ulrich.king.events.RegionLeaveEvent;
import me.ulrich.king.manager.packets.MovementWay;
import me.ulrich.king.manager.packets.PlayerRegion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ClanRegionEnter implements Listener {

	/**
	 * Bukkit also fires a quit after a kick; removing the entry here means the quit handler finds
	 * nothing, so the leave event fires once.
	 */
	@EventHandler
	public void onPlayerKick(PlayerKickEvent e) {
		PlayerRegion regions = KingAPI.getInstance().getPlayerRegion().get(e.getPlayer());
		if (regions != null) {
			RegionLeaveEvent leaveEvent = new RegionLeaveEvent(regions, e.getPlayer(), MovementWay.DISCONNECT, e);
			King.getCore().getServer().getPluginManager().callEvent(leaveEvent);
			KingAPI.getInstance().getPlayerRegion().remove(e.getPlayer());
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		PlayerRegion regions = KingAPI.getInstance().getPlayerRegion().get(e.getPlayer());
		if (regions != null) {
			RegionLeaveEvent leaveEvent = new RegionLeaveEvent(regions, e.getPlayer(), MovementWay.DISCONNECT, e);
			King.getCore().getServer().getPluginManager().callEvent(leaveEvent);
			KingAPI.getInstance().getPlayerRegion().remove(e.getPlayer());
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		updateRegions(e.getPlayer(), MovementWay.MOVE, e.getTo(), e);
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		updateRegions(e.getPlayer(), MovementWay.TELEPORT, e.getTo(), e);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		updateRegions(e.getPlayer(), MovementWay.SPAWN, e.getPlayer().getLocation(), e);
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e) {
		updateRegions(e.getPlayer(), MovementWay.SPAWN, e.getRespawnLocation(), e);
	}

	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent e) {
		// The location passed on is the new world's spawn point, not where the player actually
		// arrived.
		updateRegions(e.getPlayer(), MovementWay.SPAWN, e.getPlayer().getWorld().getSpawnLocation(), e);
	}

	/**
	 * synchronized covers only the scheduling call, because the region check runs later inside the
	 * task. The location to is only stored in the new PlayerRegion; the region itself is looked up
	 * from the player when the task runs.
	 */
	private synchronized void updateRegions(Player player, MovementWay movement, Location to, PlayerEvent event) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(King.getCore(), new Runnable() {
			@Override
			public void run() {
				// A player who left in the meantime was already dropped on quit or kick.
				if (!player.isOnline()) {
					return;
				}
				// A null result means KingAPI reports no region for the player right now; the
				// lookup is repeated on the next line to get the entry.
				if (KingAPI.getInstance().playerInRegion(player) != null) {
					Map.Entry<String, RegionData> rg = KingAPI.getInstance().playerInRegion(player);
					PlayerRegion regions = KingAPI.getInstance().getPlayerRegion().get(player);
					if (regions != null) {
						// Regions are compared by name. Moving from one region to another fires
						// leave for the old one, then enter for the new one, and replaces the map
						// entry; staying in the same region fires nothing.
						if (!regions.getName().equals( rg.getValue().getName())) {
							RegionLeaveEvent leaveEvent = new RegionLeaveEvent(regions, player, movement,
									event);
							King.getCore().getServer().getPluginManager().callEvent(leaveEvent);
							KingAPI.getInstance().getPlayerRegion().remove(player);
							PlayerRegion rgpl = new PlayerRegion(player, movement, to, rg.getValue().getName());
							RegionEnterEvent enterEvent = new RegionEnterEvent(rgpl, player, movement,
									event);
							King.getCore().getServer().getPluginManager().callEvent(enterEvent);
							KingAPI.getInstance().getPlayerRegion().put(player, rgpl);
						}
					} else {
						// On a first entry the map is filled before the enter event fires, so its
						// listeners already see the player in the region. In the switch branch
						// above, the event fires before the put.
						PlayerRegion rgpl = new PlayerRegion(player, movement, to, rg.getValue().getName());
						KingAPI.getInstance().getPlayerRegion().put(player, rgpl);
						RegionEnterEvent enterEvent = new RegionEnterEvent(rgpl, player, movement, event);
						King.getCore().getServer().getPluginManager().callEvent(enterEvent);
					}
				} else {
					// No region now: if one was recorded, fire its leave and forget it.
					PlayerRegion regions = KingAPI.getInstance().getPlayerRegion().get(player);
					if (regions != null) {
						RegionLeaveEvent leaveEvent = new RegionLeaveEvent(regions, player, movement,
								event);
						King.getCore().getServer().getPluginManager().callEvent(leaveEvent);
						KingAPI.getInstance().getPlayerRegion().remove(player);
					}
				}
			}
		} , 20L);
	}
}
