/*
 * Handles the /king command for players. With no argument it opens the index menu or shows help,
 * depending on config. The subcommands report the clan bank balance, take coins out of the clan
 * bank as items, sell coin items for Vault money, list the clan ranking a page at a time, or print
 * help. Clan and bank data come from KingAPI, role checks from ClanAPI, the economy from
 * King.getCore(), and coin items from ShopLoader. Unknown subcommands re-run the command as king
 * help, and every path returns true, so Bukkit never prints the registered usage.
 */
package me.ulrich.king.command;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.MenuManager;
import me.ulrich.king.gui.ShopLoader;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KingCommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders are refused here, before any subcommand is looked at, since the
		// subcommands act on a player's clan, inventory or balance.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ConfigFile.getMessage("Messages.command_by_player"));
			return true;
		}
		Player player = (Player) sender;
		// With no arguments, the config flag chooses between the index menu and help; help is
		// reached by dispatching king help, which re-enters this method with args[0] set to help.
		if(args.length == 0) {
			if(ConfigFile.getMainConfig().getBoolean("Config.open_gui_empty_command")) {
				MenuManager.getInstance().openMenu(player, "index");
			} else {
				// help
				Bukkit.dispatchCommand(sender, "king help");
			}
		} else if(args[0].equalsIgnoreCase("balance")) {
			if(!KingAPI.getInstance().hasClan(player)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.dont_have_clan"));
				return true;
			}
			String c = KingAPI.getInstance().getPlayerClan(player);
			Integer balance = KingAPI.getInstance().clanBankBalance(c);
			sender.sendMessage(ConfigFile.getMessage("Messages.clan_balance").replace("%amount%", balance + ""));
		} else if(args[0].equalsIgnoreCase("withdraw")) {
			// The checks run in a fixed order: argument count, the withdraw switch, clan
			// membership, then role limits, so a usage error is reported before any permission
			// message.
			if(args.length != 2) {
				sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /king withdraw <mount>");
				return true;
			}
			if(!ConfigFile.getMainConfig().getBoolean("Coin.allow_withdraw")) {
				sender.sendMessage(ConfigFile.getMessage("Messages.withdraw_disabled"));
				return true;
			}
			if(!KingAPI.getInstance().hasClan(player)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.dont_have_clan"));
				return true;
			}
			// The co-leader rule admits mods and leaders. If the leader-only flag is also on, the
			// next check still turns mods away, so leader-only is the stricter of the two.
			if(ConfigFile.getMainConfig().getBoolean("Coin.allow_withdraw_only_coleader") 
					&& !ClanAPI.getInstance().isMod(player)
					&& !ClanAPI.getInstance().isLeader(player)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.function_only_coleader"));
				return true;
			}
			if(ConfigFile.getMainConfig().getBoolean("Coin.allow_withdraw_only_leader") 
					&& !ClanAPI.getInstance().isLeader(player)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.function_only_leader"));
				return true;
			}
			int mount = 0;
			// Text that is not a number, or is outside the int range such as 3000000000, fails to
			// parse and gets the usage message.
			try {
				mount = Integer.parseInt(args[1]);
			} catch (Exception ex){
				sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /king withdraw <mount>");
				return true;
			}
			// The bounds are inclusive: with min 10 and max 500, the values 10 and 500 pass while
			// 9 and 501 are refused. Zero and negative values are refused whatever min is set to.
			if(mount <= 0 || mount < ConfigFile.getMainConfig().getInt("Coin.min_withdraw") 
					|| mount > ConfigFile.getMainConfig().getInt("Coin.max_withdraw")) {
				sender.sendMessage(ConfigFile.getMessage("Messages.out_value")
						.replace("%min%", ConfigFile.getMainConfig().getInt("Coin.min_withdraw") + "")
						.replace("%max%", ConfigFile.getMainConfig().getInt("Coin.max_withdraw") + ""));
				return true;
			}
			String c = KingAPI.getInstance().getPlayerClan(player);
			// hasBankValue decides whether the clan bank covers the amount; when it does not, the
			// reply shows the current balance.
			if(!KingAPI.getInstance().hasBankValue(c, mount)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.value_unavailable")
						.replace("%amount%", KingAPI.getInstance().clanBankBalance(c) + ""));
				return true;
			}
			// The clan announcement uses the count returned as given, not the amount asked for; a
			// result of 0 or less is reported as a failed withdrawal.
			int given = KingAPI.getInstance().bankWithdrawItem(c, mount, player);
			if(given <= 0) {
				sender.sendMessage(ConfigFile.getMessage("Messages.error_withdraw"));
				return true;
			}
			KingAPI.getInstance().dispatchClanMessage(c, given, "WITHDRAW", player.getName());
		} else if(args[0].equalsIgnoreCase("buy")) {
			if(args.length != 2) {
				sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /king buy <mount>");
				return true;
			}
			int mount = 0;
			try {
				mount = Integer.parseInt(args[1]);
			} catch (Exception ex){
				sender.sendMessage(ConfigFile.getMessage("Messages.error_usage") + " /king buy <mount>");
				return true;
			}
			if(mount <= 0) {
				sender.sendMessage(ConfigFile.getMessage("Messages.greater_than_zero"));
				return true;
			}
			double priceOne = ConfigFile.getMainConfig().getDouble("Coin.one_price");
			// Total cost: a one_price of 2.5 for 4 coins gives 10.0. The balance check comes
			// first, yet the withdrawal result is checked again because the economy can still
			// refuse the transaction.
			double price = priceOne * mount;
			if(!King.getCore().getEconomy().has(player, price)) {
				sender.sendMessage(ConfigFile.getMessage("Messages.dont_money")
						.replace("%amount_price%", NumberFormat.getInstance().format(price))
						.replace("%one_price%", NumberFormat.getInstance().format(priceOne)));
				return true;
			}
			if(!King.getCore().getEconomy().withdrawPlayer(player, price).transactionSuccess()) {
				sender.sendMessage(ConfigFile.getMessage("Messages.error_buy"));
				return true;
			}
			// Coins are handed out only after the money has been taken; the stack built from the
			// kitem entry is resized to the number bought.
			ItemStack item = ShopLoader.getInstance().buildCoinStack("kitem");
			item.setAmount(mount);
			// What does not fit falls at the player's feet: it is paid for.
			for(ItemStack left : player.getInventory().addItem(item).values()) {
				player.getWorld().dropItem(player.getLocation(), left);
			}
			sender.sendMessage(ConfigFile.getMessage("Messages.success_buy")
					.replace("%amount%", mount + "")
					.replace("%amount_price%", NumberFormat.getInstance().format(price))
					.replace("%one_price%", NumberFormat.getInstance().format(priceOne)));
			sender.sendMessage(ConfigFile.getMessage("Messages.debited")
					.replace("%amount%", mount + "")
					.replace("%amount_price%", NumberFormat.getInstance().format(price))
					.replace("%one_price%", NumberFormat.getInstance().format(priceOne)));
		} else if(args[0].equalsIgnoreCase("baltop")) {
			// Only the month and year are read, for the header; Calendar.MONTH counts from zero,
			// hence the + 1.
			Calendar calendar = new GregorianCalendar();
	        calendar.setLenient(false);
	        calendar.setTimeInMillis(new Date().getTime());
	        int page = 1;
	        int max = ConfigFile.getMainConfig().getInt("Config.max_top_list");
			// A missing second argument throws ArrayIndexOutOfBoundsException and text that is not
			// a number throws NumberFormatException; both are ignored and page stays 1.
			try {
				page = Integer.parseInt(args[1]);
			} catch (Exception ex) {
			}
			sender.sendMessage(ConfigFile.getMessage("Messages.top_header")
					.replace("%month%", (calendar.get(Calendar.MONTH) + 1) + "")
					.replace("%year%", calendar.get(Calendar.YEAR) + ""));
			try {
				Set<String> list = KingAPI.getInstance().getBaltop().keySet();
				// Entries to skip are max × (page − 1), e.g. max 10 on page 3 skips 20. Fewer
				// clans than that, or just that many, means the page lies past the end. Ranking
				// follows the iteration order of the baltop map.
				if(page > 1 && list.size() <= max * page - max) {
					sender.sendMessage(ConfigFile.getMessage("Messages.top_empty_max"));
					return true;
				}
				sender.sendMessage(ConfigFile.getMessage("Messages.top_subheader"));
				if(list.size() < 1) {
					sender.sendMessage(ConfigFile.getMessage("Messages.top_empty"));
					return true;
				}
				// pos counts from 1 over the whole list. With max 10 on page 2, entries 11 to 20
				// are shown and the loop stops at 20. A page of 0 or below shows only the first
				// entry, since pos ≥ max × page already holds after it.
				int pos = 0;
				for(String clan : list) {
					pos++;
					if(pos > max * page - max) {
						sender.sendMessage(ConfigFile.translateMessage(ConfigFile.getMessage("Messages.top_format")
								.replace("%num%", String.valueOf(pos))
								.replace("%clan%", clan)
								.replace("%youclan%", (KingAPI.getInstance().getPlayerClan(player).equals(clan))
										? ConfigFile.getMessage("Messages.your_clan") : "")
								.replace("%amount%", NumberFormat.getInstance().format(KingAPI.getInstance().clanBankBalance(clan)))));
					}
					if(pos >= max * page) {
						break;
					}
				}
				// max × (page + 1) − max equals max × page, so the next-page line appears only
				// when clans remain after this page: 21 clans with max 10 on page 2 offers page 3.
				if(list.size() > max * (page + 1) - max) {
					sender.sendMessage(ConfigFile.getMessage("Messages.top_next").replace("%page%", String.valueOf(page + 1)));
				}
			} catch (Exception ex) {
				// Any exception while reading the ranking or formatting a line ends here; lines
				// already sent stay in the player's chat.
				sender.sendMessage(ConfigFile.getMessage("Messages.error_top"));
				return true;
			} 
		} else if(args[0].equalsIgnoreCase("help")) {
			// Each configured help line is passed through ConfigFile.translateMessage and sent in
			// order; an empty list sends nothing.
			for(String s : ConfigFile.getMainConfig().getStringList("Help.player")) {
				sender.sendMessage(ConfigFile.translateMessage(s));
			}
		} else {
			// help
			Bukkit.dispatchCommand(sender, "king help");
		}
		return true;
	}

}
