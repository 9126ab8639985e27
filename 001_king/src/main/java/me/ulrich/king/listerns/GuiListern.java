/*
 * Handles clicks on plugin menu items, which it recognises by NBT keys on the clicked stack, and
 * cancels the click so the item stays put. Items with both the page key and the item key are found
 * in GuiManager's menus and pass through sound, cooldown, permission and price before their left
 * or right command list runs. Items with the GUI type key are found in GuiManager's pagination
 * menus and only run their commands, passing an optional extra tag along. Cosmetic items stop
 * right after the cancel, and a failing command is logged and reported without stopping the rest.
 */
package me.ulrich.king.listerns;

import java.util.List;

import me.ulrich.clans.externs.Stones;
import me.ulrich.clans.externs.nms.item.NBTItem;
import me.ulrich.clans.utils.Logging;
import me.ulrich.king.King;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.GuiManager;
import me.ulrich.king.manager.packets.GuiMenus;
import me.ulrich.king.manager.packets.ItemStacks;
import me.ulrich.king.manager.packets.PaginationGui;
import me.ulrich.king.utils.CooldownAPI;
import me.ulrich.king.utils.Utils;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListern implements Listener {

	@EventHandler
	private void inventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!(p instanceof Player)) {
			return;
		}
		if (e.getCurrentItem() == null) {
			return;
		}
		if (e.getCurrentItem().getType().equals(Material.AIR)) {
			return;
		}
		ItemStack Item = e.getCurrentItem();
		NBTItem nbti = new NBTItem(Item);
		// Both keys are needed: the page value picks the GuiMenus entry and the item value picks
		// the ItemStacks with that id inside it.
		if (nbti.hasKey(King.getCore().getNmsGuiIndex()) && nbti.hasKey(King.getCore().getNmsGuiIndexItem())) {
			e.setCancelled(true);
			String page = nbti.getString(King.getCore().getNmsGuiIndex());
			String itempage = nbti.getString(King.getCore().getNmsGuiIndexItem());
			if (page.equalsIgnoreCase("cosmetic") || itempage.equalsIgnoreCase("cosmetic")) {
				return;
			}
			GuiMenus gui = GuiManager.getInstance().getGuiMenu().get(page);
			if (gui == null) {
				return;
			}
			ItemStacks guiitem = null;
			for (ItemStacks iitem : gui.getItemList()) {
				if (iitem.getId().equals(itempage)) {
					guiitem = iitem;
					break;
				}
			}
			if (guiitem == null) {
				return;
			}
			try {
				if (guiitem.getSound() != null && !guiitem.getSound().isEmpty()) {
					// The sound setting has the form name:volume, so name:5 plays at volume 5. A
					// missing or non-numeric volume keeps the default of 10, and a name that
					// Sound.valueOf rejects is logged and plays nothing.
					String[] sounds = guiitem.getSound().split(":");
					String sound = null;
					int volume = 10;
					try {
						if (Sound.valueOf(sounds[0]) != null) {
							sound = sounds[0];
						}
					} catch (Exception ex) {
						System.out.println(King.getCore().getTag() + "Wait, invalid sound on guiitem ["
								+ guiitem.getId() + "] with page [" + gui.getId() + "]");
						Logging.getInstance().addLog("Wait, invalid sound on guiitem [" + guiitem.getId()
								+ "] with page [" + gui.getId() + "]", "K_sounds");
					}
					try {
						volume = Integer.parseInt(sounds[1]);
					} catch (Exception ignored) {
					}
					if (sound != null) {
						Stones.getStones().getSounds().playSound(p, sound + ":" + volume);
					}
				}
			} catch (Exception ignored) {
			}
			try {
				// The cooldown is keyed on player and inventory title, so it blocks every cooldown
				// item in any menu with that title, while items without a cooldown ignore it. It
				// starts before the permission check, so a denied click still starts it.
				if (guiitem.getClickCooldown() > 0) {
					if (CooldownAPI.isInCooldown(p.getUniqueId(), e.getInventory().getTitle())) {
						return;
					}
					CooldownAPI c = new CooldownAPI(p.getUniqueId(), e.getInventory().getTitle(),
							guiitem.getClickCooldown());
					c.start();
				}
			} catch (Exception ignored) {
			}
			try {
				// An empty permission means no permission is needed; a custom message, when set,
				// replaces the default no-permission text.
				if (guiitem.getPermission() != null && !guiitem.getPermission().isEmpty()
						&& !p.hasPermission(guiitem.getPermission())) {
					if (guiitem.getPermissionMessage() != null && !guiitem.getPermissionMessage().isEmpty()) {
						p.sendMessage(Files.getColor(guiitem.getPermissionMessage()));
					} else {
						p.sendMessage(Files.getText("Messages.no_permission_gui"));
					}
					return;
				}
			} catch (Exception ignored) {
			}
			// Other click types run no commands, so nothing is charged for them.
			if (!e.getClick().isLeftClick() && !e.getClick().isRightClick()) {
				return;
			}
			try {
				// The price is withdrawn once per click, before the commands run, and the same
				// price is also passed to each command.
				if (guiitem.getPrice() > 0) {
					int price = guiitem.getPrice();
					if (!King.getCore().getEcon().has(p, price)) {
						p.sendMessage(Files.getText("Messages.you_need_quant_money")
								.replace("%amount%", String.valueOf(price)));
						return;
					}
					King.getCore().getEcon().withdrawPlayer(p, price);
					p.sendMessage(Files.getText("Messages.success_buynoprice").replace("%amount_price%",
							String.valueOf(price)));
					p.sendMessage(
							Files.getText("Messages.debited").replace("%amount_price%", String.valueOf(price)));
				}
			} catch (Exception ignored) {
			}
			List<String> commands = null;
			if (e.getClick().isLeftClick()) {
				commands = guiitem.getLeftCommands();
			} else if (e.getClick().isRightClick()) {
				commands = guiitem.getRightCommands();
			}
			// Commands run in list order; a failure is logged under K_transation_erros and the
			// loop goes on to the next command.
			if (commands != null && commands.size() > 0) {
				for (String cmd : commands) {
					try {
						Utils.GetInternalCommandGui(p, cmd, e, guiitem.getPrice(), null);
					} catch (Exception ex) {
						Logging.getInstance().addLog("Price: " + guiitem.getPrice() + " - Error to execute [" + cmd + "]",
								"K_transation_erros");
						p.sendMessage(Files.getText("Messages.error_transation"));
						ex.printStackTrace();
					}
				}
			}
		} else if (nbti.hasKey(King.getCore().getNmsTagGui_type())) {
			e.setCancelled(true);
			nbti.getString(King.getCore().getNmsTagGui_type());
			String item = nbti.getString(King.getCore().getNmsTagGui_item());
			String id = nbti.getString(King.getCore().getNmsTagGui_id());
			String extra = null;
			if (nbti.hasKey(King.getCore().getNmsTagGui_extra())) {
				extra = nbti.getString(King.getCore().getNmsTagGui_extra());
			}
			// && binds tighter than ||, so this returns when either index key is present and
			// equals cosmetic.
			if (nbti.hasKey(King.getCore().getNmsGuiIndex())
					&& nbti.getString(King.getCore().getNmsGuiIndex()).equalsIgnoreCase("cosmetic")
					|| nbti.hasKey(King.getCore().getNmsGuiIndexItem())
							&& nbti.getString(King.getCore().getNmsGuiIndexItem()).equalsIgnoreCase("cosmetic")) {
				return;
			}
			// The item tag names the PaginationGui, and the id tag names the entry inside it.
			if (GuiManager.getInstance().getPaginationGui().get(item) != null) {
				PaginationGui gui = GuiManager.getInstance().getPaginationGui().get(item);
				List<ItemStacks> itemx = gui.getItems();
				ItemStacks guiitem = null;
				for (ItemStacks items : itemx) {
					if (!items.getId().equals(id))
						continue;
					guiitem = items;
					break;
				}
				if (guiitem == null) {
					return;
				}
				List<String> commands = null;
				if (e.getClick().isLeftClick()) {
					commands = guiitem.getLeftCommands();
				} else if (e.getClick().isRightClick()) {
					commands = guiitem.getRightCommands();
				}
				if (commands != null && commands.size() > 0) {
					for (String cmd : commands) {
						try {
							Utils.GetInternalCommandGui(p, cmd, e, guiitem.getPrice(), extra);
						} catch (Exception ex) {
							Logging.getInstance().addLog("Price: " + guiitem.getPrice() + " - Error to execute [" + cmd + "]",
									"K_transation_erros");
							p.sendMessage(Files.getText("Messages.error_transation"));
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}
}
