/*
 * Boots the clan-bank addon. On enable it checks that UClans is enabled and that its version lies
 * in an inclusive range. It then hooks PlaceholderAPI and a Vault economy when they are available,
 * builds the shop, menu, perks and API managers, registers the two commands and the listeners,
 * loads items, perks, menus and banks, and starts the timed tasks. The single instance sits in a
 * static field, so other classes reach the managers, economy and key strings through getCore().
 * Each UClans or clan-plugin check that fails disables the plugin and returns before any manager
 * is built, so the manager getters then return null.
 */
package me.ulrich.king;

import me.ulrich.clans.Clans;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.api.PerksAPI;
import me.ulrich.king.command.KingCommand;
import me.ulrich.king.command.UKingCommand;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.MenuManager;
import me.ulrich.king.gui.PerksLoader;
import me.ulrich.king.gui.ShopLoader;
import me.ulrich.king.listener.ClanDeleteBankListener;
import me.ulrich.king.listener.ClanModtagBankListener;
import me.ulrich.king.listener.DisabledPerksRegionListener;
import me.ulrich.king.listener.DisabledPerksWorldListener;
import me.ulrich.king.listener.GuiClickListener;
import me.ulrich.king.listener.GuiCommandListener;
import me.ulrich.king.listener.ItemBankListener;
import me.ulrich.king.listener.PerksSessionListener;
import me.ulrich.king.listener.RegionListener;
import me.ulrich.king.placeholder.KingPlaceholderExpansion;
import me.ulrich.king.tasks.BaltopTask;
import me.ulrich.king.tasks.PerksTimeTask;
import me.ulrich.king.util.Version;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class King extends JavaPlugin{

	/**
	 * Stored at the start of onEnable and null until then, so getCore() called any earlier returns
	 * null.
	 */
	private static King instance;
	private String prefix = "[King-Addon] ";
	private boolean placeholderHooked = false;
	private boolean uClansHooked = false;
	private boolean simpleClansHooked = false;
	private boolean active = false;
	private Economy economy;
	private boolean vaultMissing = false;
	private ShopLoader itemManager;
	private MenuManager guiManager;
	private PerksLoader dataManager;
	private PerksAPI perksAPI;
	private KingAPI kingAPI;
	/**
	 * Fixed key strings that other code reads through the getters below; each keeps this text
	 * unless its setter replaces it.
	 */
	private String nmsItemId = "NmsItemId";
	private String nmsItemValue = "NmsItemValue";
	private String guiKey = "ukinggui";
	private String guiTypeKey = "ukinggui_type";
	private String guiItemKey = "ukinggui_item";
	private String guiIdKey = "ukinggui_id";
	private String guiExtraKey = "ukinggui_extra";
	private String nmsGuiIndex = "nmsGuiIndex";
	private String nmsGuiIndexItem = "nmsGuiIndexItem";
	/**
	 * Inclusive bounds for the UClans version: onEnable rejects only versions that compare below
	 * minVersion or above maxVersion, so 2.4.0 and 3.9.9 themselves pass.
	 */
	private String minVersion = "2.4.0";
	private String maxVersion = "3.9.9";
	/**
	 * Evaluated while the plugin object is built, from the server class's package name: dots
	 * become commas and the fourth comma-separated segment is kept, so
	 * org.bukkit.craftbukkit.v1_16_R3 gives v1_16_R3. A package with fewer than four segments
	 * throws here during construction.
	 */
	private String nmsVersion = getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];

	@Override
	public void onEnable() {
		// Set first, so any code reached from here that calls King.getCore() finds this instance;
		// ConfigFile is registered next, before any config value is read below.
		setCore(this);
		ConfigFile.registerAll();
		System.out.println("========================================");
		// UClans must already be enabled; otherwise the plugin disables itself and stops before
		// any hook or manager is set up.
		if(!Bukkit.getPluginManager().isPluginEnabled("UClans")) {
			System.out.println(getPrefix() + "This is an addon plugin and depends on Ulimate Clans V2 or V3 to work!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		final String version = String.valueOf(Bukkit.getPluginManager().getPlugin("UClans").getDescription().getVersion());
		if(new Version(version).compareTo(new Version(getMinVersion())) < 0
				|| new Version(version).compareTo(new Version(getMaxVersion())) > 0) {
			Clans.getCore().getLogger().warning("King-Addon plugin requires Ultimate Clans in version " + getMinVersion() + " to " + getMaxVersion());
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		// Once uClansHooked is set true here, the next check cannot fail, and the one after it
		// disables the plugin only when simpleClansHooked is also true, because the two are
		// treated as incompatible.
		setUClansHooked(true);
		System.out.println(getPrefix() + "Hook: UClans");
		if(!isSimpleClansHooked() && !isUClansHooked()) {
			System.out.println(getPrefix() + "Error: SimpleClans and UClans not found, disabling plugin!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		if(isSimpleClansHooked() && isUClansHooked()) {
			System.out.println(getPrefix() + "Error: SimpleClans and UClans found, imcompatible!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		// PlaceholderAPI is optional: the expansion is registered and the flag set only when that
		// plugin is enabled.
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			setPlaceholderHooked(true);
			new KingPlaceholderExpansion().register();
			System.out.println(getPrefix() + "Hook: PlaceholderAPI");
		}
		// A missing Vault plugin or economy provider only sets vaultMissing and logs; startup
		// carries on with the economy left null.
		if(!setupEconomy()) {
			setVaultMissing(true);
			System.out.println(getPrefix() + "Error: Vault not found, disabling plugin!");
		} else {
			System.out.println(getPrefix() + "Hook: Vault");
		}
		// All managers and APIs are built before commands and listeners are registered and before
		// any load call, so each load method below runs with every manager already reachable
		// through the getters.
		setItemManager(new ShopLoader());
		setKingAPI(new KingAPI());
		setGuiManager(new MenuManager());
		setDataManager(new PerksLoader());
		setPerksAPI(new PerksAPI());
		getCommand("uking").setExecutor(new UKingCommand());
		getCommand("king").setExecutor(new KingCommand());
		Bukkit.getPluginManager().registerEvents(new RegionListener(), this);
		Bukkit.getPluginManager().registerEvents(new DisabledPerksRegionListener(), this);
		Bukkit.getPluginManager().registerEvents(new ItemBankListener(), this);
		Bukkit.getPluginManager().registerEvents(new DisabledPerksWorldListener(), this);
		Bukkit.getPluginManager().registerEvents(new GuiClickListener(), this);
		Bukkit.getPluginManager().registerEvents(new ClanModtagBankListener(), this);
		Bukkit.getPluginManager().registerEvents(new ClanDeleteBankListener(), this);
		Bukkit.getPluginManager().registerEvents(new PerksSessionListener(), this);
		Bukkit.getPluginManager().registerEvents(new GuiCommandListener(), this);
		System.out.println(getPrefix() + "Load dependencies....");
		getItemManager().loadItems();
		getDataManager().loadPerks();
		getGuiManager().loadCosmetic();
		getGuiManager().loadMenus();
		getGuiManager().loadPaginationMenus();
		getItemManager().loadBanks();
		// The config values are seconds, multiplied by 20 to give Bukkit ticks: start 60 and next
		// 300 mean a first run after 1200 ticks and a repeat every 6000. A start of 0 or less
		// leaves the baltop task unscheduled.
		if(ConfigFile.getMainConfig().getInt("Tasks.baltop.start") > 0) {
			new BaltopTask().runTaskTimerAsynchronously(this, ConfigFile.getMainConfig().getInt("Tasks.baltop.start") * 20, ConfigFile.getMainConfig().getInt("Tasks.baltop.next") * 20);
		}
		// The perk timing task runs off the main thread, first after 100 ticks (5 s) and then
		// every 20 ticks (1 s).
		new PerksTimeTask().runTaskTimerAsynchronously(this, 100, 20);
		System.out.println("========================================");
	}
	
	@Override
	public void onDisable() {
	}
	
	/**
	 * Maps the version prefix to a number by testing prefixes in order and returning at the first
	 * match; a null version or an unlisted prefix, such as v1_18_R1, gives 0.
	 */
	public double getNmsVersionNumber() {
		String vers = getNmsVersion();
		if(vers == null) return 0;
		if(vers.startsWith("v1_7")) {
			return 1.7;
		} else if(vers.startsWith("v1_8")) {
			return 1.8;
		} else if(vers.startsWith("v1_9")) {
			return 1.9;
		} else if(vers.startsWith("v1_10")) {
			return 1.1;
		} else if(vers.startsWith("v1_11")) {
			return 1.11;
		} else if(vers.startsWith("v1_12")) {
			return 1.12;
		} else if(vers.startsWith("v1_13")) {
			return 1.13;
		} else if(vers.startsWith("v1_14")) {
			return 1.14;
		} else if(vers.startsWith("v1_15")) {
			return 1.15;
		} else if(vers.startsWith("v1_16")) {
			return 1.16;
		} else if(vers.startsWith("v1_17")) {
			return 1.17;
		} else if(vers.startsWith("v1_17")) {
			return 1.17;
		} else return 0;
	}
	
	/**
	 * Succeeds only when the Vault plugin is loaded and a Vault Economy provider is registered
	 * with a non-null provider; at startup a false return leaves economy null.
	 */
	private boolean setupEconomy() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }

	/**
	 * Static access point, used by the command classes among others; returns the instance stored
	 * by setCore, or null before onEnable runs.
	 */
	public static King getCore() {
		return instance;
	}
	public static void setCore(King instance) {
		King.instance = instance;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public boolean isPlaceholderHooked() {
		return placeholderHooked;
	}

	public void setPlaceholderHooked(boolean placeholderHooked) {
		this.placeholderHooked = placeholderHooked;
	}

	public boolean isUClansHooked() {
		return uClansHooked;
	}

	public void setUClansHooked(boolean uClansHooked) {
		this.uClansHooked = uClansHooked;
	}

	public boolean isSimpleClansHooked() {
		return simpleClansHooked;
	}

	public void setSimpleClansHooked(boolean simpleClansHooked) {
		this.simpleClansHooked = simpleClansHooked;
	}

	/**
	 * True when setupEconomy failed at enable time; the plugin keeps running in that state.
	 */
	public boolean isVaultMissing() {
		return vaultMissing;
	}

	public void setVaultMissing(boolean vaultMissing) {
		this.vaultMissing = vaultMissing;
	}

	public ShopLoader getItemManager() {
		return itemManager;
	}

	public void setItemManager(ShopLoader itemManager) {
		this.itemManager = itemManager;
	}

	public KingAPI getKingAPI() {
		return kingAPI;
	}

	public void setKingAPI(KingAPI kingAPI) {
		this.kingAPI = kingAPI;
	}

	/**
	 * The Vault economy provider, or null when setupEconomy failed during onEnable.
	 */
	public Economy getEconomy() {
		return economy;
	}

	public void setEconomy(Economy economy) {
		this.economy = economy;
	}

	public String getNmsItemId() {
		return nmsItemId;
	}

	public void setNmsItemId(String nmsItemId) {
		this.nmsItemId = nmsItemId;
	}

	public String getNmsItemValue() {
		return nmsItemValue;
	}

	public void setNmsItemValue(String nmsItemValue) {
		this.nmsItemValue = nmsItemValue;
	}

	public MenuManager getGuiManager() {
		return guiManager;
	}

	public void setGuiManager(MenuManager guiManager) {
		this.guiManager = guiManager;
	}

	public String getNmsGuiIndex() {
		return nmsGuiIndex;
	}

	public void setNmsGuiIndex(String nmsGuiIndex) {
		this.nmsGuiIndex = nmsGuiIndex;
	}

	public String getNmsGuiIndexItem() {
		return nmsGuiIndexItem;
	}

	public void setNmsGuiIndexItem(String nmsGuiIndexItem) {
		this.nmsGuiIndexItem = nmsGuiIndexItem;
	}

	public String getGuiTypeKey() {
		return guiTypeKey;
	}

	public void setGuiTypeKey(String guiTypeKey) {
		this.guiTypeKey = guiTypeKey;
	}

	public String getGuiItemKey() {
		return guiItemKey;
	}

	public void setGuiItemKey(String guiItemKey) {
		this.guiItemKey = guiItemKey;
	}

	public String getGuiIdKey() {
		return guiIdKey;
	}

	public void setGuiIdKey(String guiIdKey) {
		this.guiIdKey = guiIdKey;
	}

	public String getGuiExtraKey() {
		return guiExtraKey;
	}

	public void setGuiExtraKey(String guiExtraKey) {
		this.guiExtraKey = guiExtraKey;
	}

	public String getGuiKey() {
		return guiKey;
	}

	public void setGuiKey(String guiKey) {
		this.guiKey = guiKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public PerksLoader getDataManager() {
		return dataManager;
	}

	public void setDataManager(PerksLoader dataManager) {
		this.dataManager = dataManager;
	}

	public PerksAPI getPerksAPI() {
		return perksAPI;
	}

	public void setPerksAPI(PerksAPI perksAPI) {
		this.perksAPI = perksAPI;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/**
	 * The fourth package segment captured at construction, such as v1_16_R3; getNmsVersionNumber
	 * reads it.
	 */
	public String getNmsVersion() {
		return nmsVersion;
	}

	public void setNmsVersion(String nmsVersion) {
		this.nmsVersion = nmsVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}
}
