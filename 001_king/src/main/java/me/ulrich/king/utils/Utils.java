/*
 * Runs one configured GUI action for a player. Placeholders are substituted first, then the first
 * matching tag among closegui, opengui, opengui_baltop, console, player and message decides
 * whether to close the inventory, open a menu, dispatch a command or send a message.
 */
package me.ulrich.king.utils;

import me.ulrich.clans.utils.Logging;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.GuiManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class Utils {

    public static void GetInternalCommandGui(Player p, String cmdname, InventoryClickEvent event, int price, String replacements) {

        // Replacements look like a:x;b:y and turn %a% into x; each pair needs a colon, or get[1]
        // throws.
        if (replacements != null) {
            String[] separed = replacements.split(";");
            for (String replacement : separed) {
                String[] get = replacement.split(":");
                cmdname = cmdname.replace("%" + get[0] + "%", get[1]);
            }
        }

        // Tags are matched case-insensitively, but only all-lowercase or all-uppercase tags
        // followed by a space are stripped.
        if (cmdname.toLowerCase().contains("[closegui]")) {
            p.closeInventory();
        } else if (cmdname.toLowerCase().contains("[opengui]")) {
            cmdname = cmdname.replace("[opengui] ", "").replace("[OPENGUI] ", "").replace("/", "");
            p.closeInventory();
            GuiManager.getInstance().OpenGui(p, cmdname);
        } else if (cmdname.toLowerCase().contains("[opengui_baltop]")) {
            cmdname = cmdname.replace("[opengui_baltop] ", "").replace("[OPENGUI_BALTOP] ", "").replace("/", "");
            GuiManager.getInstance().openGuiBaltop(p, cmdname);
        } else if (cmdname.toLowerCase().contains("[console]")) {
            cmdname = cmdname.replace("[console] ", "").replace("[CONSOLE] ", "").replace("%player%", p.getName()).replace("/", "");
            // Only console dispatch is guarded: a failure is logged with the price under
            // K_transation_erros, and the player is told.
            try {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdname);
            }catch (Exception e){
                Logging.getInstance().addLog("Price: " + price + " - Error to execute [" + cmdname + "]", "K_transation_erros");
                p.sendMessage(Files.getText("Messages.error_transation"));
                e.printStackTrace();
            }

        } else if (cmdname.toLowerCase().contains("[player]")) {
            // Slashes are kept here, unlike in the other branches.
            cmdname = cmdname.replace("[player] ", "").replace("[PLAYER] ", "").replace("%player%", p.getName());
            Bukkit.dispatchCommand(p, cmdname);
        } else if (cmdname.toLowerCase().contains("[message]")) {
            cmdname = cmdname.replace("[message] ", "").replace("[MESSAGE] ", "").replace("%player%", p.getName()).replace("/", "");
            p.sendMessage(Files.getColor(cmdname));
        }
    }

}
