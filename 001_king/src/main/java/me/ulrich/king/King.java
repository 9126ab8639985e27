/*
 * Starts the plugin and holds its shared state. On enable it stores itself as a static instance
 * and loads the config files. It then hooks SimpleClans or UClans, PlaceholderAPI and a Vault
 * economy. After that it builds the coin, API and GUI managers, registers commands and listeners,
 * loads data and schedules repeating asynchronous tasks. Every failed hook check disables the
 * plugin before the managers exist, and onDisable uses the null coin manager to spot that case.
 * Other classes read the hook flags, the economy provider and the fixed key strings through
 * getCore() and the getters.
 */
package me.ulrich.king;

import me.ulrich.king.api.KingAPI;
import me.ulrich.king.commands.KingCommands;
import me.ulrich.king.commands.UKingCommands;
import me.ulrich.king.integration.PlaceholderHook;
import me.ulrich.king.listerns.ClanRegionEnter;
import me.ulrich.king.listerns.ClanRegionListern;
import me.ulrich.king.listerns.GuiListern;
import me.ulrich.king.listerns.PlaceCoinListerns;
import me.ulrich.king.listerns.PlayerFlyListerns;
import me.ulrich.king.listerns.SimpleClansListerns;
import me.ulrich.king.listerns.UClanListerns;
import me.ulrich.king.manager.CoinManager;
import me.ulrich.king.manager.Files;
import me.ulrich.king.manager.GuiManager;
import me.ulrich.king.tasks.RefreshBaltop;
import me.ulrich.king.tasks.SaveBanks;

