/*
 * Serves PlaceholderAPI placeholders under the "uking" identifier: a chat tag and a tab tag shown
 * only to kings, the player's clan bank balance, and a true/false king flag. Both request methods
 * run the same checks. Each looks the player up through the KingAPI singleton and reads tag text
 * from Files. Any exception is printed, and the placeholder then resolves to an empty string.
 */
package me.ulrich.king.integration;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.Files;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {

	@Override
	public String getIdentifier() {
		return "uking";
	}

	@Override
	public String getPlugin() {
		return null;
	}

	@Override
	public String getAuthor() {
		return "PluginAuthor";
	}

	@Override
	public String getVersion() {
		return "UKing V1";
	}

	@Override
	public boolean persist() {
		// Returning true keeps the expansion registered when PlaceholderAPI reloads.
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		// Without a player there is nothing to look up, so every placeholder renders empty.
		if (player == null) {
			return "";
		}
		try {
			if (identifier.equals("chattag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return Files.getText("King.chat_tag");
				} else {
					return "";
				}
			}
			if (identifier.equals("tabtag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return Files.getText("King.tab_tag");
				} else {
					return "";
				}
			}
			// The balance is turned into text by string concatenation; a player with no clan shows
			// 0 rather than an empty string.
			if (identifier.equals("kcoins")) {
				if (KingAPI.getInstance().hasClan(player)) {
					return "" + KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(player));
				} else {
					return "0";
				}
			}
			if (identifier.equals("isking")) {
				if (!KingAPI.getInstance().isKing(player)) {
					return "false";
				} else {
					return "true";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unknown identifiers, and lookups that threw, fall through to an empty string.
		return "";
	}

	/**
	 * Runs the same lookups as the two-argument form, keyed on the second Player argument.
	 */
	public String onPlaceholderRequest(Player p, Player player, String identifier) {
		if (player == null) {
			return "";
		}
		try {
			if (identifier.equals("chattag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return Files.getText("King.chat_tag");
				} else {
					return "";
				}
			}
			if (identifier.equals("tabtag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return Files.getText("King.tab_tag");
				} else {
					return "";
				}
			}
			if (identifier.equals("kcoins")) {
				if (KingAPI.getInstance().hasClan(player)) {
					return "" + KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(player));
				} else {
					return "0";
				}
			}
			if (identifier.equals("isking")) {
				if (!KingAPI.getInstance().isKing(player)) {
					return "false";
				} else {
					return "true";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
