/*
 * Keeps the plugin's in-memory clan bank balances, coin item definitions and flight list, and
 * answers clan questions by asking whichever clan plugin the core reports as enabled, with uClans
 * checked before SimpleClans. Callers reach the one shared instance through getInstance, which
 * reads it from the King core. Every bank operation goes through the bank map keyed by clan tag;
 * deposits, sets and failed withdrawals create a zero-balance bank on demand, and removal records
 * the tag in deletedBanks before calling CoinManager. The message helpers fill placeholders in
 * config text and send it as titles, action bars or chat. newKing revokes flight from everyone in
 * the fly list before announcing the new top clan.
 */
package me.ulrich.king.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.api.RegionAPI;
import me.ulrich.clans.externs.Stones;
import me.ulrich.clans.packets.ClanData;
import me.ulrich.clans.packets.RegionData;
import me.ulrich.king.King;
import me.ulrich.king.manager.CoinManager;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.packets.Advantages;
import me.ulrich.king.manager.packets.Bank;
import me.ulrich.king.manager.packets.ItemStacks;
import me.ulrich.king.manager.packets.PlayerRegion;
import me.ulrich.king.tasks.RefreshBaltop;

import net.sacredlabyrinth.phaed.simpleclans.Clan;
import net.sacredlabyrinth.phaed.simpleclans.ClanPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KingAPI {
	/**
	 * Returns the instance held by the King core, so every caller shares the maps below.
	 */
	public static KingAPI getInstance() {
		return King.getCore().getKingAPI();
	}

	/**
	 * Coin item definitions keyed by coin id; bankWithdrawItem reads the "kitem" entry for its
	 * price.
	 */
	private HashMap<String, ItemStacks> coinItem = new HashMap<>();
	/**
	 * Bank balances keyed by clan tag, the same string getPlayerClan returns.
	 */
	private HashMap<String, Bank> bank = new HashMap<>();
	/**
	 * Tags of removed banks, recorded at most once each by removeClanBank.
	 */
	private List<String> deletedBanks = new ArrayList<>();
	/**
	 * Players whose flight newKing and removeAdvFly take away.
	 */
	private List<Player> playersFly = new ArrayList<>();
	private HashMap<Player, PlayerRegion> playerRegion = new HashMap<>();

	/**
	 * Only the coin and bank maps are emptied; deletedBanks, the fly list and player regions keep
	 * their contents.
	 */
	public void clearCaches() {
		System.out.println("Clear Caches...");
		getCoinItem().clear();
		getBank().clear();
	}

	/**
	 * Non-lenient, so an out-of-range field set on the returned calendar throws when it is next
	 * computed instead of rolling over.
	 */
	public Calendar getCalendar() {
		Calendar calendar = new GregorianCalendar();
		calendar.setLenient(false);
		calendar.setTimeInMillis((new Date()).getTime());
		return calendar;
	}

	/**
	 * With neither clan plugin enabled the answer is false at once. A uClans member returns true
	 * first; otherwise SimpleClans counts only when it knows the player and isUseSC is on.
	 */
	public boolean hasClan(Player player) {
		if (!King.getCore().isUclans() && !King.getCore().isSimpleclans()) {
			return false;
		}
		if (King.getCore().isUclans()) {
			if (PlayerAPI.getInstance().hasClan(player.getName())) {
				return true;
			}
		}
		if (King.getCore().isSimpleclans()) {
			if (King.getCore().SC.getClanManager().getClanPlayer(player) != null && King.getCore().isUseSC()) {
				return true;
			}
		}
		return false;
	}

	public boolean clanExists(String clan) {
		// Tag lookup returns a clan id, and a positive id means the clan exists. Because of the
		// else-if, SimpleClans is consulted only when uClans is off.
		if (King.getCore().isUclans()) {
			if (ClanAPI.getInstance().getClanByTag(clan) > 0) {
				return true;
			}
		} else if (King.getCore().isSimpleclans()) {
			if (King.getCore().SC.getClanManager().isClan(clan) && King.getCore().isUseSC()) {
				return true;
			}
		}
		return false;
	}

	public String getPlayerClan(Player player) {
		try {
			// An empty string stands for "no clan", both here and when any lookup below throws.
			if (!hasClan(player)) {
				return "";
			}
			if (King.getCore().isUclans()) {
				ClanData clan = ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(player.getName()));
				return clan.getTagNoColor();
			} else if (King.getCore().isSimpleclans()) {
				if (King.getCore().isUseSC()) {
					ClanPlayer clan = King.getCore().SC.getClanManager().getClanPlayer(player);
					return clan.getClan().getTag();
				}
			}
			return "";
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * A clan with no bank entry never has enough, even for a value of zero.
	 */
	public boolean hasBankValue(String clan, int value) {
		if (getBank().containsKey(clan)) {
			Bank banks = getBank().get(clan);
			if (banks.getValue() >= value) {
				return true;
			}
		}
		return false;
	}

	public boolean hasBank(String clan) {
		if (getBank().containsKey(clan)) {
			return true;
		}
		return false;
	}

	public Integer clanBankBalance(String clan) {
		if (getBank().containsKey(clan)) {
			Bank banks = getBank().get(clan);
			// A stored negative balance is reported as 0, as is a missing bank.
			if (banks.getValue() >= 0) {
				return banks.getValue();
			}
		}
		return 0;
	}

	/**
	 * The new balance is the old one plus value; for a clan with no bank it is value alone, set on
	 * the freshly created zero bank.
	 */
	public boolean bankDeposit(String clan, int value) {
		int newval = value;
		if (getBank().containsKey(clan)) {
			Bank banks = getBank().get(clan);
			newval = newval + banks.getValue();
		} else {
			addClanBank(clan);
		}
		getBank().get(clan).setValue(newval);
		return false;
	}

	/**
	 * Overwrites the balance with no check on sign, creating the bank first if needed.
	 */
	public boolean bankSet(String clan, int value) {
		if (!getBank().containsKey(clan)) {
			addClanBank(clan);
		}
		getBank().get(clan).setValue(value);
		return false;
	}

	public boolean bankWithdraw(String clan, int value) {
		// Deducts only when the whole amount is available; on failure a missing bank is created
		// with 0 and nothing is deducted.
		if (hasBankValue(clan, value)) {
			getBank().get(clan).setValue(getBank().get(clan).getValue() - value);
			return true;
		} else {
			addClanBank(clan);
		}
		return false;
	}

	final String lexicon = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345674890";
	final Random rand = new Random();
	final Set<String> identifiers = new HashSet<>();

	/**
	 * Builds 5 to 9 characters from lexicon and starts over whenever the result is already in
	 * identifiers, so it returns only a string absent from that set.
	 */
	public String randomIdentifier() {
		StringBuilder builder = new StringBuilder();
		while (builder.toString().length() == 0) {
			int length = rand.nextInt(5) + 5;
			for (int i = 0; i < length; i++) {
				builder.append(lexicon.charAt(rand.nextInt(lexicon.length())));
			}
			if (identifiers.contains(builder.toString())) {
				builder = new StringBuilder();
			}
		}
		return builder.toString();
	}

	/**
	 * Both bounds are inclusive: min 5 and max 10 give nextInt(6) + 5, a value from 5 to 10.
	 */
	public int getRandomNumberInRange(int min, int max) {

		if (min >= max) {
			throw new IllegalArgumentException("max must be greater than min");
		}

		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	/**
	 * Pays out only whole coin items. With a price of 100 and amount 250, 2 items are given, the
	 * balance drops by 200 and 200 is returned; the 50 left over stays in the bank.
	 */
	public int bankWithdrawItem(String clan, int amount, Player player) {
		if (getInstance().hasBankValue(clan, amount)) {
			int value = getInstance().getCoinItem().get("kitem").getPrice();
			int quantos_items = 0;
			int sobra = amount;
			if (sobra >= value) {
				quantos_items = sobra / value;
				sobra = sobra - (quantos_items * value);
			}
			ItemStack kitem = CoinManager.getInstance().getCoinItemStack("kitem");
			kitem.setAmount(quantos_items);
			// addItem returns what did not fit, and those stacks are dropped at the player's feet
			// so no coins are lost.
			for (ItemStack left : player.getInventory().addItem(kitem).values()) {
				player.getWorld().dropItem(player.getLocation(), left);
			}
			// The new balance is computed from the current one and written with bankSet, so only
			// the value of the items handed out is taken.
			int sobroutotal = getInstance().clanBankBalance(clan) - (quantos_items * value);
			bankSet(clan, sobroutotal);
			int retirou = quantos_items * value;
			return retirou;
		}
		return 0;
	}

	/**
	 * Does nothing when the clan already has a bank, so an existing balance is never reset to
	 * zero.
	 */
	public void addClanBank(String clan) {
		if (!hasBank(clan)) {
			getBank().put(clan, new Bank(clan, 0));
		}
	}

	public void removeClanBank(String clan) {

		if (hasBank(clan)) {

			// The tag is recorded before the map entry is removed and before CoinManager is
			// called.
			if (!getDeletedBanks().contains(clan)) {
				getDeletedBanks().add(clan);
			}
			getBank().remove(clan);
			CoinManager.getInstance().removeBanks();
		}
	}

	/**
	 * Returns null for an unknown coin id.
	 */
	public ItemStacks getCoin(String id) {
		if (coinNameExists(id)) {
			return getCoinItem().get(id);
		}
		return null;
	}

	public boolean coinNameExists(String id) {

		if (!getCoinItem().containsKey(id)) {
			return false;
		}
		return true;
	}

	/**
	 * Leadership is judged by the active clan plugin; any exception during the lookup counts as
	 * not leader.
	 */
	public boolean isLeader(Player player) {
		if (hasClan(player)) {
			try {
				if (King.getCore().isUclans()) {
					ClanData clan = ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(player.getName()));
					if (player.getName().equals(clan.getLeader())) {
						return true;
					}
					return false;
				} else if (King.getCore().isSimpleclans()) {

					if (King.getCore().isUseSC()) {
						ClanPlayer clan = King.getCore().SC.getClanManager().getClanPlayer(player);
						if (!clan.isLeader()) {
							return false;
						}
						return true;
					}
				}
			} catch (Exception e) {
				return false;
			}

		}
		return false;
	}

	/**
	 * For uClans a player counts as co-leader when listed among the clan's mods; for SimpleClans
	 * the answer comes from the same isLeader check used by isLeader.
	 */
	public boolean isCoLeader(Player player) {
		if (hasClan(player)) {
			try {
				if (King.getCore().isUclans()) {
					ClanData clan = ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(player.getName()));
					if (clan.getMods().contains(player.getName())) {
						return true;
					}
					return false;
				} else if (King.getCore().isSimpleclans()) {
					if (King.getCore().isUseSC()) {
						ClanPlayer clan = King.getCore().SC.getClanManager().getClanPlayer(player);
						if (!clan.isLeader()) {
							return false;
						}
						return true;
					}
				}
			} catch (Exception e) {
				return false;
			}

		}
		return false;
	}

	/**
	 * Collects the online members of the named clan as Player objects, then sends each of them up
	 * to three notices. action must be "ADD", "SET" or "WITHDRAW"; any other value leaves the
	 * texts empty so nothing is sent.
	 */
	public void dispatchClanMessage(String clanname, int amount, String action, String sender) {
		List<Player> list = new ArrayList<>();
		if (clanExists(clanname)) {
			if (King.getCore().isUclans()) {
				int clanid = ClanAPI.getInstance().getClanByTag(clanname);
				ClanData clan = ClanAPI.getInstance().getClan(clanid);
				List<String> online = clan.getOnlineMembers();
				Iterator<String> onlineitertor = online.iterator();
				while (onlineitertor.hasNext()) {
					String on = onlineitertor.next();
					Player player = Bukkit.getPlayer(on);
					list.add(player);
				}
			} else if (King.getCore().isSimpleclans()) {
				if (King.getCore().isUseSC()) {
					Clan clan = King.getCore().SC.getClanManager().getClan(clanname);
					List<ClanPlayer> online = clan.getOnlineMembers();
					Iterator<ClanPlayer> onlineitertor = online.iterator();
					while (onlineitertor.hasNext()) {
						ClanPlayer on = onlineitertor.next();
						Player player = Bukkit.getPlayer(on.getName());
						list.add(player);
					}
				}

			}
			Iterator<Player> listIterator = list.iterator();
			while (listIterator.hasNext()) {
				Player player = listIterator.next();
				if (Files.getConfig().getBoolean("Title.enabled")) {
					// Each channel has its own try, so a failure in titles still lets the action
					// bar and chat notices go out.
					try {
						String title = "";
						String sub = "";
						switch (action) {
						case "ADD":
							title = Files.getConfig().getString("Title.messages.deposit.title");
							sub = Files.getConfig().getString("Title.messages.deposit.sub");
							break;
						case "SET":
							title = Files.getConfig().getString("Title.messages.set.title");
							sub = Files.getConfig().getString("Title.messages.set.sub");
							break;
						case "WITHDRAW":
							title = Files.getConfig().getString("Title.messages.withdraw.title");
							sub = Files.getConfig().getString("Title.messages.withdraw.sub");
							break;
						}
						// A title is sent when either line has text; both get %amount%, %player%,
						// %clan% and %tag% filled in.
						if (!title.isEmpty() || !sub.isEmpty()) {
							title = title.replace("%amount%", amount + "");
							title = title.replace("%player%", sender);
							title = title.replace("%clan%", clanname);
							title = title.replace("%tag%", Files.getConfig().getString("Config.tag"));
							sub = sub.replace("%amount%", amount + "");
							sub = sub.replace("%player%", sender);
							sub = sub.replace("%clan%", clanname);
							sub = sub.replace("%tag%", Files.getConfig().getString("Config.tag"));
							Stones.getStones().getTitleManager().sendTitleSubTitle(player, Files.getColor(title),
									Files.getColor(sub), Files.getConfig().getInt("Title.fadein"),
									Files.getConfig().getInt("Title.stay"), Files.getConfig().getInt("Title.fadeout"));
						}

					} catch (Exception x) {

					}
				}
				if (Files.getConfig().getBoolean("Actionbar.enabled")) {
					try {
						String message = "";
						switch (action) {
						case "ADD":
							message = Files.getConfig().getString("Actionbar.messages.deposit");
							break;
						case "SET":
							message = Files.getConfig().getString("Actionbar.messages.set");
							break;
						case "WITHDRAW":
							message = Files.getConfig().getString("Actionbar.messages.withdraw");
							break;
						}
						if (!message.isEmpty()) {
							message = message.replace("%amount%", amount + "");
							message = message.replace("%player%", sender);
							message = message.replace("%clan%", clanname);
							message = message.replace("%tag%", Files.getConfig().getString("Config.tag"));
							Stones.getStones().getActionBar().sendActionBar(player, Files.getColor(message));
						}

					} catch (Exception x) {

					}
				}
				if (Files.getConfig().getBoolean("Chat.enabled")) {
					try {
						String message = "";
						switch (action) {
						case "ADD":
							message = Files.getConfig().getString("Chat.messages.deposit");
							break;
						case "SET":
							message = Files.getConfig().getString("Chat.messages.set");
							break;
						case "WITHDRAW":
							message = Files.getConfig().getString("Chat.messages.withdraw");
							break;
						}
						if (!message.isEmpty()) {
							message = message.replace("%amount%", amount + "");
							message = message.replace("%player%", sender);
							message = message.replace("%clan%", clanname);
							message = message.replace("%tag%", Files.getConfig().getString("Config.tag"));
							player.sendMessage(Files.getColor(message));
						}

					} catch (Exception x) {

					}
				}
			}

		}
	}

	/**
	 * A player is king when their clan tag equals the last top clan recorded by RefreshBaltop.
	 */
	public boolean isKing(Player player) {

		if (getInstance().hasClan(player)) {
			try {
				String clan = getPlayerClan(player);
				if (RefreshBaltop.getLastTop() != null && clan.equals(RefreshBaltop.getLastTop())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Every player in the fly list loses flight; each setter is guarded separately so one failure
	 * does not skip the other.
	 */
	public void newKing(String key) {
		Iterator<Player> flyin = getPlayersFly().iterator();
		while (flyin.hasNext()) {
			Player player = flyin.next();
			if (player.isFlying()) {
				player.sendMessage(Files.getText("Messages.fly_toggled_off"));
			}
			try {
				player.getPlayer().setAllowFlight(false);
			} catch (Exception e) {

			}
			try {
				player.getPlayer().setFlying(false);
			} catch (Exception e) {

			}
		}
		// The list is emptied only after all players have been handled, then the announcement
		// follows.
		getInstance().getPlayersFly().clear();
		newKingDispatchMessages(key);
	}

	/**
	 * Titles and action bars go to each online player, the broadcast once; %last_tag% becomes the
	 * previous top clan, or empty when none is recorded.
	 */
	public void newKingDispatchMessages(String key) {
		Collection<? extends Player> online = Bukkit.getOnlinePlayers();
		Iterator<? extends Player> onlineIterator = online.iterator();
		while (onlineIterator.hasNext()) {
			Player player = onlineIterator.next();
			if (Files.getConfig().getBoolean("King.new.title.enabled"))
				Stones.getStones().getTitleManager().sendTitleSubTitle(player,
						Files.getText("King.new.title.title").replace("%tag%", Files.getText("Config.tag"))
								.replace("%new_tag%", key).replace("%last_tag%",
										(RefreshBaltop.getAntlastTop() != null ? RefreshBaltop.getAntlastTop() : "")),
						Files.getText("King.new.title.sub").replace("%tag%", Files.getText("Config.tag"))
								.replace("%new_tag%", key).replace("%last_tag%",
										(RefreshBaltop.getAntlastTop() != null ? RefreshBaltop.getAntlastTop() : "")),
						Files.getConfig().getInt("Title.fadein"), Files.getConfig().getInt("Title.stay"),
						Files.getConfig().getInt("Title.fadeout"));
			if (Files.getConfig().getBoolean("King.new.actionbar.enabled"))
				Stones.getStones().getActionBar().sendActionBar(player,
						Files.getColor(Files.getText("King.new.actionbar.message")
								.replace("%tag%", Files.getText("Config.tag")).replace("%new_tag%", key).replace(
										"%last_tag%",
										(RefreshBaltop.getAntlastTop() != null ? RefreshBaltop.getAntlastTop() : ""))));

		}
		if (Files.getConfig().getBoolean("King.new.broadcast.enabled"))
			Bukkit.broadcastMessage(
					Files.getColor(Files.getText("King.new.broadcast.message").replace("%tag%", Files.getText("Config.tag"))
							.replace("%new_tag%", key)
							.replace("%last_tag%", (RefreshBaltop.getAntlastTop() != null ? RefreshBaltop.getAntlastTop() : ""))));
	}

	/**
	 * Returns the first region whose cuboid holds the player, in the map's iteration order, or
	 * null when none does or the lookup throws.
	 */
	public Map.Entry<String, RegionData> playerInRegion(Player player) {
		try {
			HashMap<String, RegionData> regiondatas = RegionAPI.getInstance().getRegionData();
			Iterator<Map.Entry<String, RegionData>> regiondatasIterator = regiondatas.entrySet().iterator();
			while (regiondatasIterator.hasNext()) {
				Map.Entry<String, RegionData> rg = regiondatasIterator.next();
				if (rg.getValue().getCuboid().contains(player.getLocation())) {
					return rg;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the stored region for this Player object, or null when there is none.
	 */
	public PlayerRegion playerHasRegion(Player player) {

		try {
			if (!getPlayerRegion().containsKey(player)) {
				return null;
			}
			return getPlayerRegion().get(player);
		} catch (Exception e) {

		}
		return null;
	}

	public HashMap<String, ItemStacks> getCoinItem() {
		return coinItem;
	}

	public void setCoinItem(HashMap<String, ItemStacks> coinItem) {
		this.coinItem = coinItem;
	}

	public HashMap<String, Bank> getBank() {
		return bank;
	}

	public void setBank(HashMap<String, Bank> bank) {
		this.bank = bank;
	}

	public List<String> getDeletedBanks() {
		return deletedBanks;
	}

	public void setDeletedBanks(List<String> deletedBanks) {
		this.deletedBanks = deletedBanks;
	}

	public List<Player> getPlayersFly() {
		return playersFly;
	}

	public void setPlayersFly(List<Player> playersFly) {
		this.playersFly = playersFly;
	}

	/**
	 * ALL falls through to FLY, so both remove flight; other values do nothing.
	 */
	public void removeAdvantages(Player player, Advantages adv) {
		switch (adv) {
		case ALL:
		case FLY:
			removeAdvFly(player);
		default:
			break;
		}
	}

	/**
	 * Acts only on players in the fly list, so players flying for other reasons are left alone.
	 */
	private void removeAdvFly(Player player) {
		try {
			if (getInstance().getPlayersFly().contains(player)) {
				player.setFlying(false);
				player.setAllowFlight(false);
				getInstance().getPlayersFly().remove(player);
				player.sendMessage(Files.getText("Messages.fly_toggled_off"));
			}
		} catch (Exception x) {
		}
	}

	public HashMap<Player, PlayerRegion> getPlayerRegion() {
		return playerRegion;
	}

	public void setPlayerRegion(HashMap<Player, PlayerRegion> playerRegion) {
		this.playerRegion = playerRegion;
	}
}
