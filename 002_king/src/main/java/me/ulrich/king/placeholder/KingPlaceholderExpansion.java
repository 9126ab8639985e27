/*
 * Provides PlaceholderAPI values under the identifier uking, such as %uking_kcoins%. chattag and
 * tabtag give the configured King tag only to kings, kcoins gives the clan bank balance or 0
 * without a clan, and isking gives true or false. Unknown keys, a null player and any exception
 * all give an empty string; resolvePlaceholder answers the same keys for a target player.
 */
package me.ulrich.king.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.gui.ConfigFile;

import org.bukkit.entity.Player;

public class KingPlaceholderExpansion extends PlaceholderExpansion {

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
		return "ExampleAuthor";
	}

	@Override
	public String getVersion() {
		return "UKing V1";
	}

	@Override
	public boolean persist() {
		// Returning true keeps this expansion registered when PlaceholderAPI reloads.
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		if (player == null) {
			return "";
		}

		try {
			if (identifier.equals("chattag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return ConfigFile.getMessage("King.chat_tag");
				} else {
					return "";
				}
			} else if (identifier.equals("tabtag")) {
				if (KingAPI.getInstance().isKing(player)) {
					return ConfigFile.getMessage("King.tab_tag");
				} else {
					return "";
				}
			} else if (identifier.equals("kcoins")) {
				if (KingAPI.getInstance().hasClan(player)) {
					// The Integer balance is turned into text by concatenation, for example 250
					// becomes "250".
					return KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(player)) + "";
				} else {
					return "0";
				}
			} else if (identifier.equals("isking")) {
				if (!KingAPI.getInstance().isKing(player)) {
					return "false";
				} else {
					return "true";
				}
			}

		} catch (Exception e) {
			// Errors are printed and shown as an empty value rather than passed to PlaceholderAPI.
			e.printStackTrace();
			return "";
		}

		return "";
	}

	/**
	 * Works like onPlaceholderRequest, but every check uses target, and a null target gives an
	 * empty string.
	 */
	public String resolvePlaceholder(Player player, Player target, String identifier) {
		if (target == null) {
			return "";
		}

		try {
			if (identifier.equals("chattag")) {
				if (KingAPI.getInstance().isKing(target)) {
					return ConfigFile.getMessage("King.chat_tag");
				} else {
					return "";
				}
			} else if (identifier.equals("tabtag")) {
				if (KingAPI.getInstance().isKing(target)) {
					return ConfigFile.getMessage("King.tab_tag");
				} else {
					return "";
				}
			} else if (identifier.equals("kcoins")) {
				if (KingAPI.getInstance().hasClan(target)) {
					return KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(target)) + "";
				} else {
					return "0";
				}
			} else if (identifier.equals("isking")) {
				if (!KingAPI.getInstance().isKing(target)) {
					return "false";
				} else {
					return "true";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return "";

	}

}
