/*
 * Builds Bukkit inventory menus from the gui and pagination config sections and opens them for
 * players. loadCosmetic, loadGuiItems and loadPaginationGui turn config keys into ItemStacks
 * records and cache them in the cosmetic field and the guiMenu and paginationGui maps. OpenGui and
 * openGuiBaltop read only those caches, so the loaders must run before any menu is opened. Every
 * clickable item built here gets NBT string tags naming its menu and item id, and the key names
 * come from the plugin core. Once the configured items are placed, applyCosmetics fills every slot
 * not recorded as occupied with the cosmetic filler item, if one was loaded.
 */
package me.ulrich.king.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.externs.Stones;
import me.ulrich.clans.externs.nms.item.NBTItem;
import me.ulrich.clans.packets.ClanData;
import me.ulrich.clans.utils.Logging;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.packets.GuiMenus;
import me.ulrich.king.manager.packets.ItemStacks;
import me.ulrich.king.manager.packets.PaginationGui;
import me.ulrich.king.tasks.RefreshBaltop;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds the parsed menu caches and builds inventories from them; callers reach the instance
 * through getInstance, so every caller shares the same caches.
 */
public class GuiManager {

    /**
     * Returns the manager stored on the plugin core rather than creating one, so loads and opens
     * from anywhere work on the same maps.
     */
    public static GuiManager getInstance() {
        return King.getCore().getGuimanager();
    }
    /**
     * Keyed by the section name under "Gui" in the gui config; that key is the menu argument of
     * OpenGui and is written into each item's NBT.
     */
    private HashMap<String, GuiMenus> guiMenu = new HashMap<>();
    /**
     * Keyed by the section name under "Gui" in the pagination config; openGuiBaltop needs the key
     * "baltop" and reads its "current", "prev", "next" and "back" items.
     */
    private HashMap<String, PaginationGui> paginationGui = new HashMap<>();

    /**
     * Resets the cosmetic filler and the plain menu map but leaves pagination menus alone, which
     * clearPaginationCaches handles. Exceptions are swallowed, so the caller gets no sign of a
     * failed clear.
     */
    public void clearCaches() {
        try {
            setCosmetic(null);
            getGuiMenu().clear();
        } catch (Exception e) {
        }
    }

    public void clearPaginationCaches() {
        try {
            getPaginationGui().clear();
        } catch (Exception e) {
        }
    }

    /**
     * Filler item for unoccupied slots; while it is null, applyCosmetics returns without placing
     * anything.
     */
    private ItemStacks cosmetic = null;

