/*
 * Handles the admin-only uking command: after a permission check it branches on the first argument
 * to reload configuration, clear or grant perks, change clan bank balances, give coin items, or
 * print help. Each branch checks its own arguments and replies with a configured message. Granting
 * a perk can charge the target's clan bank first and pays it back when the perk is not applied.
 * Every path returns true, so Bukkit never prints the command's registered usage text. A missing
 * or unknown subcommand re-dispatches "uking help" as the same sender.
 */
package me.ulrich.king.command;

import java.util.Calendar;
import java.util.GregorianCalendar;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.data.ClanData;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.api.PerksAPI;
import me.ulrich.king.data.Bank;
import me.ulrich.king.data.PerksData;
import me.ulrich.king.data.PlayerRegion;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.MenuManager;
import me.ulrich.king.gui.PerksLoader;
import me.ulrich.king.gui.ShopLoader;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class UKingCommand implements CommandExecutor {

	/**
	 * Subcommand names are matched case-insensitively, and the remaining arguments are read by
	 * position for each branch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		// The permission is checked before any argument is read, so a sender without UKing.admin
		// cannot reach even the help listing.
		if (!sender.hasPermission("UKing.admin")) {
			sender.sendMessage(ConfigFile.getMessage("Messages.no-permission"));
			return true;
		}
		if (args.length == 0) {
			// Running help through the server as the same sender keeps one code path for the help
			// text, and the sender's own permissions still apply.
			Bukkit.dispatchCommand(sender, "uking help");
		} else {
			if (args[0].equalsIgnoreCase("reload")) {
				// Config files are reloaded first, because the menu and loader calls below rebuild
				// their state from these files.
				ConfigFile.getRegistry().get("config").reload();
				ConfigFile.getRegistry().get("items").reload();
				ConfigFile.getRegistry().get("kings").reload();

				ConfigFile.getRegistry().get("gui").reload();
				ConfigFile.getRegistry().get("paginationgui").reload();

				ConfigFile.getRegistry().get("perks").reload();

				// Existing menus are cleared before loading, so the rebuilt menus are not mixed
				// with ones built from the old configuration.
				MenuManager.getInstance().clearMenus();

				MenuManager.getInstance().loadCosmetic();
				MenuManager.getInstance().loadMenus();
				MenuManager.getInstance().loadPaginationMenus();

				// The coin item collection is emptied before the shop loader runs, so no entry
				// built from the old configuration remains.
				KingAPI.getInstance().getCoinItem().clear();

				ShopLoader.getInstance().loadItems();
				PerksLoader.getInstance().loadPerks();
				sender.sendMessage(ConfigFile.getMessage("Messages.reload_config"));

				return true;
			} else if (args[0].equalsIgnoreCase("clearallperks")) {
				if (args.length != 2) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /clearallperks <player>");
					return true;
				}
				// Bukkit.getPlayer returns null for a name that matches no online player, and that
				// null leads to the offline message.
				Player target = null;
				try {
					target = Bukkit.getPlayer(args[1]);
				} catch (Exception e) {

				}
				if (target == null) {
					sender.sendMessage(ConfigFile.getMessage("Messages.player_offline"));
					return true;
				}
				// The boolean result alone decides whether the success or the error message is
				// sent.
				if (PerksAPI.getInstance().removeAllPerks(target, false, false)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.success_remove_all"));
					return true;
				}
				sender.sendMessage(ConfigFile.getMessage("Messages.error_remove_all"));
				return true;
			} else if (args[0].equalsIgnoreCase("addperk")) {
				// Arguments are ordered perk, player, seconds, and there must be exactly four
				// including the subcommand.
				if (args.length != 4) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /addperk <perk> <player> <seconds>");
					return true;
				}
				Player target = null;
				String perk = null;
				int value = 0;
				try {
					target = Bukkit.getPlayer(args[2]);
				} catch (Exception e) {

				}
				try {
					// A non-numeric duration leaves value at 0. For example "abc" gives 0, which
					// the value < 1 check below rejects with the greater-than-zero message instead
					// of a usage message.
					value = Integer.parseInt(args[3]);

				} catch (Exception e) {

				}
				try {
					perk = String.valueOf(args[1]);
				} catch (Exception e) {

				}

				// The perk is checked before the player, so an unknown perk is reported even when
				// the target is offline.
				if (!PerksAPI.getInstance().hasPerk(perk)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.perk_doesnot_exists") + " - " + perk);
					return true;
				}
				if (target == null) {
					sender.sendMessage(ConfigFile.getMessage("Messages.player_offline"));
					return true;
				}
				if (value < 1) {
					sender.sendMessage(ConfigFile.getMessage("Messages.greater_than_zero"));
					return true;
				}

				// The clan check and the king check each tell both the sender and the target why
				// nothing was applied.
				if (!PlayerAPI.getInstance().hasClan(target.getName())) {
					sender.sendMessage(ConfigFile.getMessage("Messages.player_dont_have_clan"));
					target.sendMessage(ConfigFile.getMessage("Messages.dont_have_clan"));
					return true;
				}

				if (!KingAPI.getInstance().isKing(target)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.dont_is_king_player"));
					target.sendMessage(ConfigFile.getMessage("Messages.dont_is_king"));
					return true;
				}

				// The region rule only applies to players with an entry in the region map. A
				// region whose name appears in King.disabled_perks_regions blocks the grant, and
				// only the target is told.
				if (KingAPI.getInstance().getPlayerRegion().containsKey(target)) {
					PlayerRegion pr = KingAPI.getInstance().getPlayerRegion().get(target);

					if (ConfigFile.getMainConfig().getStringList("King.disabled_perks_regions")
							.contains(pr.getName())) {
						target.sendMessage(ConfigFile.getMessage("Messages.region_not_enabled"));
						return true;
					}

				}

				PerksData data = PerksAPI.getInstance().getPerk(perk);
				// The bank key charged below, so that a perk that cannot be applied is refunded.
				String paidBank = null;

				try {
					// A price above zero is charged per second of duration to the bank of the
					// target's clan, keyed by its colourless tag. For example, price 5 for 60
					// seconds costs 300. Any exception in this block is swallowed and execution
					// continues to applying the perk.
					if (data.getPrice() > 0) {
						int total = data.getPrice() * value;
						int clanID = PlayerAPI.getInstance().getClanID(target.getName());
						ClanData clan = ClanAPI.getInstance().getClan(clanID);

						// If the balance is too low, the target is told the full total and the
						// method returns before anything is withdrawn or applied.
						if (!KingAPI.getInstance().hasBankValue(clan.getTagNoColor(), total)) {
							target.sendMessage(ConfigFile.getMessage("Messages.you_need_quant_coin").replace("%amount%",
									total + ""));

							return true;

						}

						KingAPI.getInstance().bankWithdraw(clan.getTagNoColor(), total);
						// paidBank is set only after a successful withdrawal, so the refund below
						// only happens when money was actually taken.
						paidBank = clan.getTagNoColor();
						System.out.print("WITHDRW");
						KingAPI.getInstance().dispatchClanMessage(clan.getTagNoColor(), total, "WITHDRAW",
								target.getName());

					}
				} catch (Exception e) {

				}

				if (!PerksAPI.getInstance().applyPerk(target, perk, value)) {
					if (paidBank != null) {
						// The refund uses the same price times duration, so a failed application
						// puts back exactly what was withdrawn.
						KingAPI.getInstance().bankDeposit(paidBank, data.getPrice() * value);
					}
					sender.sendMessage(ConfigFile.getMessage("Messages.error_add_perk"));
					return true;
				}
				sender.sendMessage(ConfigFile.getMessage("Messages.added_perk"));
				return true;
			} else if (args[0].equalsIgnoreCase("addcoin")) {
				// addcoin takes a clan name and an amount, exactly three arguments in all.
				if (args.length != 3) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				String clan = null;
				int value = 0;
				try {
					clan = args[1];
				} catch (Exception e) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				try {
					value = Integer.parseInt(args[2]);
				} catch (Exception e) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}

				// Only zero is rejected here, so a negative amount is passed on to bankDeposit as
				// it is.
				if (clan == null || value == 0) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking addcoin <clan> <mount>");

					return true;
				}

				// The raw argument is used as the bank key, so it must match how KingAPI
				// identifies the clan.
				if (!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.clan_not_exists"));
					return true;
				}

				KingAPI.getInstance().bankDeposit(clan, value);
				sender.sendMessage(ConfigFile.getMessage("Messages.bank_deposit_other")
						.replace("%amount%", value + "").replace("%clan%", clan));
				// The clan is notified with the ADD type and the name of the sender who ran the
				// command.
				KingAPI.getInstance().dispatchClanMessage(clan, value, "ADD", sender.getName());
				return true;
			} else if (args[0].equalsIgnoreCase("removecoin")) {
				if (args.length != 3) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				String clan = null;
				int value = 0;
				try {
					clan = args[1];
				} catch (Exception e) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}
				try {
					value = Integer.parseInt(args[2]);
				} catch (Exception e) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}

				if (clan == null || value == 0) {
					sender.sendMessage(
							ConfigFile.getMessage("Messages.error_usage") + " /uking removecoin <clan> <mount>");

					return true;
				}

				if (!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.clan_not_exists"));
					return true;
				}

				// Unlike addperk, no hasBankValue check happens before this withdrawal.
				KingAPI.getInstance().bankWithdraw(clan, value);
				sender.sendMessage(ConfigFile.getMessage("Messages.bank_withdraw_other").replace("%amount%", value + "")
						.replace("%clan%", clan));

				KingAPI.getInstance().dispatchClanMessage(clan, value, "WITHDRAW", sender.getName());
				return true;
			} else if (args[0].equalsIgnoreCase("setcoin")) {
				if (args.length != 3) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				String clan = null;
				int value = 0;
				try {
					clan = args[1];
				} catch (Exception e) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				try {
					value = Integer.parseInt(args[2]);
				} catch (Exception e) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}

				// Zero is allowed here, which sets the balance to zero, while negative amounts are
				// rejected.
				if (clan == null || value < 0) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking setcoin <clan> <mount>");

					return true;
				}

				if (!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(ConfigFile.getMessage("Messages.clan_not_exists"));
					return true;
				}

				// bankSet replaces the balance outright instead of adding to or taking from it.
				KingAPI.getInstance().bankSet(clan, value);
				sender.sendMessage(ConfigFile.getMessage("Messages.bank_set_other").replace("%amount%", value + "")
						.replace("%clan%", clan));
				KingAPI.getInstance().dispatchClanMessage(clan, value, "SET", sender.getName());
				return true;
			} else if (args[0].equalsIgnoreCase("fakecoin")) {
				// fills the bank with randomly named test entries
				int count = 0;
				// Without a count argument, args[1] throws ArrayIndexOutOfBoundsException, which
				// is caught here and answered with the usage message.
				try {
					count = Integer.parseInt(args[1]);
				} catch (Exception e) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking fakecoin <mount>");
					return true;
				}
				// Entries go straight into the bank map and skip clanExists and bankDeposit. A
				// repeated random identifier overwrites the earlier entry, because put replaces by
				// key.
				for (int i = 0; i < count; i++) {
					String clanName = KingAPI.getInstance().randomIdentifier();
					// Each fake balance is drawn using the bounds 10 and 100000.
					int value = KingAPI.getInstance().getRandomNumberInRange(10, 100000);
					KingAPI.getInstance().getBank().put(clanName, new Bank(clanName, value));

				}
				sender.sendMessage("Added fake - " + count + " KCoins ");
				return true;
			} else if (args[0].equalsIgnoreCase("day")) {
				// reports whether today is the configured reset day
				Calendar c = new GregorianCalendar();
				// Non-lenient mode makes the calendar reject out-of-range field values instead of
				// rolling them over.
				c.setLenient(false);
				c.setTimeInMillis(new java.util.Date().getTime());
				int day = c.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, so 1 is added to show January as 1.
				int mes = c.get(Calendar.MONTH) + 1;
				// Only the day of the month is compared with King.reset_at_day. For example, a
				// setting of 1 matches the first of every month.
				if (ConfigFile.getMainConfig().getInt("King.reset_at_day") == day) {

					sender.sendMessage("DIA DE RESETAR");
					sender.sendMessage("MES " + mes);
				} else {
					// Calendar.DATE is the same field as DAY_OF_MONTH, read again from a fresh
					// calendar.
					sender.sendMessage("DIA outro " + Calendar.getInstance().get(Calendar.DATE));
				}
				return true;

			} else if (args[0].equalsIgnoreCase("giveitem")) {
				if (args.length != 3) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}
				Player player = null;
				int value = 0;
				try {
					player = Bukkit.getPlayer(args[1]);
				} catch (Exception e) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}
				try {
					value = Integer.parseInt(args[2]);
				} catch (Exception e) {
					sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}

				if (player == null) {
					sender.sendMessage(ConfigFile.getMessage("Messages.player_offline"));
					return true;
				}
				if (value <= 0) {
					sender.sendMessage(ConfigFile.getMessage("Messages.greater_than_zero"));
					return true;
				}
				// One coin stack is built and its amount is set to the requested count, whatever
				// the item's normal stack limit.
				ItemStack item = ShopLoader.getInstance().buildCoinStack("kitem");
				item.setAmount(value);
				// addItem returns the amounts that did not fit, and they are dropped at the
				// player's feet. For example, if 40 of 100 fit, the other 60 land on the ground.
				for (ItemStack left : player.getInventory().addItem(item).values()) {
					player.getWorld().dropItem(player.getLocation(), left);
				}

				sender.sendMessage(ConfigFile.getMessage("Messages.added_coinitem").replace("%player%", player.getName())
						.replace("%amount%", value + ""));
				player.sendMessage(ConfigFile.getMessage("Messages.received_coinitem")
						.replace("%player%", sender.getName()).replace("%amount%", value + ""));
				return true;
			} else if (args[0].equalsIgnoreCase("help")) {
				// Each line of Help.staff is translated and sent on its own, so an empty list
				// sends nothing.
				for (String s : ConfigFile.getMainConfig().getStringList("Help.staff")) {
					sender.sendMessage(ConfigFile.translateMessage(s));
				}
				return true;
			}
			// An unrecognised first argument falls through every branch to this help dispatch.
			Bukkit.dispatchCommand(sender, "uking help");
		}

		return true;
	}

}
