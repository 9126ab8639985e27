/*
 * Turns the items and bank YAML files into in-memory state held by KingAPI, and writes bank state
 * back. Coin definitions under "items" become ItemStacks entries in the coin map. Bank accounts
 * live under "bank.<month>", where the month is Calendar.MONTH + 1 from KingAPI's calendar, so
 * January is 1. saveBanks first runs removeBanks and then writes every bank map entry for the
 * current month before saving. getCoinItemStack turns a stored coin definition into a tagged,
 * styled ItemStack.
 */
package me.ulrich.king.manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.ulrich.clans.externs.Stones;
import me.ulrich.clans.externs.nms.item.NBTItem;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.packets.Bank;
import me.ulrich.king.manager.packets.ItemStacks;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CoinManager {

	/**
	 * Returns the CoinManager
	 * 
	 * @return instance
	 */
	public static CoinManager getInstance() {
		return King.getCore().getCoinmanager();
	}

	/**
	 * Loads the items.
	 */
	public void loadCoinItems() {
		// getKeys(false) returns only the direct children of "items", so each key is one coin id.
		Set<String> coin = Files.getItems().getConfigurationSection("items").getKeys(false);
		for (Iterator<String> iterator = coin.iterator(); iterator.hasNext();) {
			String item = iterator.next();

			// Keys absent from an entry fall back to Bukkit's defaults: 0 for ints, null for
			// strings and an empty list for string lists.
			ItemStacks coinitems = new ItemStacks(item, Files.getItems().getInt("items." + item + ".slot"),
					Files.getItems().getString("items." + item + ".material"),
					Files.getItems().getString("items." + item + ".banner"),
					Files.getItems().getString("items." + item + ".texture"),
					Files.getItems().getInt("items." + item + ".amount"),
					Files.getItems().getInt("items." + item + ".data"),
					Files.getItems().getString("items." + item + ".name"),
					Files.getItems().getStringList("items." + item + ".lore"),
					Files.getItems().getStringList("items." + item + ".enchants"),
					Files.getItems().getStringList("items." + item + ".flags"),
					Files.getItems().getInt("items." + item + ".click_cooldown"),
					Files.getItems().getStringList("items." + item + ".left_commands"),
					Files.getItems().getStringList("items." + item + ".right_commands"),
					Files.getItems().getString("items." + item + ".sound"),
					Files.getItems().getInt("items." + item + ".value"),
					Files.getItems().getString("items." + item + ".permission"),
					Files.getItems().getString("items." + item + ".permission_message"),
					Files.getItems().getString("items." + item + ".slot_complete"));

			// A coin id already in the map is replaced, and this loop never removes ids that are
			// no longer in the file.
			KingAPI.getInstance().getCoinItem().put(item, coinitems);
		}
		System.out.println("Loaded " + KingAPI.getInstance().getCoinItem().size() + " items.");
	}

	/**
	 * Loads the bank accounts form current month.
	 */
	public void loadBanks() {
		Set<String> bank = null;

		// A missing month section makes getConfigurationSection return null. The
		// NullPointerException from getKeys is swallowed here, which leaves bank null.
		try {
			bank = Files.getBank()
					.getConfigurationSection("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1))
					.getKeys(false);
		} catch (Exception e) {
		}

		// Runs only when the current month's section could not be read: it is created empty and
		// the file is saved before the section is read a second time.
		if (bank == null) {
			Files.getBank().createSection("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1));
			Files.getHashFiles().get("bank").save();

			bank = Files.getBank()
					.getConfigurationSection("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1))
					.getKeys(false);
		}

		for (Iterator<String> iterator = bank.iterator(); iterator.hasNext();) {
			String item = iterator.next();

			// Each account is rebuilt from its stored id and value, and an absent value reads as
			// 0.
			Bank banks = new Bank(
					Files.getBank().getString(
							"bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + item + ".id"),
					Files.getBank().getInt(
							"bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + item + ".value"));

			// The map key is the stored id field, not the section key, so a section "a" that holds
			// id "b" is loaded as "b".
			KingAPI.getInstance().getBank().put(Files.getBank()
					.getString("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + item + ".id"),
					banks);
		}
		System.out.println("Loaded " + KingAPI.getInstance().getBank().size() + " banks of month "
				+ (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1));
	}

	/**
	 * Saves banks.
	 */
	public void saveBanks() {
		// Deleted banks are cleared from the file before the map is written, so a bank that is in
		// both the deleted list and the map is written back.
		removeBanks();

		HashMap<String, Bank> banklist = KingAPI.getInstance().getBank();
		for (Iterator<Map.Entry<String, Bank>> iterator = banklist.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Bank> bank = iterator.next();

			// Paths use the current month. In March (Calendar.MONTH 2), an entry keyed "x" is
			// written to bank.3.x.id and bank.3.x.value, and other months' sections are left as
			// they are.
			Files.getBank().set(
					"bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + bank.getKey() + ".id",
					bank.getKey());
			Files.getBank().set(
					"bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + bank.getKey() + ".value",
					bank.getValue().getValue());
		}
		Files.getHashFiles().get("bank").save();
		System.out.println("banks saved.");
	}

	/**
	 * Delete the listed banks.
	 */
	public void removeBanks() {
		System.out.println("Removing deleted banks....");
		List<String> deleted = KingAPI.getInstance().getDeletedBanks();
		for (Iterator<String> iterator = deleted.iterator(); iterator.hasNext();) {
			String delete = iterator.next();
			// Setting a path to null removes that section from the YAML. The deleted list itself
			// is not cleared here.
			Files.getBank().set("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + delete,
					null);
		}
		Files.getHashFiles().get("bank").save();
	}

	public ItemStack getCoinItemStack(String id) {
		// An unknown id returns null.
		if (KingAPI.getInstance().coinNameExists(id)) {
			ItemStacks coin = KingAPI.getInstance().getCoin(id);
			ItemStack itemStack = new ItemStack(Material.AIR);

			// Material.valueOf throws for a name that is not a Material constant, and nothing here
			// catches it. The data value is cut to a short.
			itemStack = new ItemStack(Material.valueOf(coin.getMaterial()), coin.getAmount(), (short) coin.getData());
			try {
				if (coin.getTexture() != null && !coin.getTexture().isEmpty()) {
					// Only head materials take a texture. A value of 16 characters or fewer is
					// passed as a player name to skullPlayer, and a longer one is passed as
					// texture data to skullTextures.
					if (coin.getMaterial().contains("SKULL_ITEM") || coin.getMaterial().contains("PLAYER_HEAD"))
						if (coin.getTexture().length() <= 16)
							itemStack = Stones.getStones().getItems().skullPlayer(itemStack, coin.getTexture());
						else
							itemStack = Stones.getStones().getItems().skullTextures(itemStack, coin.getTexture());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The coin id and price are stored as NBT tags under keys from the plugin core.
			// getItem returns the tagged stack, which replaces the local one.
			NBTItem Nbti = new NBTItem(itemStack);
			Nbti.setString(King.getCore().getNmsItemId(), coin.getId());
			Nbti.setInteger(King.getCore().getNmsItemValue(), coin.getPrice());
			itemStack = Nbti.getItem();

			ItemMeta itemMeta = itemStack.getItemMeta();

			try {
				ArrayList<String> lore = new ArrayList<String>();
				// Each lore line gets its color codes and %tag% replaced. Any failure here leaves
				// the lore unset and is not logged.
				for (Iterator<String> guiloreiterator = coin.getLore().iterator(); guiloreiterator.hasNext();) {
					String newlore = guiloreiterator.next();
					lore.add(Files.getColor(newlore));
				}
				itemMeta.setLore(lore);

			} catch (Exception e) {
			}

			try {
				if (coin.getEnchants() != null) {
					for (String ss : coin.getEnchants()) {
						// Entries have the form NAME;level, so "DURABILITY;3" adds level 3, and
						// the true flag allows levels past the normal cap. One bad entry ends the
						// loop and skips the entries after it.
						String[] enchant = ss.split(";");
						itemMeta.addEnchant(Enchantment.getByName(enchant[0]), Integer.parseInt(enchant[1]), true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (coin.getFlags() != null) {
					for (String ss : coin.getFlags()) {
						// Flags must be ItemFlag constant names. An unknown name throws and skips
						// the remaining flags.
						itemMeta.addItemFlags(ItemFlag.valueOf(ss));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null name stays null, because getColor returns its input on NullPointerException.
			itemMeta.setDisplayName(Files.getColor(coin.getName()));
			itemStack.setItemMeta(itemMeta);
			return itemStack;
		}
		return null;
	}
}