import net.milkbowl.vault.economy.Economy;
import net.sacredlabyrinth.phaed.simpleclans.SimpleClans;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class King extends JavaPlugin {

	/**
	 * Static instance set as the first step of onEnable and returned by getCore(); it is null
	 * before that.
	 */
	private static King core;
	/**
	 * Prefix put in front of the plugin's console messages.
	 */
	private String tag = "[UKing] ";
	
	private double requireSapphire = 1.8;
	
	private boolean placeholderapi = false;
	private boolean uclans = false;
	private boolean simpleclans = false;
	
	/**
	 * Filled by hookSimpleClans() only on the SimpleClans path in onEnable; it stays null
	 * otherwise.
	 */
	public SimpleClans SC;
	private boolean useSC = false;

	private Economy econ;
	private boolean vault = false;
	
	private CoinManager coinmanager;
	private GuiManager guimanager;
	private KingAPI kingAPI;
	
	/**
	 * Fixed key strings handed out through getters; a setter changes the key that every later
	 * caller reads.
	 */
	private String nmsItemId = "NmsItemId";
	private String nmsItemValue = "NmsItemValue";
	
	private String nmsTagGui = "ukinggui";
	
	private String nmsTagGui_type = "ukinggui_type";
	private String nmsTagGui_item = "ukinggui_item";
	private String nmsTagGui_id = "ukinggui_id";
	private String nmsTagGui_extra = "ukinggui_extra";
	
	private String nmsGuiIndex = "nmsGuiIndex";
	private String nmsGuiIndexItem = "nmsGuiIndexItem";
	
	@Override
	public void onEnable() {
		// Runs first so that getCore() works during file setup and the useSC check below.
		setCore(this);
		
		Files.setupFiles();
		
		System.out.println("========================================");
		
		// SimpleClans is hooked only when that plugin is enabled and useSC is already true; useSC
		// starts false and is changed only through setUseSC.
		if (Bukkit.getPluginManager().isPluginEnabled("SimpleClans") && getCore().isUseSC()) {
			setSimpleclans(true);
			hookSimpleClans();
			System.out.println(getTag() + "Hook: SimpleClans");
			Bukkit.getPluginManager().registerEvents(new SimpleClansListerns(), this);
		}
		// All the remaining setup sits inside this branch. When UClans is not enabled, control
		// falls through to the addon message and the plugin disables itself, even if SimpleClans
		// was hooked above.
		if (Bukkit.getPluginManager().isPluginEnabled("UClans")) {
			setUclans(true);
			System.out.println(getTag() + "Hook: UClans");
			Bukkit.getPluginManager().registerEvents(new UClanListerns(), this);
			
			if (!isSimpleclans() && !isUclans()) {
				System.out.println(getTag() + "Error: SimpleClans and UClans not found, disabling plugin!");
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
			
			// This is reached only when useSC was true and both clan plugins are enabled; the two
			// hooks together are rejected.
			if (isSimpleclans() && isUclans()) {
				System.out.println(getTag() + "Error: SimpleClans and UClans found, imcompatible!");
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
			
			if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
				setPlaceholderapi(true);
				new PlaceholderHook().register();
				System.out.println(getTag() + "Hook: PlaceholderAPI");
			}
			
	    	// Vault is required, and a failure here disables the plugin before any manager is
	    	// created.
	    	if (!setupEconomy()) {
				System.out.println(getTag() + "Error: Vault not found, disabling plugin!");
				Bukkit.getPluginManager().disablePlugin(this);
				return;
	    	}
	    	setVault(true);
	    	System.out.println(getTag() + "Hook: Vault");
	    	
	    	// The coin manager, API and GUI manager are set with no return between them, so a
	    	// non-null coin manager means the other two exist as well.
	    	setCoinmanager(new CoinManager());
	    	
	    	setKingAPI(new KingAPI());
	    	
	    	setGuimanager(new GuiManager());
	    	
	    	getCommand("uking").setExecutor(new UKingCommands());
	    	getCommand("king").setExecutor(new KingCommands());
	    	
	    	Bukkit.getPluginManager().registerEvents(new ClanRegionEnter(), this);
	    	Bukkit.getPluginManager().registerEvents(new ClanRegionListern(), this);
	    	Bukkit.getPluginManager().registerEvents(new PlaceCoinListerns(), this);
	    	Bukkit.getPluginManager().registerEvents(new PlayerFlyListerns(), this);
	    	Bukkit.getPluginManager().registerEvents(new GuiListern(), this);
	    	
	    	System.out.println("Load dependencies....");
	    	
	    	// These loads run in order on the enabling thread: coin items, then GUI data, then
	    	// banks. All of them finish before any timer task is scheduled below.
	    	getCoinmanager().loadCoinItems();
	    	
	    	getGuimanager().loadCosmetic();
	    	getGuimanager().loadGuiItems();
	    	getGuimanager().loadPaginationGui();
	    	
	    	getCoinmanager().loadBanks();
	    	
	    	// The config values are seconds, and multiplying by 20 gives server ticks. For
	    	// example, start 30 and next 300 give a first run after 600 ticks and then a run every
	    	// 6000 ticks. A start of zero or less skips the task.
	    	if (Files.getConfig().getInt("Tasks.savebanks.start") > 0) {
	    		new SaveBanks().runTaskTimerAsynchronously(this, Files.getConfig().getInt("Tasks.savebanks.start") * 20, Files.getConfig().getInt("Tasks.savebanks.next") * 20);
	    	}
	    	// Uses the same seconds-to-ticks rule and the same start greater than zero condition
	    	// as the bank task.
	    	if (Files.getConfig().getInt("Tasks.baltop.start") > 0) {
	    		new RefreshBaltop().runTaskTimerAsynchronously(this, Files.getConfig().getInt("Tasks.baltop.start") * 20, Files.getConfig().getInt("Tasks.baltop.next") * 20);
	    	}
	    	
	    	System.out.println("========================================");
	    	return;
		}
		
		System.out.println(getTag() + "This is an addon plugin and depends on Clans to work!");
		Bukkit.getPluginManager().disablePlugin(this);
	}
	
	@Override
	public void onDisable() {
		System.out.println("Disabling plugin...");
		// Nothing was set up when the plugin disabled itself during enable.
		if (getCoinmanager() == null) {
			return;
		}
		
		// Saves through CoinManager's static accessor, not through the stored coinmanager field.
		CoinManager.getInstance().saveBanks();
		
		// Both objects are non-null here, because onEnable set them right after the coin manager.
		getKingAPI().clearCaches();
		getGuimanager().clearCaches();
	}
	
    /**
     * Returns true only when the Vault plugin is present and a non-null Economy provider is
     * registered with the services manager. The provider is kept in econ for getEcon().
     */
    private boolean setupEconomy() {
    	if (Bukkit.getPluginManager().getPlugin("Vault") == null) {return false;}
    	
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {return false;}
        econ = rsp.getProvider();
        return econ != null;
    }
    
    /**
     * Casts the SimpleClans plugin into the public SC field; when the plugin is absent it returns
     * false and leaves SC unchanged. onEnable ignores the result.
     */
    public boolean hookSimpleClans() {
        Plugin plug = getCore().getServer().getPluginManager().getPlugin("SimpleClans");
        if (plug != null) {
            SC = (SimpleClans)plug;
            return true;
        }
        return false;
    }

	/**
	 * Returns null until onEnable has run setCore.
	 */
	public static King getCore() {
		return core;
	}

	public static void setCore(King core) {
		King.core = core;
	}

	public double getRequireSapphire() {
		return requireSapphire;
	}

	public void setRequireSapphire(double requireSapphire) {
		this.requireSapphire = requireSapphire;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isPlaceholderapi() {
		return placeholderapi;
	}

	public void setPlaceholderapi(boolean placeholderapi) {
		this.placeholderapi = placeholderapi;
	}

	public boolean isUclans() {
		return uclans;
	}

	public void setUclans(boolean uclans) {
		this.uclans = uclans;
	}

	public boolean isSimpleclans() {
		return simpleclans;
	}

	public void setSimpleclans(boolean simpleclans) {
		this.simpleclans = simpleclans;
	}

	public boolean isVault() {
		return vault;
	}

	public void setVault(boolean vault) {
		this.vault = vault;
	}

	public CoinManager getCoinmanager() {
		return coinmanager;
	}

	public void setCoinmanager(CoinManager coinmanager) {
		this.coinmanager = coinmanager;
	}

	public KingAPI getKingAPI() {
		return kingAPI;
	}

	public void setKingAPI(KingAPI kingAPI) {
		this.kingAPI = kingAPI;
	}

	public Economy getEcon() {
		return econ;
	}

	public void setEcon(Economy econ) {
		this.econ = econ;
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

	public GuiManager getGuimanager() {
		return guimanager;
	}

	public void setGuimanager(GuiManager guimanager) {
		this.guimanager = guimanager;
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

	public String getNmsTagGui_type() {
		return nmsTagGui_type;
	}

	public void setNmsTagGui_type(String nmsTagGui_type) {
		this.nmsTagGui_type = nmsTagGui_type;
	}

	public String getNmsTagGui_item() {
		return nmsTagGui_item;
	}

	public void setNmsTagGui_item(String nmsTagGui_item) {
		this.nmsTagGui_item = nmsTagGui_item;
	}

	public String getNmsTagGui_id() {
		return nmsTagGui_id;
	}

	public void setNmsTagGui_id(String nmsTagGui_id) {
		this.nmsTagGui_id = nmsTagGui_id;
	}

	public String getNmsTagGui_extra() {
		return nmsTagGui_extra;
	}

	public void setNmsTagGui_extra(String nmsTagGui_extra) {
		this.nmsTagGui_extra = nmsTagGui_extra;
	}

	public String getNmsTagGui() {
		return nmsTagGui;
	}

	public void setNmsTagGui(String nmsTagGui) {
		this.nmsTagGui = nmsTagGui;
	}

	public boolean isUseSC() {
		return useSC;
	}

	/**
	 * The value only has an effect if it is set before the SimpleClans check in onEnable.
	 */
	public void setUseSC(boolean useSC) {
		this.useSC = useSC;
	}
}
