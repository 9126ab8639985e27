/*
 * Handles clicks on items carrying this plugin's GUI NBT tags by cancelling the click and acting
 * on the menu item the tags name. Items with a GUI type tag belong to a pagination menu, whose
 * matching entry runs its left or right commands through GuiUtils.executeActions. Other tagged
 * items name a regular menu and item, where sound, a per-player cooldown, permission and price
 * checks come first and can each stop the click. Untagged items are left alone, and exceptions are
 * swallowed.
 */
package me.ulrich.king.listener;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.clans.utils.Logging;
import me.ulrich.king.King;
import me.ulrich.king.data.GuiMenus;
import me.ulrich.king.data.ItemStacks;
import me.ulrich.king.data.PaginationGui;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.MenuManager;
import me.ulrich.king.util.GuiUtils;
import me.ulrich.king.util.Cooldown;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiClickListener implements Listener {

	@EventHandler
	private void onInventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if (!(player instanceof Player)) {
			return;
		}

		// Empty slots and air have no tags to read, and the event stays uncancelled.
		if (event.getCurrentItem() == null || event.getCurrentItem().getType().equals(Material.AIR)) {
			return;
		}

		ItemStack itemStack = event.getCurrentItem();

		// Three tags decide the path: a non-empty GUI type selects pagination handling, otherwise
		// both the menu and item tags must be present.
		String nbtForPages = GuiUtils.getNbtString(itemStack, King.getCore().getNmsGuiIndex());
		String nbtForItems = GuiUtils.getNbtString(itemStack, King.getCore().getNmsGuiIndexItem());

		String guiType = GuiUtils.getNbtString(itemStack, King.getCore().getGuiTypeKey());

		try {
			// pagination gui.
			if (guiType != null && !guiType.isEmpty()) {
				event.setCancelled(true);

				String nbtIdPage = GuiUtils.getNbtString(itemStack, King.getCore().getGuiItemKey());
				String nbtIdItem = GuiUtils.getNbtString(itemStack, King.getCore().getGuiIdKey());

				String extraNbt = GuiUtils.getNbtString(itemStack, King.getCore().getGuiExtraKey());
				
				try {
					if (!nbtForPages.isEmpty() && nbtForPages != null) {
						// Here a click is ignored only when both tags read cosmetic, ignoring
						// case; the regular-menu path below stops when either one does.
						if (nbtForPages.equalsIgnoreCase("cosmetic") && !nbtForItems.isEmpty() && nbtForItems != null) {
							if (nbtForItems.equalsIgnoreCase("cosmetic")) {
								return;
							}
						}
					}
				} catch (Exception e) {}

				// An unknown page id runs nothing, though the click is already cancelled.
				if (MenuManager.getInstance().getPaginationMenus().get(nbtIdPage) != null) {
					PaginationGui page = MenuManager.getInstance().getPaginationMenus().get(nbtIdPage);

					for (ItemStacks guiItem : page.getItems()) {
						if (guiItem.getId().equals(nbtIdItem)) {

							List<String> commands = null;
							if (event.getClick().isLeftClick()) {
								commands = guiItem.getLeftCommands();
							} else if (event.getClick().isRightClick()) {
								commands = guiItem.getRightCommands();
							}

							if (commands.size() > 0) {
								for (String string : commands) {
									try {
										// This path charges nothing itself; price and extra tag
										// are only handed to the action runner. A failing command
										// is logged to K_transation_erros and reported, and the
										// remaining commands still run.
										GuiUtils.executeActions(player, string, event, guiItem.getPrice(), extraNbt);
									} catch (Exception e) {
										Logging.getInstance().addLog("Price: " + guiItem.getPrice() + " - Error to execute [" + string + "]", "K_transation_erros");
										player.sendMessage(ConfigFile.getMessage("Messages.error_transation"));
										e.printStackTrace();
									}
								}
							}

							break;
						}
					}

				}
				return;
			}
			
			// An item missing the menu or the item tag is not a GUI item, so the click goes
			// through normally.
			if (nbtForPages.isEmpty() || nbtForPages == null) {
				return;
			}
			
			if (nbtForItems.isEmpty() || nbtForItems == null) {
				return;
			}
			
			// for gui's
			event.setCancelled(true);

			String menu = nbtForPages;
			String item = nbtForItems;
			
			if (menu.equalsIgnoreCase("cosmetic") || item.equalsIgnoreCase("cosmetic")) {
				return;
			}
			
			GuiMenus guiMenu = MenuManager.getInstance().getMenus().get(menu);
	
			for (ItemStacks guiItem : guiMenu.getItemList()) {
				if (guiItem.getId().equals(item)) {
					if (guiMenu == null || guiItem == null) {
						break;
					}
					
					/* Sound */
					try {
						// Sound is written NAME:volume; with NAME:5 the sound plays at volume 5,
						// with no volume part the default 10 is kept, and an unknown NAME is
						// logged to the console and K_sounds and plays nothing.
						if (guiItem.getSound() != null && !guiItem.getSound().isEmpty()) {
							String[] sound = guiItem.getSound().split(":");
							String finalSound = null;
							int volume = 10;
							
							try {
								Sound validSound = Sound.valueOf(sound[0]);
								if (validSound != null) {
									finalSound = sound[0];
								}
							} catch (Exception e) {
								System.out.println(King.getCore().getPrefix() + "Wait, invalid sound on guiitem [" + guiItem.getId() + "]" + " with page [" + guiMenu.getId() + "]");
								Logging.getInstance().addLog("Wait, invalid sound on guiitem [" + guiItem.getId() + "]" + " with page [" + guiMenu.getId() + "]", "K_sounds");
							}
							
							try {
								volume = Integer.parseInt(sound[1]);
							} catch (Exception e) {}
							
							if (finalSound != null) {
								PacketManager.getInstance().getSounds().playSound(player, finalSound + ":" + volume);
							}
						}
					} catch (Exception e) {}
					
					/* Cooldown */
					try {
						// The cooldown key is the player's UUID plus guiKing, one per player
						// across all these menus, so a running cooldown blocks every item with a
						// cooldown; items with cooldown 0 skip the check.
						if (guiItem.getClickCooldown() > 0) {
							if (Cooldown.isOnCooldown(player.getUniqueId(), player.getUniqueId() + "guiKing")) {
								break;
							}
							new Cooldown(player.getUniqueId(), player.getUniqueId() + "guiKing", guiItem.getClickCooldown()).register();
						}
					} catch (Exception e) {}
					
					/* Permissions */
					try {
						// A missing permission shows the item's own message when it has one,
						// otherwise the default no_permission_gui message, and stops the click.
						if (!guiItem.getPermission().isEmpty() && guiItem.getPermission() != null
								&& !player.hasPermission(guiItem.getPermission())) {
							if (guiItem.getPermissionMessage() == null || guiItem.getPermissionMessage().isEmpty()) {
								player.sendMessage(ConfigFile.getMessage("Messages.no_permission_gui"));
							} else {
								player.sendMessage(ConfigFile.translateMessage(guiItem.getPermissionMessage()));
							}
							break;
						}
					} catch (Exception e) {}

					// Other click types run no commands, so nothing is charged for them.
					if (!event.getClick().isLeftClick() && !event.getClick().isRightClick()) {
						break;
					}

					/* Money */
					try {
						// Money is taken before any command runs: with price 100, a player without
						// 100 gets you_need_quant_money with %amount% as 100 and nothing else
						// happens; otherwise 100 is withdrawn and two confirmation messages
						// follow, even if a later command fails.
						if (guiItem.getPrice() > 0) {
							int price = guiItem.getPrice();
							if (!King.getCore().getEconomy().has(player, price)) {
								player.sendMessage(ConfigFile.getMessage("Messages.you_need_quant_money")
										.replace("%amount%", price + ""));
								break;
							}
							King.getCore().getEconomy().withdrawPlayer(player, price);
							player.sendMessage(ConfigFile.getMessage("Messages.success_buynoprice").replace("%amount_price%", String.valueOf(price)));
							player.sendMessage(ConfigFile.getMessage("Messages.debited").replace("%amount_price%", String.valueOf(price)));
						}
					} catch (Exception e) {}

					List<String> commands = null;
					if (event.getClick().isLeftClick()) {
						commands = guiItem.getLeftCommands();
					} else if (event.getClick().isRightClick()) {
						commands = guiItem.getRightCommands();
					}

					if (commands.size() > 0) {
						for (String string : commands) {
							try {
								GuiUtils.executeActions(player, string, event, guiItem.getPrice(), null);
							} catch (Exception e) {
								Logging.getInstance().addLog("Price: " + guiItem.getPrice() + " - Error to execute [" + string + "]", "K_transation_erros");
								player.sendMessage(ConfigFile.getMessage("Messages.error_transation"));
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
			
		} catch (Exception ex) {}
	}

}
