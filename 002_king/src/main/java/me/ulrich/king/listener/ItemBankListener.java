/*
 * Treats items carrying the item-id NBT tag as clan bank notes: they can never be placed as
 * blocks, and using one in hand converts the whole stack into a deposit to the player's clan bank,
 * with the value per item read from a second tag.
 */
package me.ulrich.king.listener;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.util.GuiUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ItemBankListener implements Listener {

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();

		if (PacketManager.getInstance().getItems().ItemHand(player) == null
				|| PacketManager.getInstance().getItems().ItemHand(player).getType() == Material.AIR) {
			return;
		}

		ItemStack itemStack = PacketManager.getInstance().getItems().ItemHand(player);

		if (itemStack == null || itemStack.getType() == Material.AIR) {
			return;
		}

		String nbtForId = GuiUtils.getNbtString(itemStack, King.getCore().getNmsItemId());

		if (nbtForId != null && !nbtForId.isEmpty()) {
			// Cancelling keeps a tagged block item from being placed and used up.
			event.setCancelled(true);
		}

	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ItemStack itemStack = PacketManager.getInstance().getItems().ItemHand(player);

		if (itemStack == null || itemStack.getType() == Material.AIR) {
			return;
		}

		String nbtForId = GuiUtils.getNbtString(itemStack, King.getCore().getNmsItemId());

		if (nbtForId != null && !nbtForId.isEmpty()) {
			// Any interaction with a tagged item is cancelled, even when no deposit follows.
			event.setCancelled(true);

			if (!KingAPI.getInstance().hasClan(player)) {
				player.sendMessage(ConfigFile.getMessage("Messages.dont_have_clan"));
				event.setCancelled(true);
				return;
			}

			String clanTag = KingAPI.getInstance().getPlayerClan(player);
			Integer value = 0;

			String nbtForValue = GuiUtils.getNbtString(itemStack, King.getCore().getNmsItemValue());

			// A missing or non-positive value leaves value at most 0, so nothing is removed or
			// deposited.
			if (!nbtForValue.isEmpty() && nbtForValue != null) {
				// valid
				value = Integer.valueOf(nbtForValue);
			}

			if (value > 0) {

				int amount = itemStack.getAmount();
				// A stack of 16 notes worth 50 each deposits 800; the full stack is removed before
				// the deposit, and the clan is told of an ADD by this player.
				int total = amount * value;

				PacketManager.getInstance().getItems().removeItem(itemStack, player, amount);
				player.updateInventory();

				KingAPI.getInstance().bankDeposit(clanTag, total);

				KingAPI.getInstance().dispatchClanMessage(clanTag, total, "ADD", player.getName());

			}
		}

	}

}
