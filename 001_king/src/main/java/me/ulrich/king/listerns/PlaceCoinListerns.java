/*
 * Treats stacks carrying the plugin's item-id NBT key as clan coins. They cannot be placed as
 * blocks, and any interaction while holding them deposits their value into the holder's clan bank.
 * The value of each item comes from a second NBT key. The whole held stack is removed, amount
 * times value is deposited, and the clan is sent an ADD message.
 */
package me.ulrich.king.listerns;

import me.ulrich.clans.externs.Stones;
import me.ulrich.clans.externs.nms.item.NBTItem;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlaceCoinListerns implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        if (Stones.getStones().getItems().ItemHand(player) == null ||
                Stones.getStones().getItems().ItemHand(player).getType() == Material.AIR) return;
        ItemStack item = Stones.getStones().getItems().ItemHand(player);
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        NBTItem Nbti = new NBTItem(item);
        if (Nbti.hasKey(King.getCore().getNmsItemId())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onGemClick(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        ItemStack item = Stones.getStones().getItems().ItemHand(player);
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        NBTItem Nbti = new NBTItem(item);
        // Cancelling first blocks the coin's normal use even when no deposit follows, for example
        // for a player without a clan.
        if (Nbti.hasKey(King.getCore().getNmsItemId())) {
            e.setCancelled(true);
            if (!KingAPI.getInstance().hasClan(player)) {
                player.sendMessage(Files.getText("Messages.dont_have_clan"));
                e.setCancelled(true);
                return;
            }
            String clan = KingAPI.getInstance().getPlayerClan(player);
            // For example, a stack of 16 with value 5 removes all 16 coins and deposits 80; a
            // value of zero or less deposits nothing and leaves the stack in place.
            Integer nvalue = Nbti.getInteger(King.getCore().getNmsItemValue());
            if (nvalue > 0) {
                int amount = item.getAmount();
                int depositamount = amount * nvalue;
                Stones.getStones().getItems().removeItem(item, player, amount);
                // The inventory is resent so the client shows the stack as gone.
                player.updateInventory();
                KingAPI.getInstance().bankDeposit(clan, depositamount);
                KingAPI.getInstance().dispatchClanMessage(clan, depositamount, "ADD", player.getName());
            }
        }
    }
}
