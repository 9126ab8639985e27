/*
 * Keeps KingAPI's per-player region map in step with where players are and fires RegionEnterEvent
 * and RegionLeaveEvent as they cross region borders. Moves, teleports, joins, respawns and world
 * changes each schedule a check 20 ticks later that compares the region KingAPI finds for the
 * player with the one stored in the map. Kicks and quits fire a leave event with DISCONNECT at
 * once and drop the entry, which the delayed check relies on by skipping players no longer online.
 */
package me.ulrich.king.listener;

import java.util.Map;

import me.ulrich.clans.data.RegionData;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.data.MovementWay;
import me.ulrich.king.data.PlayerRegion;
import me.ulrich.king.events.RegionEnterEvent;
import me.ulrich.king.events.RegionLeaveEvent;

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

public class RegionListener implements Listener {

	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		// The leave event is fired before the entry is removed, so its handlers can still find the
		// player's region in the map.
		PlayerRegion playerRegion = KingAPI.getInstance().getPlayerRegion().get(event.getPlayer());
		if (playerRegion != null) {

			RegionLeaveEvent leaveEvent = new RegionLeaveEvent(playerRegion, event.getPlayer(),
					MovementWay.DISCONNECT, event);
			King.getCore().getServer().getPluginManager().callEvent(leaveEvent);

			KingAPI.getInstance().getPlayerRegion().remove(event.getPlayer());
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		PlayerRegion playerRegion = KingAPI.getInstance().getPlayerRegion().get(event.getPlayer());
		if (playerRegion != null) {

			RegionLeaveEvent leaveEvent = new RegionLeaveEvent(playerRegion, event.getPlayer(),
					MovementWay.DISCONNECT, event);
			King.getCore().getServer().getPluginManager().callEvent(leaveEvent);

			KingAPI.getInstance().getPlayerRegion().remove(event.getPlayer());
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// Each move event schedules a separate delayed check, so a border crossing is seen 20
		// ticks later rather than on the step itself.
		handleRegionChange(event.getPlayer(), MovementWay.MOVE, event.getTo(), event);
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		handleRegionChange(event.getPlayer(), MovementWay.TELEPORT, event.getTo(), event);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		handleRegionChange(event.getPlayer(), MovementWay.SPAWN, event.getPlayer().getLocation(), event);
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		handleRegionChange(event.getPlayer(), MovementWay.SPAWN, event.getRespawnLocation(), event);
	}

	@EventHandler
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		// Passes the spawn of the world entered. This location is only stored in the
		// PlayerRegion; the region itself is looked up from the player when the task runs.
		handleRegionChange(event.getPlayer(), MovementWay.SPAWN, event.getPlayer().getWorld().getSpawnLocation(), event);
	}

	/**
	 * Only schedules work; the check itself runs later on the main server thread, and the original
	 * Bukkit event is carried into any region event it fires.
	 */
	private synchronized void handleRegionChange(Player player, MovementWay way, Location to, PlayerEvent event) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(King.getCore(), new Runnable() {
			
			@Override
			public void run() {
				// A player who left in the meantime was already dropped on quit or kick.
				if (!player.isOnline()) {
					return;
				}
				if (KingAPI.getInstance().playerInRegion(player) != null) {

					Map.Entry<String, RegionData> currentRegionEntry = KingAPI.getInstance().playerInRegion(player);
					PlayerRegion previousRegion = KingAPI.getInstance().getPlayerRegion().get(player);

					if (previousRegion != null) {
						// Regions are compared by name, so passing between two regions with the
						// same name fires nothing.
						if (!(previousRegion.getName().equals(currentRegionEntry.getValue().getName()))) {
							RegionLeaveEvent leaveEvent = new RegionLeaveEvent(previousRegion, player,
									way, event);
							King.getCore().getServer().getPluginManager().callEvent(leaveEvent);
							KingAPI.getInstance().getPlayerRegion().remove(player);

							// On a switch, the leave fires and the entry is removed before the
							// enter event, and the new entry is stored only after enter handlers
							// ran; a first entry below stores it before firing.
							PlayerRegion playerRegion = new PlayerRegion(player, way, to,
									currentRegionEntry.getValue().getName());

							RegionEnterEvent enterEvent = new RegionEnterEvent(playerRegion, player,
									way, event);
							King.getCore().getServer().getPluginManager().callEvent(enterEvent);

							KingAPI.getInstance().getPlayerRegion().put(player, playerRegion);
						}
					} else {
						PlayerRegion newRegion = new PlayerRegion(player, way, to,
								currentRegionEntry.getValue().getName());
						KingAPI.getInstance().getPlayerRegion().put(player, newRegion);

						RegionEnterEvent enterEvent = new RegionEnterEvent(newRegion, player, way,
								event);
						King.getCore().getServer().getPluginManager().callEvent(enterEvent);
					}

				} else {
					// Outside every region, a stored region means the player just left it.
					PlayerRegion previousRegion = KingAPI.getInstance().getPlayerRegion().get(player);
					if (previousRegion != null) {
						RegionLeaveEvent leaveEvent = new RegionLeaveEvent(previousRegion, player,
								way, event);
						King.getCore().getServer().getPluginManager().callEvent(leaveEvent);

						KingAPI.getInstance().getPlayerRegion().remove(player);
					}
				}
				
			}
		}, 20L);

	}

}
