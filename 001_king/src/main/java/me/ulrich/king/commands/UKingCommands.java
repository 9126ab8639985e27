/*
 * Handles the staff command, gated by the UKing.admin permission. It reloads the config files and
 * rebuilds the GUI and coin-item caches, saves all banks, adds, removes or sets a clan's bank
 * coins, seeds random fake banks, checks today against the configured reset day, and hands coin
 * items to an online player. Clan balance changes go through KingAPI and are announced to the clan
 * with dispatchClanMessage. Add and remove also write a line to the K_transation log. Missing or
 * unknown subcommands dispatch "uking help" through the server as the same sender.
 */
package me.ulrich.king.commands;

import java.util.Calendar;
import java.util.GregorianCalendar;

import me.ulrich.clans.utils.Logging;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.CoinManager;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.GuiManager;
import me.ulrich.king.manager.packets.Bank;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class UKingCommands implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The permission is checked before any subcommand, including help. No branch needs a
		// Player sender, so the console can run all of them.
		if(!sender.hasPermission("UKing.admin")) {
			sender.sendMessage(Files.getText("Messages.no-permission"));
			return true;
		}
		
		if(args.length == 0) {
			Bukkit.dispatchCommand(sender, "uking help");
		} else {
			if(args[0].equalsIgnoreCase("reload")) {
				// The five files are reloaded first so that the GUI and coin loaders below read
				// the fresh contents.
				Files.getHashFiles().get("config").reload();
				Files.getHashFiles().get("items").reload();
				Files.getHashFiles().get("kings").reload();
				Files.getHashFiles().get("gui").reload();
				Files.getHashFiles().get("paginationgui").reload();
				
				// Caches are cleared before the loaders run, so entries no longer present in the
				// reloaded GUI files are not kept.
				GuiManager.getInstance().clearCaches();
				GuiManager.getInstance().loadCosmetic();
				GuiManager.getInstance().loadGuiItems();
				GuiManager.getInstance().loadPaginationGui();
				
				// The coin item map is emptied before loadCoinItems, so items removed from the
				// items file do not survive the reload.
				KingAPI.getInstance().getCoinItem().clear();
				CoinManager.getInstance().loadCoinItems();
				
				sender.sendMessage(Files.getText("Messages.reload_config"));
					
			} else if(args[0].equalsIgnoreCase("saveall")) {
				CoinManager.getInstance().saveBanks();
				sender.sendMessage(Files.getText("Messages.allbanks_saved"));
				
			} else if(args[0].equalsIgnoreCase("addcoin")) {
				if(args.length != 3) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				
				String clan = null;
				int Amount = 0;
				
				try {
					clan = args[1];
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				
				try {
					Amount = Integer.parseInt(args[2]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				
				// Only zero is refused here. The amount's sign is not checked, so a negative
				// number reaches bankDeposit as given.
				if(clan == null || Amount == 0) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking addcoin <clan> <mount>");
					return true;
				}
				
				// The clan must exist before any balance changes, so a misspelled name leaves
				// every bank untouched.
				if(!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(Files.getText("Messages.clan_not_exists"));
					return true;
				}
				
				KingAPI.getInstance().bankDeposit(clan, Amount);
				
				// The log line is written after the deposit and names the staff sender and target
				// clan.
				Logging.getInstance().addLog(
						"KCoins: " + Amount + " - Action: ADD - Player: " + sender.getName() + " - to: " + clan,
						"K_transation");
				
				sender.sendMessage(Files.getText("Messages.bank_deposit_other")
						.replace("%amount%", String.valueOf(Amount))
						.replace("%clan%", clan));
				
				KingAPI.getInstance().dispatchClanMessage(clan, Amount, "ADD", sender.getName());
				
			} else if(args[0].equalsIgnoreCase("removecoin")) {
				if(args.length != 3) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}
				
				String clan = null;
				int Amount = 0;
				
				try {
					clan = args[1];
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}
				
				try {
					Amount = Integer.parseInt(args[2]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}
				
				// As with addcoin, only zero is refused before the amount is passed to
				// bankWithdraw.
				if(clan == null || Amount == 0) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking removecoin <clan> <mount>");
					return true;
				}
				
				if(!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(Files.getText("Messages.clan_not_exists"));
					return true;
				}
				
				KingAPI.getInstance().bankWithdraw(clan, Amount);
				
				Logging.getInstance().addLog(
						"KCoins: " + Amount + " - Action: REMOVE - Player: " + sender.getName() + " - to: " + clan,
						"K_transation");
				
				sender.sendMessage(Files.getText("Messages.bank_withdraw_other")
						.replace("%amount%", String.valueOf(Amount))
						.replace("%clan%", clan));
				
				// The clan is notified with the WITHDRAW action, the same label the player
				// withdraw command uses.
				KingAPI.getInstance().dispatchClanMessage(clan, Amount, "WITHDRAW", sender.getName());
				
			} else if(args[0].equalsIgnoreCase("setcoin")) {
				if(args.length != 3) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				
				String clan = null;
				int Amount = 0;
				
				try {
					clan = args[1];
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				
				try {
					Amount = Integer.parseInt(args[2]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				
				// Unlike add and remove, zero is accepted here and only negatives are refused, so
				// "setcoin Foo 0" is a valid request.
				if(clan == null || Amount < 0) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking setcoin <clan> <mount>");
					return true;
				}
				
				if(!KingAPI.getInstance().clanExists(clan)) {
					sender.sendMessage(Files.getText("Messages.clan_not_exists"));
					return true;
				}
				
				KingAPI.getInstance().bankSet(clan, Amount);
				
				sender.sendMessage(Files.getText("Messages.bank_set_other")
						.replace("%amount%", String.valueOf(Amount))
						.replace("%clan%", clan));
				
				KingAPI.getInstance().dispatchClanMessage(clan, Amount, "SET", sender.getName());
				
			} else if(args[0].equalsIgnoreCase("fakecoin")) {
				// No length check is made. A missing amount makes args[1] throw, which ends in the
				// usage message, and a zero or negative amount runs the loop zero times.
				int Amount = 0;
				try {
					Amount = Integer.parseInt(args[1]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking fakecoin <mount>");
					return true;
				}
				
				for(int i = 0; i < Amount; i++) {
					// Each fake bank gets a random name and a random balance between 10 and
					// 100000. It is put straight into the bank map under that name, so a repeated
					// name replaces the earlier entry.
					String name = KingAPI.getInstance().randomIdentifier();
					int number = KingAPI.getInstance().getRandomNumberInRange(10, 100000);
					
					KingAPI.getInstance().getBank().put(name, new Bank(name, number));
				}
				
				sender.sendMessage("Added fake - " + Amount + " KCoins ");
				
			} else if(args[0].equalsIgnoreCase("day")) {
				Calendar calendar = new GregorianCalendar();
				calendar.setLenient(false);
				 
				calendar.setTimeInMillis(new java.util.Date().getTime());
				
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH) + 1;
				
				// If reset_at_day is 15 and today is the 15th, the sender sees the reset message
				// and the 1-based month. On any other day only today's day of month is shown.
				if(Files.getConfig().getInt("King.reset_at_day") == day) {
					sender.sendMessage("DIA DE RESETAR");
					
					sender.sendMessage("MES " + month);
					
				} else {
					// The day shown here comes from a fresh Calendar instance rather than the one
					// compared above.
					sender.sendMessage("DIA outro " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
				}
				
			} else if(args[0].equalsIgnoreCase("giveitem")) {
				if(args.length != 3) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}
				
				Player player = null;
				int Amount = 0;
				
				try {
					// getPlayer looks only among online players and returns null when none match.
					// That null is reported after the amount is parsed, so a bad amount is
					// reported first.
					player = Bukkit.getPlayer(args[1]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}
				
				try {
					Amount = Integer.parseInt(args[2]);
					
				} catch(Exception e) {
					sender.sendMessage(Files.getText("Messages.error_usage") + " /uking give <player> <mount>");
					return true;
				}
				
				if(player == null) {
					sender.sendMessage(Files.getText("Messages.player_offline"));
					return true;
				}
				
				if(Amount <= 0) {
					sender.sendMessage(Files.getText("Messages.greater_than_zero"));
					return true;
				}
				
				// The item is given the same way as a purchase in the player command, but no money
				// is charged. Overflow drops at the receiver's feet.
				ItemStack kitem = CoinManager.getInstance().getCoinItemStack("kitem");
				kitem.setAmount(Amount);
				
				for(ItemStack left : player.getInventory().addItem(kitem).values()) {
					player.getWorld().dropItem(player.getLocation(), left);
				}
				
				sender.sendMessage(Files.getText("Messages.added_coinitem")
						.replace("%player%", player.getName())
						.replace("%amount%", String.valueOf(Amount)));
				
				// In the receiver's message, %player% is the staff sender's name, while in the
				// sender's message above it is the receiver's.
				player.sendMessage(Files.getText("Messages.received_coinitem")
						.replace("%player%", sender.getName())
						.replace("%amount%", String.valueOf(Amount)));
				
			} else if(args[0].equalsIgnoreCase("help")) {
				for(String str : Files.getConfig().getStringList("Help.staff")) {
					sender.sendMessage(Files.getColor(str));
				}
				
			} else {
				Bukkit.dispatchCommand(sender, "uking help");
			}
		}
		return true;
	}
}
