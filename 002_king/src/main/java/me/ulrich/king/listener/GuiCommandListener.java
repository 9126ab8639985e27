/*
 * Opens plugin menus from typed commands: the first word of the message, slash included, is
 * matched against each menu's open aliases, and a match cancels the command, closes the player's
 * inventory and opens that menu.
 */
package me.ulrich.king.listener;

import java.util.Map;

import me.ulrich.king.data.GuiMenus;
import me.ulrich.king.gui.MenuManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class GuiCommandListener implements Listener {
	
	@EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		try {
			String[] partsOfCommand = event.getMessage().split(" ");
			
			// The loop does not stop at a match, so menus sharing an alias open one after another.
			for (Map.Entry<String, GuiMenus> menu : MenuManager.getInstance().getMenus().entrySet()) {
				if (menu.getValue().getOpenAlias().contains(partsOfCommand[0])) {
					event.setCancelled(true);
					
					if (menu.getValue().getId().equals("baltop")) {
						event.getPlayer().closeInventory();
						MenuManager.getInstance().openBaltopPage(event.getPlayer(), "1");
						continue;
					}
					
					event.getPlayer().closeInventory();
					MenuManager.getInstance().openMenu(event.getPlayer(), menu.getValue().getId());
					
				}
			}
			
		} catch (Exception e) {}
    }

}
