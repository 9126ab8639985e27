/*
 * Handles the player-facing king command: it turns away non-player senders, then routes the first
 * argument to a clan bank balance view, a flight toggle for the clan's king, a withdrawal of clan
 * bank coins as items, a purchase of coin items with Vault money, a paged ranking of clan
 * balances, or the help text. Each branch reads its limits, flags and message texts through Files
 * on every call. Missing or unknown subcommands fall back to dispatching "king help" through the
 * server, unless the empty-command GUI option is on. Every path returns true, so Bukkit never
 * prints the command's usage string.
 */
package me.ulrich.king.commands;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.CoinManager;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.GuiManager;
import me.ulrich.king.manager.packets.Advantages;
import me.ulrich.king.tasks.RefreshBaltop;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KingCommands implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Files.getText("Messages.command_by_player"));
			return true;
		}
		
		Player player = (Player) sender;
		
		// With no arguments the config flag chooses between the index GUI and the help text.
		if(args.length == 0) {
			if(Files.getConfig().getBoolean("Config.open_gui_empty_command")) {
				GuiManager.getInstance().OpenGui(player, "index");
				
			} else {
				// The help text is reached by dispatching the help subcommand through the server
				// as the same sender, so the help branch below does the printing.
				Bukkit.dispatchCommand(sender, "king help");
				
			}
			
		} else {

			if(args[0].equalsIgnoreCase("balance")) {
				if(!KingAPI.getInstance().hasClan(player)) {
					sender.sendMessage(Files.getText("Messages.dont_have_clan"));
					return true;
				}
				
				String clan = KingAPI.getInstance().getPlayerClan(player);
				// The balance is converted with String.valueOf, so the message shows the raw
				// number without locale grouping, unlike the top list.
				Integer balance = KingAPI.getInstance().clanBankBalance(clan);
				
				sender.sendMessage(Files.getText("Messages.clan_balance")
						.replace("%amount%", String.valueOf(balance)));

			} else if(args[0].equalsIgnoreCase("fly")) {
				if(!KingAPI.getInstance().hasClan(player)) {
					sender.sendMessage(Files.getText("Messages.dont_have_clan"));
					return true;
				}
				
				// The world check runs before the fly_enabled and king checks, so a player in a
				// listed world gets advantages_disabled even when flight is off in the config.
				List<String> triggerWorlds = Files.getConfig().getStringList("King.disabled_advantages_world");
				if(triggerWorlds.contains(player.getWorld().getName())) {
					sender.sendMessage(Files.getText("Messages.advantages_disabled"));
					return true;
				}
				
				if(!Files.getConfig().getBoolean("King.advantages.fly_enabled")) {
					sender.sendMessage(Files.getText("Messages.fly_not_enabled"));
					return true;					
				}
				
				if(KingAPI.getInstance().isKing(player)) {
					// The region list is consulted only for kings, and only when playerHasRegion
					// returns a region.
					List<String> triggerRegions = Files.getConfig().getStringList("King.disabled_advantages_regions");
					if(KingAPI.getInstance().playerHasRegion(player) != null && triggerRegions.contains(KingAPI.getInstance().playerHasRegion(player).getName())) {
						sender.sendMessage(Files.getText("Messages.advantages_disabled"));
						return true;
					}
					
					// Running the command again while already listed turns flight off through
					// removeAdvantages and returns before the enable steps.
					if(KingAPI.getInstance().getPlayersFly().contains(player)) {
						KingAPI.getInstance().removeAdvantages(player, Advantages.FLY);
						return true;
					}
					
					// allowFlight must be set before setFlying(true), which Bukkit refuses while
					// flight is not allowed.
					player.setAllowFlight(true);
					player.setFlying(true);
					KingAPI.getInstance().getPlayersFly().add(player);
					
					sender.sendMessage(Files.getText("Messages.fly_toggled_on"));
					
				} else {
					sender.sendMessage(Files.getText("Messages.dont_is_king"));
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("withdraw")) {
				if(args.length != 2) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /king withdraw <mount>");
					return true;
				}
				
				if(!Files.getConfig().getBoolean("Coin.allow_withdraw")) {
					sender.sendMessage(Files.getText("Messages.withdraw_disabled"));
					return true;
				}
				
				if(!KingAPI.getInstance().hasClan(player)) {
					sender.sendMessage(Files.getText("Messages.dont_have_clan"));
					return true;
				}
				
				// The co-leader rule admits leaders and co-leaders. The leader rule is checked
				// after it, so with both flags on only the leader passes.
				if(Files.getConfig().getBoolean("Coin.allow_withdraw_only_coleader")) {
					if(!KingAPI.getInstance().isCoLeader(player) && !KingAPI.getInstance().isLeader(player)) {
						sender.sendMessage(Files.getText("Messages.function_only_coleader"));
						return true;
					}
				}
				if(Files.getConfig().getBoolean("Coin.allow_withdraw_only_leader")) {
					if(!KingAPI.getInstance().isLeader(player)) {
						sender.sendMessage(Files.getText("Messages.function_only_leader"));
						return true;
					}
				}
				
				int Amount = 0;
				try {
					Amount = Integer.parseInt(args[1]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /king withdraw <mount>");
					return true;
				}
				
				// With min_withdraw 10 and max_withdraw 1000, "5" and "2000" are refused. Zero and
				// negatives are refused even when the configured minimum is lower.
				if(Amount <= 0 ||
						Amount < Files.getConfig().getInt("Coin.min_withdraw") ||
						Amount > Files.getConfig().getInt("Coin.max_withdraw")) {
					
					sender.sendMessage(Files.getText("Messages.out_value")
							.replace("%min%", String.valueOf(Files.getConfig().getInt("Coin.min_withdraw")))
							.replace("%max%", String.valueOf(Files.getConfig().getInt("Coin.max_withdraw"))));
					return true;
				}
				
				String clan = KingAPI.getInstance().getPlayerClan(player);
				// The bank is checked before bankWithdrawItem, and the count it returns, not the
				// requested amount, is what the clan message reports.
				if(!KingAPI.getInstance().hasBankValue(clan, Amount)) {
					sender.sendMessage(Files.getText("Messages.value_unavailable")
							.replace("%amount%", String.valueOf(KingAPI.getInstance().clanBankBalance(clan))));
					return true;
				}
				
				int removed = KingAPI.getInstance().bankWithdrawItem(clan, Amount, player);
				// A result of zero or less is treated as a failed withdrawal and nothing is
				// announced.
				if(removed <= 0) {
					sender.sendMessage(Files.getText("Messages.error_withdraw"));
					return true;
				}
				
				KingAPI.getInstance().dispatchClanMessage(clan, removed, "WITHDRAW", player.getName());
				
			} else if(args[0].equalsIgnoreCase("buy")) {
				if(args.length != 2) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /king buy <mount>");
					return true;
				}
				
				int Amount = 0;
				try {
					Amount = Integer.parseInt(args[1]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /king buy <mount>");
					return true;
				}
				
				if(Amount <= 0) {
					sender.sendMessage(Files.getText("Messages.greater_than_zero"));
					return true;
				}
				
				double one_price = Files.getConfig().getDouble("Coin.one_price");
				// The total is the unit price times the count. With one_price 2.5 and 4 coins the
				// player is charged 10.0.
				double amount_price = one_price * Amount;
				
				if(!King.getCore().getEcon().has(player, amount_price)) {
					sender.sendMessage(Files.getText("Messages.dont_money")
							.replace("%amount_price%", NumberFormat.getInstance().format(amount_price))
							.replace("%one_price%", NumberFormat.getInstance().format(one_price)));
					return true;
				}
				
				// Money is taken before any item is handed out, and the items are given only after
				// Vault reports the withdrawal as a success.
				EconomyResponse removed = King.getCore().getEcon().withdrawPlayer(player, amount_price);
				if(!removed.transactionSuccess()) {
					sender.sendMessage(Files.getText("Messages.error_buy"));
					return true;
				}
				
				ItemStack kitem = CoinManager.getInstance().getCoinItemStack("kitem");
				// The whole purchase goes into one stack. addItem spreads it over slots and
				// returns whatever did not fit.
				kitem.setAmount(Amount);
				
				// What does not fit falls at the player's feet: it is paid for.
				for (ItemStack left : player.getInventory().addItem(kitem).values()) {
					player.getWorld().dropItem(player.getLocation(), left);
				}
				
				sender.sendMessage(Files.getText("Messages.success_buy")
						.replace("%amount%", String.valueOf(Amount))
						.replace("%amount_price%", NumberFormat.getInstance().format(amount_price))
						.replace("%one_price%", NumberFormat.getInstance().format(one_price)));
				
				sender.sendMessage(Files.getText("Messages.debited")
						.replace("%amount%", String.valueOf(Amount))
						.replace("%amount_price%", NumberFormat.getInstance().format(amount_price))
						.replace("%one_price%", NumberFormat.getInstance().format(one_price)));
				
			} else if(args[0].equalsIgnoreCase("baltop")) {
				Calendar calendar = new GregorianCalendar();
				calendar.setLenient(false);
				 
				// The header's month and year come from the server's current time in its default
				// time zone.
				calendar.setTimeInMillis(new java.util.Date().getTime());
				
				int page = 1;
				int perpage = Files.getConfig().getInt("Config.max_top_list");
				
				// When no page is given, reading args[1] throws and page stays 1. A non-number
				// also yields page 1.
				try {
					page = Integer.parseInt(args[1]);
					
				} catch(Exception e) {
					page = 1;
				}
				
				// MONTH is zero-based, hence the +1.
				sender.sendMessage(Files.getText("Messages.top_header")
						.replace("%month%", String.valueOf(calendar.get(Calendar.MONTH) + 1))
						.replace("%year%", String.valueOf(calendar.get(Calendar.YEAR))));
				try {
					Set<String> toplist = RefreshBaltop.getTopCoin().keySet();
					
					// Pages are 1-based. With perpage 10 and page 3, the first 20 entries are
					// skipped, and 20 entries or fewer means the page lies past the list.
					if(page > 1 && toplist.size() <= perpage*page - perpage) {
						sender.sendMessage(Files.getText("Messages.top_empty_max"));
						return true;
					}
					
					sender.sendMessage(Files.getText("Messages.top_subheader"));
					
					// Entries are numbered in the key set's iteration order, so the order of the
					// map returned by getTopCoin decides the ranking shown.
					if(toplist.size() >= 1) {
						int i = 0;
						
						for(String playertop : toplist) {
							i++;
							
							// Only entries after the previous pages are printed. With perpage 10
							// and page 2, entries 11 to 20 are shown.
							if(i > perpage*page - perpage) {
								String text = Files.getText("Messages.top_format");
							
								text = text.replace("%num%", String.valueOf(i));
								text = text.replace("%clan%", playertop);
								text = text.replace("%youclan%", (KingAPI.getInstance().getPlayerClan(player).equals(playertop) ? Files.getText("Messages.your_clan") : ""));
								text = text.replace("%amount%", NumberFormat.getInstance().format(KingAPI.getInstance().clanBankBalance(playertop)));
								
								sender.sendMessage(Files.getColor(text));
							}
							
							// The loop stops once the last entry of the requested page is reached
							// instead of walking the rest of the list.
							if(i>= perpage*page) break;
						}
						
						// perpage*(page+1) - perpage equals perpage*page, so the next-page hint
						// appears only when entries exist beyond this page. With perpage 10, page
						// 1 and 15 clans, it offers page 2.
						if(toplist.size() > perpage*(page+1) - perpage) {
							sender.sendMessage(Files.getText("Messages.top_next")
									.replace("%page%", String.valueOf(page+1)));
						}
					} else {
						sender.sendMessage(Files.getText("Messages.top_empty"));
					}
					
				} catch(Exception e) {
					// Any exception while building the list replaces the rest of the output with
					// error_top. Lines already sent stay in chat.
					sender.sendMessage(Files.getText("Messages.error_top"));
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("help")) {
				for(String str : Files.getConfig().getStringList("Help.player")) {
					sender.sendMessage(Files.getColor(str));
				}
				
			} else {
				Bukkit.dispatchCommand(sender, "king help");
				
			}
		}
		return true;
	}
}