    /**
     * Returns true once the filler is rebuilt from the Cosmetic.item keys. The old filler is
     * dropped first, so a failed read leaves it null and the method returns false instead of
     * keeping the previous one.
     */
    public boolean loadCosmetic() {

        try {
            setCosmetic(null);
        } catch (Exception e) {
        }
        try {
            // Comparing with the argument order in loadGuiItems, the trailing values stand for
            // cooldown 0, no left or right commands, an empty sound, value 0, and no permission,
            // permission message or slot_complete, so the filler carries no click behaviour.
            ItemStacks cosmetics = new ItemStacks("cosmetic", Files.getGui().getInt("Cosmetic.item.slot"), Files.getGui().getString("Cosmetic.item.material"), Files.getGui().getString("Cosmetic.item.banner"), Files.getGui().getString("Cosmetic.item.texture"), Files.getGui().getInt("Cosmetic.item.amount"), Files.getGui().getInt("Cosmetic.item.data"), Files.getGui().getString("Cosmetic.item.name"), Files.getGui().getStringList("Cosmetic.item.lore"), Files.getGui().getStringList("Cosmetic.item.enchants"), Files.getGui().getStringList("Cosmetic.item.flags"), 0, null, null, "", 0, null, null, null);
            setCosmetic(cosmetics);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For each section under Gui, reads every child of its items section in key order into an
     * ItemStacks, then stores a GuiMenus under the section name. The map is not cleared here, so a
     * menu removed from the config stays cached unless clearCaches runs first. Nothing here
     * catches exceptions, so each menu needs an items section or the whole load stops.
     */
    public void loadGuiItems() {
        Set<String> gui = Files.getGui().getConfigurationSection("Gui").getKeys(false);
        for (String item : gui) {
            List<ItemStacks> itemlist = new ArrayList<>();
            Set<String> guiitens = Files.getGui().getConfigurationSection("Gui." + item + ".items").getKeys(false);
            for (String guiitems : guiitens) {
                // Each value is read from Gui.<menu>.items.<id>. Through the Bukkit config
                // defaults, absent numbers read as 0, absent strings as null and absent lists as
                // empty.
                ItemStacks itens = new ItemStacks(guiitems, Files.getGui().getInt("Gui." + item + ".items." + guiitems + ".slot"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".material"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".banner"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".texture"), Files.getGui().getInt("Gui." + item + ".items." + guiitems + ".amount"), Files.getGui().getInt("Gui." + item + ".items." + guiitems + ".data"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".name"), Files.getGui().getStringList("Gui." + item + ".items." + guiitems + ".lore"), Files.getGui().getStringList("Gui." + item + ".items." + guiitems + ".enchants"), Files.getGui().getStringList("Gui." + item + ".items." + guiitems + ".flags"), Files.getGui().getInt("Gui." + item + ".items." + guiitems + ".click_cooldown"), Files.getGui().getStringList("Gui." + item + ".items." + guiitems + ".left_commands"), Files.getGui().getStringList("Gui." + item + ".items." + guiitems + ".right_commands"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".sound"), Files.getGui().getInt("Gui." + item + ".items." + guiitems + ".value"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".permission"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".permission_message"), Files.getGui().getString("Gui." + item + ".items." + guiitems + ".slot_complete"));
                itemlist.add(itens);
            }
            GuiMenus guis = new GuiMenus(item, Files.getGui().getString("Gui." + item + ".inventoryName"), Files.getGui().getInt("Gui." + item + ".inventorySize"), Files.getGui().getString("Gui." + item + ".openSound"), Files.getGui().getString("Gui." + item + ".permission"), itemlist);
            getGuiMenu().put(item, guis);
        }
        // Reports the total size of the map, which includes menus left over from earlier loads.
        System.out.println("Loaded " + getGuiMenu().size() + " gui menus.");
    }

    /**
     * Unlike loadGuiItems, this clears its map first, so each call is a full reload. The item keys
     * differ from the plain menus: itemstack in place of material, left-action and right-action,
     * and sound-click. If the items section is missing or an item fails to read, the exception is
     * swallowed and the menu is still registered with the items built before the failure.
     */
    public void loadPaginationGui() {
        clearPaginationCaches();
        Set<String> list = Files.getPaginationGui().getConfigurationSection("Gui").getKeys(false);
        for (String item : list) {
            List<ItemStacks> items = new ArrayList<>();
            try {
                Set<String> listitems = Files.getPaginationGui().getConfigurationSection("Gui." + item + ".items").getKeys(false);
                for (String itemlist : listitems) {
                    // Cooldown and value are fixed at 0, and the permission fields and
                    // slot_complete are null, so pagination items have no per-item permission
                    // check or extra slots.
                    ItemStacks pagitem = new ItemStacks(itemlist,
                            Files.getPaginationGui().getInt("Gui." + item + ".items." + itemlist + ".slot"),
                            Files.getPaginationGui().getString("Gui." + item + ".items." + itemlist + ".itemstack"), Files.getPaginationGui().getString("Gui." + item + ".items." + itemlist + ".banner"),
                            Files.getPaginationGui().getString("Gui." + item + ".items." + itemlist + ".texture"),
                            Files.getPaginationGui().getInt("Gui." + item + ".items." + itemlist + ".amount"),
                            Files.getPaginationGui().getInt("Gui." + item + ".items." + itemlist + ".data"),
                            Files.getPaginationGui().getString("Gui." + item + ".items." + itemlist + ".name"),
                            Files.getPaginationGui().getStringList("Gui." + item + ".items." + itemlist + ".lore"),
                            Files.getPaginationGui().getStringList("Gui." + item + ".items." + itemlist + ".enchants"),
                            Files.getPaginationGui().getStringList("Gui." + item + ".items." + itemlist + ".flags"),
                            0, Files.getPaginationGui().getStringList("Gui." + item + ".items." + itemlist + ".left-action"),
                            Files.getPaginationGui().getStringList("Gui." + item + ".items." + itemlist + ".right-action"),
                            Files.getPaginationGui().getString("Gui." + item + ".items." + itemlist + ".sound-click"),
                            0, null, null, null);
                    items.add(pagitem);
                }
            } catch (Exception e) {
            }
            // inventory_rows is a row count that openGuiBaltop multiplies by 9; max_items is the
            // number of ranking indices covered by one page.
            PaginationGui pag = new PaginationGui(item,
                    Files.getPaginationGui().getString("Gui." + item + ".inventory_name"),
                    Files.getPaginationGui().getInt("Gui." + item + ".inventory_rows"),
                    Files.getPaginationGui().getString("Gui." + item + ".sound-open"),
                    Files.getPaginationGui().getInt("Gui." + item + ".max_items"), items);
            getPaginationGui().put(item, pag);
        }
        System.out.println("Loaded " + getPaginationGui().size() + " pagination gui menus.");

    }

    /**
     * True only for keys in the plain menu map, so a pagination menu id is reported as missing
     * here.
     */
    public boolean hasGuiPage(String id) {
        try {
            if (!getGuiMenu().containsKey(id)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The order of checks matters. An unknown menu is rejected before the player's current
     * inventory is closed, while a player without a clan has the inventory closed and then gets
     * the message. After that the open sound plays, the items are built in list order, the
     * cosmetic filler goes into the remaining slots, and the inventory opens.
     */
    public void OpenGui(Player open, String menu) {
        if (!hasGuiPage(menu)) {
            open.sendMessage(Files.getText("Messages.invalid_gui"));
            return;
        }
        open.closeInventory();
        if (!KingAPI.getInstance().hasClan(open)) {
            open.sendMessage(Files.getText("Messages.dont_have_clan"));
            return;
        }
        GuiMenus gui = getGuiMenu().get(menu);
        int invsize = gui.getInvSize();
        if (invsize > 54) {
            invsize = 54;
        }
        Player p = open;
        // openSound has the form "NAME:volume". "CLICK:5" plays CLICK at volume 5. "CLICK" alone
        // keeps volume 10, because reading sounds[1] throws and the exception is swallowed.
        if (gui.getOpenSound() != null && !gui.getOpenSound().isEmpty()) {
            String[] sounds = gui.getOpenSound().split(":");
            String sound = null;
            int volume = 10;
            try {
                // Sound.valueOf throws for an unknown name, so sound stays null; the warning is
                // printed and logged, and nothing is played.
                if (Sound.valueOf(sounds[0]) != null) {
                    sound = sounds[0];
                }
            } catch (Exception e) {
                System.out.println(King.getCore().getTag() + "Wait, invalid sound on page [" + gui.getId() + "]");
                Logging.getInstance().addLog("Wait, invalid sound on page [" + gui.getId() + "]", "K_sounds");
            }
            try {
                volume = Integer.parseInt(sounds[1]);
            } catch (Exception e) {
            }
            if (sound != null) {
                // The validated name and volume are joined back into the same "NAME:volume" form
                // for the Stones sound player.
                Stones.getStones().getSounds().playSound(p, sound + ":" + volume);
            }
        }

        Inventory NewInv = Bukkit.getServer().createInventory(p, invsize, Files.getColor(gui.getInvName()));
        // Allows stacks of up to 100 in this inventory.
        NewInv.setMaxStackSize(100);
        // Collects every slot that holds a configured item, including slot_complete copies, so
        // applyCosmetics skips them.
        List<Integer> ocupedslots = new ArrayList<>();
        List<ItemStacks> list = gui.getItemList();
        if (list.size() > 0) {
            for (ItemStacks item : list) {
                ItemStack stack = new ItemStack(Material.AIR);
                // Material.valueOf throws on an unknown name and is not inside a try, so a bad
                // material stops the open after the sound has already played.
                stack = new ItemStack(Material.valueOf(item.getMaterial()), item.getAmount(), (short) item.getData());
                try {
                    // Skull textures apply only to materials whose name contains SKULL_ITEM. A
                    // texture of 16 characters or fewer goes to skullPlayer after %player% is
                    // replaced with the viewer's name; "%player%" is 8 characters and takes that
                    // path. Longer textures go to skullTextures unchanged.
                    if (item.getTexture() != null && !item.getTexture().isEmpty() && item.getMaterial().contains("SKULL_ITEM")) {
                        if (item.getTexture().length() <= 16) {
                            stack = Stones.getStones().getItems().skullPlayer(stack, item.getTexture().replace("%player%", p.getName()));
                        } else {
                            stack = Stones.getStones().getItems().skullTextures(stack, item.getTexture());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The menu id and item id are written before the meta is read, so the meta comes
                // from the tagged stack that NBTItem returns.
                NBTItem Nbti = new NBTItem(stack);
                Nbti.setString(King.getCore().getNmsGuiIndex(), menu);
                Nbti.setString(King.getCore().getNmsGuiIndexItem(), item.getId());
                stack = Nbti.getItem();
                ItemMeta meta = stack.getItemMeta();
                try {
                    // Lore placeholders are the viewer's name, the viewer's clan from KingAPI and
                    // that clan's bank balance for %kcoins%. Any exception drops the whole lore at
                    // once, because the try wraps the loop.
                    ArrayList<String> lore = new ArrayList<>();
                    for (String newlore : item.getLore()) {
                        newlore = newlore.replace("%player%", p.getName());
                        newlore = newlore.replace("%player_clan%", KingAPI.getInstance().getPlayerClan(p));
                        newlore = newlore.replace("%kcoins%", String.valueOf(KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(p))));
                        lore.add(Files.getColor(newlore));
                    }
                    meta.setLore(lore);
                } catch (Exception e) {
                }

                try {
                    // Each entry is "NAME;level", for example "DURABILITY;3". The true argument
                    // lets the level exceed the enchantment's normal maximum. One bad entry skips
                    // it and every entry after it, since the try wraps the loop.
                    if (item.getEnchants() != null) {
                        for (String ss : item.getEnchants()) {
                            String[] enchant = ss.split(";");
                            meta.addEnchant(Enchantment.getByName(enchant[0]), Integer.parseInt(enchant[1]), true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Entries are ItemFlag enum names; the first invalid one ends the loop, so
                    // later flags are not applied.
                    if (item.getFlags() != null) {
                        for (String ss : item.getFlags()) {
                            meta.addItemFlags(ItemFlag.valueOf(ss));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The display name takes the same three placeholders as the lore but has no try,
                // so a failure here stops the whole open.
                meta.setDisplayName(Files.getColor(item.getName().replace("%player_clan%", KingAPI.getInstance().getPlayerClan(p)).replace("%player%", p.getName()).replace("%kcoins%", String.valueOf(KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(p))))));

                stack.setItemMeta(meta);
                ocupedslots.add(item.getSlot());
                NewInv.setItem(item.getSlot(), stack);
                // slot_complete lists extra slots separated by ";" that get the same stack. With
                // slot 4 and "3;4;5", slots 3 and 5 get copies. The 4 is skipped because it equals
                // the main slot, and an entry that is not a number falls back to the main slot and
                // is skipped the same way.
                if (item.getSlotsComplete() != null && !item.getSlotsComplete().isEmpty()) {
                    try {
                        String slots = item.getSlotsComplete();
                        String[] splited = slots.split(";");
                        for (String ns : splited) {
                            int newslot = item.getSlot();
                            try {
                                newslot = Integer.valueOf(ns);
                            } catch (Exception e) {
                            }
                            if (newslot != item.getSlot()) {
                                NewInv.setItem(newslot, stack);
                                ocupedslots.add(newslot);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }
        // Runs only after every configured item is placed, so that ocupedslots is complete and no
        // item is covered by filler.
        applyCosmetics(NewInv, invsize, ocupedslots);
        p.openInventory(NewInv);
    }

    /**
     * Searches the named pagination menu's items in order for an id that matches, ignoring case.
     * It returns null when no item matches, and also when the menu is missing, after printing the
     * exception. The baltop buttons are found this way, so their ids must exist in the config.
     */
    private ItemStacks getPaginationGuiByName(String onde, String searchitem) {
        try {
            PaginationGui clangui = getPaginationGui().get(onde);
            List<ItemStacks> items = clangui.getItems();
            for (ItemStacks returns : items) {
                if (returns.getId().equalsIgnoreCase(searchitem)) {
                    return returns;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows one page of the clan ranking from RefreshBaltop.getTopCoin, with prev, next and back
     * buttons and cosmetic filler. A page string that fails to parse leaves the page at 1.
     */
    public void openGuiBaltop(Player open, String page) {
        if (!getPaginationGui().containsKey("baltop")) {
            open.sendMessage(Files.getColor("&cThis gui menu not exists"));
            return;
        }
        PaginationGui clangui = getPaginationGui().get("baltop");
        int pagecurrent = 1;
        try {
            pagecurrent = Integer.parseInt(page);
            if (pagecurrent < 1) {
                pagecurrent = 0;
            }
        } catch (Exception e) {
        }
        // The inventory size comes from the row count; for example, 6 rows give 54 slots.
        int invsize = clangui.getInvRows() * 9;
        int maxSize = clangui.getMaxItems();
        // cur is the zero-based ranking index where the page starts; page 3 with max_items 10
        // gives 20.
        int cur = getCur(pagecurrent, maxSize);
        if (cur < 0) {
            cur = 0;
        }
        // Both neighbouring page numbers go into every item's NBT, so the click handler can move
        // pages without recomputing them.
        int next = pagecurrent + 1;
        int prev = pagecurrent - 1;
        String SelectName = clangui.getInvName();
        // The slot count is rows times 9, capped at 54 (six rows, the largest inventory).
        if (invsize > 54) {
            invsize = 54;
        }
        Player p = open;

        // The sound string is passed to Stones as it is, without the name check that OpenGui
        // applies.
        if (clangui.getSoundOpen() != null) {
            Stones.getStones().getSounds().playSound(p, clangui.getSoundOpen());
        }
        List<Integer> ocupedslots = new ArrayList<>();
        // %page% in the configured title shows the page number.
        Inventory NewInv = Bukkit.getServer().createInventory(p, invsize, Files.getColor(SelectName.replace("%page%", String.valueOf(pagecurrent))));
        boolean breaked = false;
        // The "current" item is the template for every ranked clan entry on the page.
        ItemStacks cc = getPaginationGuiByName("baltop", "current");
        // keys follows the map's key iteration order, and position i in it is the rank shown as i
        // + 1.
        HashMap<String, Integer> coins = RefreshBaltop.getTopCoin();
        List<String> keys = new ArrayList<>(coins.keySet());
        // A start index past the end places no entries or buttons, so the page shows only filler.
        // When cur equals the size, for example 20 clans on page 3 with 10 per page, the loop is
        // empty but the buttons are still placed.
        if (cur <= coins.size()) {

            // Entries fill slots from 0 upward one after another, so a skipped deleted clan leaves
            // no gap.
            int slot = 0;
            for (int i = cur; i < coins.size(); i++) {
                // A page covers ranking indices cur to cur + maxSize - 1. With cur 20 and maxSize
                // 10, reaching index 30 ends the page and marks that a next button is placed, also
                // when a deleted clan was skipped at index 29. The test looks at the index i, not
                // at how many items were placed.
                if (i >= cur + maxSize) {
                    breaked = true;
                    break;
                }
                ItemStack item = new ItemStack(Material.AIR);
                // A deleted clan is a tag whose id is 0 under uClans, or a null clan under
                // SimpleClans. Config.deleted_clan.use_item picks between a placeholder item and
                // skipping the entry. With neither mode active, AIR is placed and the slot still
                // counts as occupied.
                if (King.getCore().isUclans()) {

                    if (ClanAPI.getInstance().getClanByTag(keys.get(i)) == 0) {
                        if (Files.getConfig().getBoolean("Config.deleted_clan.use_item")) {
                            item = getNewItemStackDELETED();
                        } else {
                            continue;
                        }
                    } else {
                        item = getNewItemStackBaltop(cc, keys.get(i), i, next, prev);
                    }
                } else if (King.getCore().isSimpleclans()) {
                    if (King.getCore().SC.getClanManager().getClan(keys.get(i)) == null) {
                        if (Files.getConfig().getBoolean("Config.deleted_clan.use_item")) {
                            item = getNewItemStackDELETED();
                        } else {
                            continue;
                        }
                    } else {
                        item = getNewItemStackBaltop(cc, keys.get(i), i, next, prev);
                    }
                }
                NewInv.setItem(slot, item);
                ocupedslots.add(slot);
                slot++;
            }
            //prev
            if (pagecurrent > 1) {
                ItemStacks cc2 = getPaginationGuiByName("baltop", "prev");
                ItemStack itemstack = getNewItemStackBaltop(cc2, null, 0, next, prev);
                NewInv.setItem(cc2.getSlot(), itemstack);
                ocupedslots.add(cc2.getSlot());
            }
            // The next button appears only when the ranking goes on past this page.
            if (breaked) {
                ItemStacks cc2 = getPaginationGuiByName("baltop", "next");
                ItemStack itemstack = getNewItemStackBaltop(cc2, null, 0, next, prev);
                NewInv.setItem(cc2.getSlot(), itemstack);
                ocupedslots.add(cc2.getSlot());
            }
            //BACK
            ItemStacks cc2 = getPaginationGuiByName("baltop", "back");
            ItemStack itemstack = getNewItemStackBaltop(cc2, null, 0, next, prev);
            NewInv.setItem(cc2.getSlot(), itemstack);
            ocupedslots.add(cc2.getSlot());
        }
        // Only slots below invsize are filled, matching the capped inventory size.
        applyCosmetics(NewInv, invsize, ocupedslots);

        p.openInventory(NewInv);

    }

    /**
     * Builds the placeholder for a deleted clan from the Config.deleted_clan keys. It gets no NBT
     * tags, so its click carries no menu data. Lore, enchants and flags each have their own try,
     * so a failure in one leaves only that part out.
     */
    private ItemStack getNewItemStackDELETED() {
        ItemStack item = new ItemStack(Material.getMaterial(Files.getConfig().getString("Config.deleted_clan.material")), Files.getConfig().getInt("Config.deleted_clan.amount"), (short) Files.getConfig().getInt("Config.deleted_clan.data"));
        if (item != null) {
            if (item.getType() != Material.AIR) {
                ItemMeta meta = item.getItemMeta();
                try {
                    if (Files.getConfig().getStringList("Config.deleted_clan.lore") != null) {
                        ArrayList<String> lore = new ArrayList<>();

                        for (String s : Files.getConfig().getStringList("Config.deleted_clan.lore")) {
                            lore.add(Files.getColor(s));
                        }
                        meta.setLore(lore);
                    }
                } catch (Exception e) {
                }

                try {
                    if (Files.getConfig().getStringList("Config.deleted_clan.enchants") != null) {
                        for (String ss : Files.getConfig().getStringList("Config.deleted_clan.enchants")) {
                            String[] enchant = ss.split(";");
                            meta.addEnchant(Enchantment.getByName(enchant[0]), Integer.parseInt(enchant[1]), true);
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (Files.getConfig().getStringList("Config.deleted_clan.flags") != null) {
                        for (String ss : Files.getConfig().getStringList("Config.deleted_clan.flags")) {
                            meta.addItemFlags(ItemFlag.valueOf(ss));
                        }
                    }
                } catch (Exception e) {
                }

                String name = Files.getColor(Files.getConfig().getString("Config.deleted_clan.name"));

                meta.setDisplayName(Files.getColor(name));
                item.setItemMeta(meta);
            }
        }

        return item;
    }

    /**
     * Builds a ranking entry or a button from a template. top is the clan tag, which the button
     * callers pass as null. i is the zero-based rank shown as i + 1, and next and prev go into the
     * NBT extra tag.
     */
    private ItemStack getNewItemStackBaltop(ItemStacks current, String top, int i, int next, int prev) {
        ItemStack item = new ItemStack(Material.getMaterial(current.getMaterial()), current.getAmount(), (short) current.getData());
        String banner = current.getBanner();
        // A banner value has four ";" parts: a text, two DyeColor names and a boolean. NONE, EMPTY
        // or a blank value keeps the material item. If parsing fails, the stack trace is printed
        // and the material item is kept.
        if (banner != null && !banner.isEmpty() && !banner.equalsIgnoreCase("NONE") && !banner.equalsIgnoreCase("EMPTY")) {
            String[] splited = banner.split(";");
            try {
                item = Stones.getStones().getAlphabetBanner().get(splited[0], DyeColor.valueOf(splited[1]), DyeColor.valueOf(splited[2]), Boolean.parseBoolean(splited[3]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (item != null) {
            if (item.getType() != Material.AIR) {
                // The tags mark the item as a pagination item of the baltop menu with the
                // template's id. The extra tag holds the neighbouring pages, so page 2 writes
                // "next:3;prev:1".
                NBTItem nbti = new NBTItem(item);
                nbti.setString(King.getCore().getNmsTagGui_type(), "paginationgui");
                nbti.setString(King.getCore().getNmsTagGui_item(), "baltop");
                nbti.setString(King.getCore().getNmsTagGui_id(), current.getId());
                nbti.setString(King.getCore().getNmsTagGui_extra(), "next:" + next + ";prev:" + prev);
                item = nbti.getItem();
                ItemMeta meta = item.getItemMeta();
                try {
                    // Placeholders are filled only in uClans mode and only when the tag resolves
                    // to an id above 0. Otherwise each line only has its colors translated.
                    if (current.getLore() != null) {
                        ArrayList<String> lore = new ArrayList<>();

                        for (String s : current.getLore()) {
                            if (King.getCore().isUclans()) {
                                if (ClanAPI.getInstance().getClanByTag(top) > 0) {
                                    ClanData clan = ClanAPI.getInstance().getClan(ClanAPI.getInstance().getClanByTag(top));
                                    s = s.replace("%kcoin%", String.valueOf(KingAPI.getInstance().clanBankBalance(top)));
                                    s = s.replace("%clan_desc%", clan.getDesc());
                                    s = s.replace("%clan_leader%", clan.getLeader());
                                    s = s.replace("%clan_tag%", clan.getTag());
                                    try {
                                        // The creation date is multiplied by 1000 before
                                        // formatting with Config.date-format; any failure shows
                                        // "---" instead.
                                        s = s.replace("%clan_creation%", Stones.getStones().getTimes().unixToDate(clan.getCreationDate() * 1000L, Files.getConfig().getString("Config.date-format")));
                                    } catch (Exception e) {
                                        s = s.replace("%clan_creation%", "---");
                                    }
                                    s = s.replace("%clan_kdr%", String.valueOf(clan.getKdr()));
                                    s = s.replace("%clan_verified%", String.valueOf(clan.isVerified()));
                                    s = s.replace("%clan_id%", String.valueOf(clan.getId()));
                                    //%clan_chunks%, %clan_deaths%, %clan_kills%, %clan_souls%,
                                    s = s.replace("%clan_member_size%", String.valueOf(clan.getMembers().size()));
                                    // In the chunk string, ";" becomes ", " and ":" becomes " z",
                                    // with "x" in front. "1:2;3:4" becomes "x1 z2, x3 z4".
                                    s = s.replace("%clan_chunks%", "x" + clan.getChunks().replace(";", ", ").replace(":", " z"));
                                    s = s.replace("%clan_deaths%", String.valueOf(clan.getStats().getDeaths()));
                                    s = s.replace("%clan_kills%", String.valueOf(clan.getStats().getKills()));
                                    s = s.replace("%clan_souls%", String.valueOf(clan.getStats().getSouls()));
                                    //%clan_members%,%clan_ally%,%clan_rival%
                                    try {
                                        // Members are joined with ", " and the last one ends with
                                        // ".", so three members give "A, B, C.". memberIsOnline
                                        // picks one of the two format strings for each member. An
                                        // empty clan shows Messages.nothing_on_list, and any
                                        // exception replaces the placeholder with an empty string.
                                        String memberlist = "";
                                        int x = 1;
                                        if (clan.getMembers().size() > 0) {
                                            for (String member : clan.getMembers()) {
                                                String memberx = PlayerAPI.getInstance().memberIsOnline(member, "&a%player%", "&8%player%");
                                                if (x >= clan.getMembers().size()) {
                                                    memberlist += memberx + ".";
                                                } else {
                                                    memberlist += memberx + ", ";
                                                }
                                                x++;
                                            }
                                        } else {
                                            memberlist = Files.getConfig().getString("Messages.nothing_on_list");
                                        }
                                        s = s.replace("%clan_members%", memberlist);
                                    } catch (Exception e) {
                                        s = s.replace("%clan_members%", "");
                                    }
                                    try {
                                        String rivallist = "";
                                        int j = 1;
                                        // Rivals are stored as clan ids; each id is turned into
                                        // its tag and joined the same way as members. An unknown
                                        // id throws and empties the placeholder.
                                        if (clan.getRivalAlly().getRival().size() > 0) {
                                            for (Integer clanids : clan.getRivalAlly().getRival()) {
                                                String rivalx = ClanAPI.getInstance().getClan(clanids).getTag();
                                                if (j >= clan.getRivalAlly().getRival().size()) {
                                                    rivallist += rivalx + ".";
                                                } else {
                                                    rivallist += rivalx + ", ";
                                                }
                                                j++;
                                            }
                                        } else {
                                            rivallist = Files.getConfig().getString("Messages.nothing_on_list");
                                        }
                                        s = s.replace("%clan_rival%", rivallist);
                                    } catch (Exception e) {
                                        s = s.replace("%clan_rival%", "");
                                    }

                                    try {
                                        String allylist = "";
                                        int k = 1;
                                        // Allies use the same id-to-tag lookup and joining as
                                        // rivals, with the same empty-list text and the same
                                        // failure handling.
                                        if (clan.getRivalAlly().getAlly().size() > 0) {
                                            for (Integer clanids : clan.getRivalAlly().getAlly()) {
                                                String allyx = ClanAPI.getInstance().getClan(clanids).getTag();
                                                if (k >= clan.getRivalAlly().getAlly().size()) {
                                                    allylist += allyx + ".";
                                                } else {
                                                    allylist += allyx + ", ";
                                                }
                                                k++;
                                            }
                                        } else {
                                            allylist = Files.getConfig().getString("Messages.nothing_on_list");
                                        }
                                        s = s.replace("%clan_ally%", allylist);
                                    } catch (Exception e) {
                                        s = s.replace("%clan_ally%", "");
                                    }
                                }
                            } else if (King.getCore().isSimpleclans()) {
                                King.getCore().SC.getClanManager().isClan(top);
                            }
                            lore.add(Files.getColor(s));
                        }
                        meta.setLore(lore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (current.getEnchants() != null) {
                        for (String ss : current.getEnchants()) {
                            String[] enchant = ss.split(";");
                            meta.addEnchant(Enchantment.getByName(enchant[0]), Integer.parseInt(enchant[1]), true);
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (current.getFlags() != null) {
                        for (String ss : current.getFlags()) {
                            meta.addItemFlags(ItemFlag.valueOf(ss));
                        }
                    }
                } catch (Exception e) {
                }
                // %number% is the one-based rank: i = 0 shows 1. Buttons pass i = 0, so %number%
                // on a button shows 1.
                String name = Files.getColor(current.getName().replace("%number%", String.valueOf(i + 1)));
                try {
                    // The name takes the same placeholders as the lore. This whole block shares
                    // one try, so a failure leaves the remaining placeholders in the name as
                    // literal text.
                    if (King.getCore().isUclans()) {
                        if (ClanAPI.getInstance().getClanByTag(top) > 0) {
                            ClanData clan = ClanAPI.getInstance().getClan(ClanAPI.getInstance().getClanByTag(top));
                            name = name.replace("%kcoin%", String.valueOf(KingAPI.getInstance().clanBankBalance(top)));
                            name = name.replace("%clan_desc%", clan.getDesc());
                            name = name.replace("%clan_leader%", clan.getLeader());
                            name = name.replace("%clan_tag%", clan.getTag());
                            try {
                                name = name.replace("%clan_creation%", Stones.getStones().getTimes().unixToDate(clan.getCreationDate() * 1000L, Files.getConfig().getString("Config.date-format")));
                            } catch (Exception e) {
                                name = name.replace("%clan_creation%", "---");
                            }
                            name = name.replace("%clan_kdr%", String.valueOf(clan.getKdr()));
                            name = name.replace("%clan_verified%", String.valueOf(clan.isVerified()));
                            name = name.replace("%clan_id%", String.valueOf(clan.getId()));
                            //%clan_chunks%, %clan_deaths%, %clan_kills%, %clan_souls%,
                            name = name.replace("%clan_member_size%", String.valueOf(clan.getMembers().size()));
                            name = name.replace("%clan_chunks%", "x" + clan.getChunks().replace(";", ", ").replace(":", " z"));
                            name = name.replace("%clan_deaths%", String.valueOf(clan.getStats().getDeaths()));
                            name = name.replace("%clan_kills%", String.valueOf(clan.getStats().getKills()));
                            name = name.replace("%clan_souls%", String.valueOf(clan.getStats().getSouls()));
                            //%clan_members%,%clan_ally%,%clan_rival%
                            try {
                                String memberlist = "";
                                int x = 1;
                                if (clan.getMembers().size() > 0) {
                                    for (String member : clan.getMembers()) {
                                        String memberx = PlayerAPI.getInstance().memberIsOnline(member, "&a%player%", "&8%player%");
                                        if (x >= clan.getMembers().size()) {
                                            memberlist += memberx + ".";
                                        } else {
                                            memberlist += memberx + ", ";
                                        }
                                        x++;
                                    }
                                } else {
                                    memberlist = Files.getConfig().getString("Messages.nothing_on_list");
                                }
                                name = name.replace("%clan_members%", memberlist);
                            } catch (Exception e) {
                                name = name.replace("%clan_members%", "");
                            }
                            try {
                                String rivallist = "";
                                int j = 1;
                                if (clan.getRivalAlly().getRival().size() > 0) {
                                    for (Integer clanids : clan.getRivalAlly().getRival()) {
                                        String rivalx = ClanAPI.getInstance().getClan(clanids).getTag();
                                        if (j >= clan.getRivalAlly().getRival().size()) {
                                            rivallist += rivalx + ".";
                                        } else {
                                            rivallist += rivalx + ", ";
                                        }
                                        j++;
                                    }
                                } else {
                                    rivallist = Files.getConfig().getString("Messages.nothing_on_list");
                                }
                                name = name.replace("%clan_rival%", rivallist);
                            } catch (Exception e) {
                                name = name.replace("%clan_rival%", "");
                            }

                            try {
                                String allylist = "";
                                int k = 1;
                                if (clan.getRivalAlly().getAlly().size() > 0) {
                                    for (Integer clanids : clan.getRivalAlly().getAlly()) {
                                        String allyx = ClanAPI.getInstance().getClan(clanids).getTag();
                                        if (k >= clan.getRivalAlly().getAlly().size()) {
                                            allylist += allyx + ".";
                                        } else {
                                            allylist += allyx + ", ";
                                        }
                                        k++;
                                    }
                                } else {
                                    allylist = Files.getConfig().getString("Messages.nothing_on_list");
                                }
                                name = name.replace("%clan_ally%", allylist);
                            } catch (Exception e) {
                                name = name.replace("%clan_ally%", "");
                            }
                        }
                    } else if (King.getCore().isSimpleclans()) {
                        King.getCore().SC.getClanManager().isClan(top);
                    }
                } catch (Exception e) {
                }

                meta.setDisplayName(Files.getColor(name));

                item.setItemMeta(meta);
            }
        }
        return item;
    }

    private int isCur(int page) {
        return page;

    }

    /**
     * Returns the zero-based start index (page - 1) * Size: page 1 gives 0, and page 2 with Size
     * 45 gives 45. Page 0 gives -Size, which openGuiBaltop raises to 0.
     */
    private int getCur(int page, int Size) {
        int cur = 0;
        try {
            cur = (page * Size) - Size;
        } catch (Exception e) {
            cur = (1 * Size) - Size;
        }

        return cur;
    }

    /**
     * Fills each slot from 0 to guisize - 1 that is not in ocupedslots with a new filler stack
     * tagged "cosmetic" for both menu and item. Unlike OpenGui, the texture gets no %player%
     * replacement and the names get no placeholders. Each of lore, enchants, flags and name has
     * its own try, so a null list only drops that part.
     */
    private void applyCosmetics(Inventory newInv, int guisize, List<Integer> ocupedslots) {
        if (getCosmetic() == null) {
            return;
        }
        for (int i = 0; i < guisize; i++) {
            if (!ocupedslots.contains(i)) {
                ItemStack stack = new ItemStack(Material.AIR);
                ItemStacks item = getCosmetic();
                String material = item.getMaterial();
                // Material.valueOf is outside the try, so an unknown filler material throws out of
                // applyCosmetics and the menu does not open.
                stack = new ItemStack(Material.valueOf(material), item.getAmount(), (short) item.getData());
                try {
                    if (item.getTexture() != null && !item.getTexture().isEmpty() && item.getMaterial().contains("SKULL_ITEM")) {
                        if (item.getTexture().length() <= 16) {
                            stack = Stones.getStones().getItems().skullPlayer(stack, item.getTexture());
                        } else {
                            stack = Stones.getStones().getItems().skullTextures(stack, item.getTexture());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBTItem Nbti = new NBTItem(stack);
                Nbti.setString(King.getCore().getNmsGuiIndex(), "cosmetic");
                Nbti.setString(King.getCore().getNmsGuiIndexItem(), "cosmetic");
                stack = Nbti.getItem();
                ItemMeta meta = stack.getItemMeta();
                try {
                    ArrayList<String> lore = new ArrayList<>();
                    for (String newlore : item.getLore()) {
                        lore.add(Files.getColor(newlore));
                    }
                    meta.setLore(lore);
                } catch (Exception e) {
                }
                try {
                    for (String newenchant : item.getEnchants()) {
                        String[] enchant = newenchant.split(";");
                        meta.addEnchant(Enchantment.getByName(enchant[0]), Integer.parseInt(enchant[1]), true);
                    }
                } catch (Exception e) {
                }
                try {
                    for (String newflags : item.getFlags()) {
                        meta.addItemFlags(ItemFlag.valueOf(newflags));
                    }
                } catch (Exception e) {
                }
                try {
                    meta.setDisplayName(Files.getColor(item.getName()));
                } catch (Exception e) {
                }

                stack.setItemMeta(meta);
                newInv.setItem(i, stack);
            }
        }
    }

    /**
     * @return the guiMenu
     */
    public HashMap<String, GuiMenus> getGuiMenu() {
        return guiMenu;
    }

    /**
     * @param guiMenu the guiMenu to set
     */
    public void setGuiMenu(HashMap<String, GuiMenus> guiMenu) {
        // Replaces the map that OpenGui and hasGuiPage read; loadGuiItems and clearCaches then
        // work on the new map.
        this.guiMenu = guiMenu;
    }

    /**
     * @return the cosmetic
     */
    public ItemStacks getCosmetic() {
        return cosmetic;
    }

    /**
     * @param cosmetic the cosmetic to set
     */
    public void setCosmetic(ItemStacks cosmetic) {
        this.cosmetic = cosmetic;
    }

    /**
     * @return the paginationGui
     */
    public HashMap<String, PaginationGui> getPaginationGui() {
        return paginationGui;
    }

    /**
     * @param paginationGui the paginationGui to set
     */
    public void setPaginationGui(HashMap<String, PaginationGui> paginationGui) {
        // Replaces the map that openGuiBaltop reads; loadPaginationGui clears and fills whichever
        // map is set.
        this.paginationGui = paginationGui;
    }
}
