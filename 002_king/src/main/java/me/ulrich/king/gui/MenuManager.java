/*
 * Builds chest inventories from configuration and opens them for players. Plain menus come from
 * the GUI config and paged menus from the pagination config, and the only paged menu opened here
 * is the "baltop" clan ranking. loadCosmetic, loadMenus and loadPaginationMenus turn config
 * sections into ItemStacks, GuiMenus and PaginationGui objects kept in two maps and one field, so
 * they must run before openMenu or openBaltopPage can find anything. While rendering, each item
 * gets its placeholders replaced for the viewer or for a ranked clan, and NBT strings are written
 * onto it to name its menu and item. fillEmptySlots then fills every slot not recorded as used
 * with the cosmetic filler item.
 */
package me.ulrich.king.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.data.ClanData;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.data.GuiMenus;
import me.ulrich.king.data.ItemStacks;
import me.ulrich.king.data.PaginationGui;
import me.ulrich.king.util.GuiUtils;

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
 * Holds the loaded menu definitions and renders them, and it is reached through getInstance rather
 * than by building new instances.
 */
public class MenuManager {

    /**
     * @return the paginationMenus
     */
    public HashMap<String, PaginationGui> getPaginationMenus() {
        return paginationMenus;
    }

    /**
     * @param paginationMenus the paginationMenus to set
     */
    public void setPaginationMenus(HashMap<String, PaginationGui> paginationMenus) {
        // Replaces the map reference itself, so later calls to loadPaginationMenus clear and
        // refill whichever map was set last.
        this.paginationMenus = paginationMenus;
    }

    public static MenuManager getInstance() {
        // Returns the manager held by the plugin core's getGuiManager, so every caller shares the
        // maps that the loading methods filled.
        return King.getCore().getGuiManager();
    }

    /**
     * Plain menu definitions keyed by each top-level key under "Gui" in the GUI config; loadMenus
     * fills it and hasMenu and openMenu read it.
     */
    private HashMap<String, GuiMenus> menus;
    /**
     * Paged menu definitions keyed by each key under "Gui" in the pagination config;
     * openBaltopPage only ever looks up the "baltop" entry.
     */
    private HashMap<String, PaginationGui> paginationMenus;
    /**
     * Template for the filler item; while it is null, fillEmptySlots returns at once and unused
     * slots stay empty.
     */
    private ItemStacks cosmeticItem;

    /**
     * Starts with empty maps and no filler, so hasMenu reports false for every id until loadMenus
     * has run.
     */
    public MenuManager() {
        this.menus = new HashMap<>();
        this.paginationMenus = new HashMap<>();
        this.cosmeticItem = null;
    }

    /**
     * Clears the filler as well as the plain menus, so until loadCosmetic runs again opened menus
     * show empty gaps instead of filler; any exception here is swallowed.
     */
    public void clearMenus() {
        try {
            setCosmeticItem(null);
            getMenus().clear();
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the paged menus; the plain menus and the filler are left untouched.
     */
    public void clearPaginationMenus() {
        try {

            getPaginationMenus().clear();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true once the filler is built from "Cosmetic.item" and false if reading or
     * construction throws, in which case the field stays null.
     */
    public boolean loadCosmetic() {
        try {
            // Clearing first means a failed load leaves no filler at all rather than the previous
            // one.
            setCosmeticItem(null);
        } catch (Exception e) {
        }
        try {
            // Only appearance fields are read for the filler; cooldown, value and slot_complete
            // are fixed at 0 or empty and commands, sound and permissions are null.
            setCosmeticItem(new ItemStacks("cosmetic", ConfigFile.getGuiConfig().getInt("Cosmetic.item.slot"),
                    ConfigFile.getGuiConfig().getString("Cosmetic.item.material"), ConfigFile.getGuiConfig().getString("Cosmetic.item.banner"),
                    ConfigFile.getGuiConfig().getString("Cosmetic.item.texture"), ConfigFile.getGuiConfig().getInt("Cosmetic.item.amount"),
                    ConfigFile.getGuiConfig().getInt("Cosmetic.item.data"), ConfigFile.getGuiConfig().getString("Cosmetic.item.name"),
                    ConfigFile.getGuiConfig().getStringList("Cosmetic.item.lore"), ConfigFile.getGuiConfig().getStringList("Cosmetic.item.enchants"),
                    ConfigFile.getGuiConfig().getStringList("Cosmetic.item.flags"), 0, null, null, "", 0, null, null, null));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does not clear the map first, so on reload same-named menus are overwritten while menus
     * removed from the config stay registered unless clearMenus ran before. A missing "Gui"
     * section or a menu without an "items" section makes getConfigurationSection return null, and
     * the exception leaves this method.
     */
    public void loadMenus() {
        for (String key : ConfigFile.getGuiConfig().getConfigurationSection("Gui").getKeys(false)) {
            List<ItemStacks> items = new ArrayList<>();
            for (String items_ids : ConfigFile.getGuiConfig()
                    .getConfigurationSection("Gui." + key + ".items").getKeys(false)) {
                // Each key under the menu's "items" section becomes one item, and the values are
                // passed in the order the ItemStacks constructor takes them; these include the
                // click cooldown, the left and right command lists, the sound, the value, the
                // permission pair and slot_complete.
                items.add(new ItemStacks(items_ids, ConfigFile.getGuiConfig().getInt("Gui." + key + ".items." + items_ids + ".slot")
                        , ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".material"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".banner"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".texture"),
                        ConfigFile.getGuiConfig().getInt("Gui." + key + ".items." + items_ids + ".amount"),
                        ConfigFile.getGuiConfig().getInt("Gui." + key + ".items." + items_ids + ".data"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".name"),
                        ConfigFile.getGuiConfig().getStringList("Gui." + key + ".items." + items_ids + ".lore"),
                        ConfigFile.getGuiConfig().getStringList("Gui." + key + ".items." + items_ids + ".enchants"),
                        ConfigFile.getGuiConfig().getStringList("Gui." + key + ".items." + items_ids + ".flags"),
                        ConfigFile.getGuiConfig().getInt("Gui." + key + ".items." + items_ids + ".click_cooldown"),
                        ConfigFile.getGuiConfig().getStringList("Gui." + key + ".items." + items_ids + ".left_commands"),
                        ConfigFile.getGuiConfig().getStringList("Gui." + key + ".items." + items_ids + ".right_commands"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".sound"),
                        ConfigFile.getGuiConfig().getInt("Gui." + key + ".items." + items_ids + ".value"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".permission"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".permission_message"),
                        ConfigFile.getGuiConfig().getString("Gui." + key + ".items." + items_ids + ".slot_complete")));
            }
            // The item list is built before the menu object so the whole menu is stored in one
            // put; inventorySize is a slot count here, not a row count.
            GuiMenus guis = new GuiMenus(key, ConfigFile.getGuiConfig().getString("Gui." + key + ".inventoryName"),
                    ConfigFile.getGuiConfig().getInt("Gui." + key + ".inventorySize"),
                    ConfigFile.getGuiConfig().getString("Gui." + key + ".openSound"),
                    ConfigFile.getGuiConfig().getString("Gui." + key + ".permission"), items,
                    ConfigFile.getGuiConfig().getStringList("Gui." + key + ".open_aliases"));
            // A later key with the same name replaces the earlier entry.
            this.getMenus().put(key, guis);
        }
        // Reports the size of the whole map, which also counts menus kept from earlier loads.
        System.out.println(King.getCore().getPrefix() + "Loaded " + this.getMenus().size() + " gui menus.");
    }

    public void loadPaginationMenus() {
        // Unlike loadMenus, this clears first, so a reload drops paged menus that are no longer in
        // the config.
        clearPaginationMenus();
        for (String key : ConfigFile.getPaginationConfig().getConfigurationSection("Gui").getKeys(false)) {
            List<ItemStacks> items = new ArrayList<>();
            // If the "items" section is missing or an item fails to read, the exception is
            // swallowed and the menu is still registered with the items read up to that point.
            try {

                for (String items_ids : ConfigFile.getPaginationConfig()
                        .getConfigurationSection("Gui." + key + ".items").getKeys(false)) {
                    // This config uses different keys: the material comes from "itemstack", the
                    // actions from "left-action" and "right-action", and the sound from
                    // "sound-click"; cooldown and value are always 0 and there are no permissions.
                    items.add(new ItemStacks(items_ids, ConfigFile.getPaginationConfig().getInt("Gui." + key + ".items." + items_ids + ".slot")
                            , ConfigFile.getPaginationConfig().getString("Gui." + key + ".items." + items_ids + ".itemstack"),
                            ConfigFile.getPaginationConfig().getString("Gui." + key + ".items." + items_ids + ".banner"),
                            ConfigFile.getPaginationConfig().getString("Gui." + key + ".items." + items_ids + ".texture"),
                            ConfigFile.getPaginationConfig().getInt("Gui." + key + ".items." + items_ids + ".amount"),
                            ConfigFile.getPaginationConfig().getInt("Gui." + key + ".items." + items_ids + ".data"),
                            ConfigFile.getPaginationConfig().getString("Gui." + key + ".items." + items_ids + ".name"),
                            ConfigFile.getPaginationConfig().getStringList("Gui." + key + ".items." + items_ids + ".lore"),
                            ConfigFile.getPaginationConfig().getStringList("Gui." + key + ".items." + items_ids + ".enchants"),
                            ConfigFile.getPaginationConfig().getStringList("Gui." + key + ".items." + items_ids + ".flags"),
                            0,
                            ConfigFile.getPaginationConfig().getStringList("Gui." + key + ".items." + items_ids + ".left-action"),
                            ConfigFile.getPaginationConfig().getStringList("Gui." + key + ".items." + items_ids + ".right-action"),
                            ConfigFile.getPaginationConfig().getString("Gui." + key + ".items." + items_ids + ".sound-click"),
                            0, null, null, null));
                }
            } catch (Exception e) {
            }
            // inventory_rows is a row count that openBaltopPage multiplies by 9; max_items sets
            // how many ranking positions one page covers.
            PaginationGui pg = new PaginationGui(key, ConfigFile.getPaginationConfig().getString("Gui." + key + ".inventory_name"),
                    ConfigFile.getPaginationConfig().getInt("Gui." + key + ".inventory_rows"),
                    ConfigFile.getPaginationConfig().getString("Gui." + key + ".sound-open"),
                    ConfigFile.getPaginationConfig().getInt("Gui." + key + ".max_items"), items);
            this.getPaginationMenus().put(key, pg);
        }
        System.out.println(King.getCore().getPrefix() + "Loaded " + this.getPaginationMenus().size() + " pagination gui menus.");
    }

    /**
     * True only when the id is a key of the plain menu map; the lookup is case-sensitive.
     */
    public boolean hasMenu(String id) {
        try {
            if (!getMenus().containsKey(id)) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Renders a plain menu for one player. The steps run in a fixed order: check the id, close the
     * open inventory, check clan membership, play the sound, place the items, fill the gaps and
     * open the inventory.
     */
    public void openMenu(Player player, String id) {
        if (!hasMenu(id)) {
            player.sendMessage(ConfigFile.getMessage("Messages.invalid_gui"));
            return;
        }
        // The inventory is closed before the clan check, so a player without a clan ends up with
        // no inventory open and only a message.
        player.closeInventory();
        if (!KingAPI.getInstance().hasClan(player)) {
            player.sendMessage(ConfigFile.getMessage("Messages.dont_have_clan"));
            return;
        }
        GuiMenus menu = getMenus().get(id);
        int invSize = menu.getInvSize();
        // Caps the size at 54 slots, the largest chest inventory.
        if (invSize > 54) invSize = 54;
        Player p = player;
        // openSound has the form "NAME:volume". For example, "LEVEL_UP:5" plays "LEVEL_UP:5", and
        // "LEVEL_UP" with no volume part plays "LEVEL_UP:10".
        if (menu.getOpenSound() != null && !menu.getOpenSound().isEmpty()) {
            String[] option = menu.getOpenSound().split(":");
            String sound = null;
            int volume = 10;
            try {
                // Sound.valueOf throws for an unknown name, which leaves sound null, so nothing
                // plays and a line is logged naming the menu id.
                Sound s = Sound.valueOf(option[0]);
                if (s != null) sound = option[0];
            } catch (Exception e) {
                System.out.println(King.getCore().getPrefix() + "Wait, invalid sound on page [" + menu.getId() + "]");
            }
            try {
                // A missing second part or a non-number leaves volume at its default of 10.
                volume = Integer.parseInt(option[1]);
            } catch (Exception e) {
            }
            if (sound != null) {
                PacketManager.getInstance().getSounds().playSound(p, sound + ":" + volume);
            }
        }
        Inventory inv = Bukkit.getServer().createInventory(p, invSize, ConfigFile.translateMessage(menu.getInvName()));
        // Lets this inventory hold stacks of up to 100, so configured amounts above 64 are not
        // limited by the inventory.
        inv.setMaxStackSize(100);
        // Collects every slot this method fills so that fillEmptySlots leaves them alone.
        List<Integer> slots = new ArrayList<>();
        List<ItemStacks> items = menu.getItemList();
        if (items.size() > 0) {
            for (ItemStacks item : items) {
                ItemStack itemstack = new ItemStack(Material.AIR);
                // The material name goes through parseLegacy; the amount and the data value become
                // the stack size and the short damage value.
                itemstack = new ItemStack(PacketManager.getInstance().getItems().parseLegacy(item.getMaterial()),
                        item.getAmount(), (short) item.getData());
                try {
                    // Textures only apply when the material name contains SKULL_ITEM. A texture of
                    // up to 16 characters, the longest a player name can be, is used as a player
                    // name after %player% is replaced by the viewer's name; a longer one is used
                    // as texture data. For example, "%player%" gives the viewer's own head.
                    if (item.getTexture() != null && !item.getTexture().isEmpty()) {
                        if (item.getMaterial().contains("SKULL_ITEM")) {
                            if (item.getTexture().length() <= 16) {
                                itemstack = PacketManager.getInstance().getItems().skullPlayer(itemstack,
                                        item.getTexture().replace("%player%", p.getName()));
                            } else {
                                itemstack = PacketManager.getInstance().getItems().skullTextures(itemstack, item.getTexture());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Writes two NBT strings onto the item: the menu id and the item's own id, under
                // the key names the core provides.
                itemstack = GuiUtils.setNbtString(GuiUtils.setNbtString(itemstack, King.getCore().getNmsGuiIndex(), id), King.getCore().getNmsGuiIndexItem(),
                        item.getId());
                ItemMeta meta = itemstack.getItemMeta();
                try {
                    // Replaces %player%, %player_clan% and %kcoins% (the bank balance of the
                    // viewer's clan) on each lore line; if anything throws, the item keeps the
                    // lore it already had.
                    ArrayList<String> itemLore = new ArrayList<>();
                    for (String l : item.getLore()) {
                        l = l.replace("%player%", p.getName());
                        l = l.replace("%player_clan%", KingAPI.getInstance().getPlayerClan(p));
                        l = l.replace("%kcoins%", String.valueOf(
                                KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(p))));
                        itemLore.add(ConfigFile.translateMessage(l));
                    }
                    meta.setLore(itemLore);
                } catch (Exception e) {
                }
                try {
                    if (item.getEnchants() != null) {
                        for (String enchant : item.getEnchants()) {
                            // Each enchant entry reads "NAME;level", for example "DURABILITY;3",
                            // and passing true allows levels above the normal maximum. The first
                            // bad entry stops the remaining enchants, but the item is still
                            // placed.
                            String[] enc = enchant.split(";");
                            meta.addEnchant(Enchantment.getByName(enc[0]), Integer.parseInt(enc[1]), true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (item.getFlags() != null) {
                        for (String flag : item.getFlags()) {
                            // Flag entries must be exact ItemFlag constant names; the first
                            // unknown one stops the rest of the flags.
                            meta.addItemFlags(ItemFlag.valueOf(flag));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The display name gets the same three placeholders as the lore, replaced in a
                // different order.
                meta.setDisplayName(ConfigFile.translateMessage(item.getName()
                        .replace("%player_clan%", KingAPI.getInstance().getPlayerClan(p))
                        .replace("%player%", p.getName())
                        .replace("%kcoins%",
                                String.valueOf(KingAPI.getInstance().clanBankBalance(KingAPI.getInstance().getPlayerClan(p))))));
                itemstack.setItemMeta(meta);
                // The primary slot is recorded even when a later item uses the same slot and
                // overwrites it.
                slots.add(item.getSlot());
                inv.setItem(item.getSlot(), itemstack);
                // slot_complete lists extra slots separated by semicolons that get a copy of the
                // same stack. With slot 0 and "1;2;abc;0", copies go into 1 and 2. "abc" fails to
                // parse, so it keeps the primary slot and is skipped, and "0" is skipped because
                // it equals the primary slot.
                if (item.getSlotsComplete() != null && !item.getSlotsComplete().isEmpty()) {
                    try {
                        String[] slt = item.getSlotsComplete().split(";");
                        for (String slot : slt) {
                            int s = item.getSlot();
                            try {
                                s = Integer.valueOf(slot);
                            } catch (Exception e) {
                            }
                            if (s != item.getSlot()) {
                                inv.setItem(s, itemstack);
                                slots.add(s);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Runs only after every item is placed, so the recorded slots are complete when the filler
        // is laid down.
        fillEmptySlots(inv, invSize, slots);
        p.openInventory(inv);
    }

    /**
     * Get ItemStacks from the items of a pagination menu
     *
     * @param item id of the pagination menu
     * @param id   id of the item
     * @return ItemStacks, or null if not found
     */
    private ItemStacks getPaginationItem(String item, String id) {
        // A missing menu id makes get return null; the exception is printed and the method falls
        // through to return null, as it does when no id matches.
        try {
            List<ItemStacks> items = getPaginationMenus().get(item).getItems();
            for (ItemStacks it : items) {
                // Item ids are compared without regard to case, and the first match in list order
                // wins.
                if (it.getId().equalsIgnoreCase(id)) {
                    return it;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders one page of the clan balance ranking from the "baltop" paged menu. The page text is
     * parsed into a page number, which sets the first ranking position and the next and previous
     * page numbers stored on the items.
     */
    public void openBaltopPage(Player player, String page) {
        if (!getPaginationMenus().containsKey("baltop")) {
            player.sendMessage(ConfigFile.translateMessage("&cThis gui menu not exists"));
            return;
        }
        PaginationGui pagination = getPaginationMenus().get("baltop");
        // Text that is not a number leaves the page at 1.
        int currentPage = 1;
        try {
            currentPage = Integer.parseInt(page);
            // A page below 1 becomes 0, which makes getPageOffset return -maxItems, and the next
            // check clamps that to 0, so such a page shows the first entries.
            if (currentPage < 1) {
                currentPage = 0;
            }
        } catch (Exception e) {
        }
        int invSize = pagination.getInvRows() * 9;
        int maxItems = pagination.getMaxItems();
        // For example, page 3 with max_items 10 gives offset 20, so this page covers positions 20
        // to 29.
        int offset = getPageOffset(currentPage, maxItems);
        if (offset < 0) offset = 0;
        // These two numbers go into the navigation NBT on every item; for page 1 the previous page
        // is 0.
        int next_page = currentPage + 1;
        int prev_page = currentPage - 1;
        String inventory_name = pagination.getInvName();
        // The height is capped at 54 slots, six rows (the largest inventory), after multiplying
        // rows by 9.
        if (invSize > 54) invSize = 54;
        if (pagination.getSoundOpen() != null) {
            PacketManager.getInstance().getSounds().playSound(player, pagination.getSoundOpen());
        }
        List<Integer> slots = new ArrayList<>();
        int slot = 0;
        boolean has_next = false;
        // %page% in the title shows the parsed page number, which can be 0 for input below 1.
        Inventory inv = Bukkit.getServer().createInventory(player, invSize, ConfigFile.translateMessage(inventory_name.replace("%page%", String.valueOf(currentPage))));
        // The "current" item is the template for every ranked clan entry on the page.
        ItemStacks current = getPaginationItem("baltop", "current");
        ItemStack end_item = null;
        HashMap<String, Integer> baltop = KingAPI.getInstance().getBaltop();
        // Ranking positions come from the key order of the map returned by getBaltop. The index
        // position into this list is shown as %number%.
        List<String> copy_baltop = new ArrayList<>(baltop.keySet());
        // When the offset equals the ranking size, the loop places nothing but the back and
        // previous buttons are still added. When the offset is past the end, the whole block is
        // skipped and only filler appears.
        if (offset <= baltop.size()) {
            for (int position = offset; position < baltop.size(); position++) {
                // has_next is set once the index passes the last position of this page while the
                // ranking goes on, and the loop then stops. Deleted clans skipped by the continue
                // below still use up one of these positions without taking a slot, so a page can
                // show fewer than maxItems entries.
                if (position >= offset + maxItems) {
                    has_next = true;
                    break;
                }
                ItemStack item = new ItemStack(Material.AIR);
                // Without the clans hook the slot gets AIR but is still recorded and used up, so
                // filler does not cover it.
                if (King.getCore().isUClansHooked()) {
                    // A tag that getClanByTag resolves to 0 is treated as a deleted clan.
                    // Depending on deleted_clan.use_item, it is either skipped with no slot used
                    // or shown as the configured deleted-clan item.
                    if (ClanAPI.getInstance().getClanByTag(copy_baltop.get(position)) == 0) {
                        if (!ConfigFile.getMainConfig().getBoolean("Config.deleted_clan.use_item")) {
                            continue;
                        }
                        item = createDeletedClanItem();
                    } else {
                        item = createBaltopItem(current, copy_baltop.get(position), position, next_page, prev_page);
                    }
                }
                // Entries go into slots 0, 1, 2 and onward in ranking order; the slot set on the
                // "current" template is not used for them.
                inv.setItem(slot, item);
                slots.add(slot);
                slot++;
            }
            // The previous button appears only from page 2 on, and buttons are placed after the
            // entries, so a button slot overlapping an entry slot shows the button.
            if (currentPage > 1) {
                ItemStacks prev = getPaginationItem("baltop", "prev");
                // Navigation items pass a null tag and position 0, so no clan placeholders apply
                // and %number% shows 1.
                end_item = createBaltopItem(prev, null, 0, next_page, prev_page);
                inv.setItem(prev.getSlot(), end_item);
                slots.add(prev.getSlot());
            }
            if (has_next) {
                ItemStacks next = getPaginationItem("baltop", "next");
                end_item = createBaltopItem(next, null, 0, next_page, prev_page);
                inv.setItem(next.getSlot(), end_item);
                slots.add(next.getSlot());
            }
            // The baltop menu must define an item with id "back"; otherwise getPaginationItem
            // returns null and the getSlot call throws.
            ItemStacks back = getPaginationItem("baltop", "back");
            end_item = createBaltopItem(back, null, 0, next_page, prev_page);
            inv.setItem(back.getSlot(), end_item);
            slots.add(back.getSlot());
        }
        // The filler covers the slots up to the capped size that hold neither an entry nor a
        // button.
        fillEmptySlots(inv, invSize, slots);
        player.openInventory(inv);
    }

    /**
     * Deleted Clan item
     *
     * @return ItemStack
     */
    private ItemStack createDeletedClanItem() {
        // Built from the Config.deleted_clan section of the main config, with the material going
        // through parseLegacy as elsewhere.
        ItemStack item = new ItemStack(PacketManager.getInstance().getItems().parseLegacy(ConfigFile.getMainConfig().getString("Config.deleted_clan.material"))
                , ConfigFile.getMainConfig().getInt("Config.deleted_clan.amount")
                , (short) ConfigFile.getMainConfig().getInt("Config.deleted_clan.data"));
        // An AIR item is returned unchanged without touching meta, since AIR stacks have no item
        // meta in Bukkit.
        if (item != null && item.getType() != Material.AIR) {
            ItemMeta meta = item.getItemMeta();
            try {
                // Lore, enchants and flags each sit in their own try, so a bad enchant entry does
                // not stop the flags, and every failure here is silent.
                if (ConfigFile.getMainConfig().getStringList("Config.deleted_clan.lore") != null) {
                    ArrayList<String> itemLore = new ArrayList<>();
                    for (String l : ConfigFile.getMainConfig().getStringList("Config.deleted_clan.lore")) {
                        itemLore.add(ConfigFile.translateMessage(l));
                    }
                    meta.setLore(itemLore);
                }
            } catch (Exception e) {
            }
            try {
                if (ConfigFile.getMainConfig().getStringList("Config.deleted_clan.enchants") != null) {
                    for (String l : ConfigFile.getMainConfig().getStringList("Config.deleted_clan.enchants")) {
                        String[] enc = l.split(";");
                        // Enchant entries use the same "NAME;level" form as the menu items.
                        meta.addEnchant(Enchantment.getByName(enc[0]), Integer.parseInt(enc[1]), true);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (ConfigFile.getMainConfig().getStringList("Config.deleted_clan.flags") != null) {
                    for (String flag : ConfigFile.getMainConfig().getStringList("Config.deleted_clan.flags")) {
                        meta.addItemFlags(ItemFlag.valueOf(flag));
                    }
                }
            } catch (Exception e) {
            }
            meta.setDisplayName(ConfigFile.translateMessage(ConfigFile.translateMessage(ConfigFile.getMainConfig().getString("Config.deleted_clan.name"))));
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Create Baltop item & Current Clan item
     *
     * @param it        item definition
     * @param tag       clan tag, or null for navigation items
     * @param p         position in the ranking
     * @param next_page number of the next page
     * @param prev_page number of the previous page
     * @return ItemStack
     */
    private ItemStack createBaltopItem(ItemStacks it, String tag, int p, int next_page, int prev_page) {
        // Starts from the material, amount and data value, and the banner option below can replace
        // this whole stack.
        ItemStack item = new ItemStack(PacketManager.getInstance().getItems().parseLegacy(it.getMaterial())
                , it.getAmount(), (short) it.getData());
        // A banner spec reads "letter;base color;pattern color;flag", for example
        // "A;WHITE;BLACK;false", and it is skipped when empty, "NONE" or "EMPTY". If it fails to
        // parse, the trace is printed and the plain stack is kept.
        if (!(it.getBanner() == null || it.getBanner().isEmpty() || it.getBanner().equalsIgnoreCase("NONE") || it.getBanner().equalsIgnoreCase("EMPTY"))) {
            String[] banner = it.getBanner().split(";");
            try {
                item = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the result is null or AIR, the stack is returned with no NBT, lore or name.
        if (item != null && item.getType() != Material.AIR) {
            // Writes four NBT strings: gui type "paginationgui", gui "baltop", the template id,
            // and the page links. For example, page 2 gives "next:3;prev:1".
            item = GuiUtils.setNbtString(GuiUtils.setNbtString(GuiUtils.setNbtString(GuiUtils.setNbtString(item,
                    King.getCore().getGuiTypeKey(), "paginationgui"), King.getCore().getGuiItemKey(), "baltop"),
                    King.getCore().getGuiIdKey(), it.getId()), King.getCore().getGuiExtraKey(),
                    "next:" + next_page + ";prev:" + prev_page);
            ItemMeta meta = item.getItemMeta();
            try {
                // Clan placeholders are filled only when the clans hook is active and the tag
                // resolves to an id above 0; otherwise each lore line keeps its placeholders and
                // is only colour-translated.
                if (it.getLore() != null) {
                    ArrayList<String> itemLore = new ArrayList<>();
                    for (String l : it.getLore()) {
                        // The hook check and the clan lookup run again for every lore line.
                        if (King.getCore().isUClansHooked() && ClanAPI.getInstance().getClanByTag(tag) > 0) {
                            ClanData data = ClanAPI.getInstance().getClan(ClanAPI.getInstance().getClanByTag(tag));
                            l = l.replace("%kcoin%", String.valueOf(KingAPI.getInstance().clanBankBalance(tag)));
                            l = l.replace("%clan_desc%", data.getDesc());
                            l = l.replace("%clan_leader%", data.getLeader());
                            l = l.replace("%clan_tag%", data.getTag());
                            try {
                                // The creation date is stored in seconds and multiplied by 1000
                                // because unixToDate takes milliseconds; any failure shows "---".
                                l = l.replace("%clan_creation%",
                                        PacketManager.getInstance().getTimes().unixToDate(data.getCreationDate() * 1000L,
                                                ConfigFile.getMainConfig().getString("Config.date-format")));
                            } catch (Exception e) {
                                l = l.replace("%clan_creation%", "---");
                            }
                            l = l.replace("%clan_kdr%", String.valueOf(data.getKdr()));
                            l = l.replace("%clan_verified%", String.valueOf(data.isVerified()));
                            l = l.replace("%clan_id%", String.valueOf(data.getId()));
                            l = l.replace("%clan_member_size%", String.valueOf(data.getMembers().size()));
                            l = l.replace("%clan_deaths%", String.valueOf(data.getStats().getDeaths()));
                            l = l.replace("%clan_kills%", String.valueOf(data.getStats().getKills()));
                            l = l.replace("%clan_souls%", String.valueOf(data.getStats().getSouls()));
                            try {
                                String members = "";
                                // Joins the names with ", " and ends the last one with ".", so
                                // members A and B give "A, B.". Each name is wrapped as the online
                                // or offline format passed to memberIsOnline.
                                int s = 1;
                                if (data.getMembers().size() > 0) {
                                    for (String member : data.getMembers()) {
                                        String online_status = PlayerAPI.getInstance().memberIsOnline(member, "&a%player%", "&8%player%");
                                        if (s >= data.getMembers().size()) {
                                            members = members + online_status + ".";
                                        } else {
                                            members = members + online_status + ", ";
                                        }
                                        s++;
                                    }
                                } else {
                                    // An empty member list shows Messages.nothing_on_list from the
                                    // main config.
                                    members = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                                }
                                l = l.replace("%clan_members%", members);
                            } catch (Exception e) {
                                l = l.replace("%clan_members%", "");
                            }
                            try {
                                String rival = "";
                                int s = 1;
                                if (data.getRivalAlly().getRival().size() > 0) {
                                    // Rival entries are clan ids; each one is looked up to get its
                                    // tag before it is joined in the same way as the members.
                                    for (int id : data.getRivalAlly().getRival()) {
                                        String d = ClanAPI.getInstance().getClan(id).getTag();
                                        if (s >= data.getRivalAlly().getRival().size()) {
                                            rival = rival + d + ".";
                                        } else {
                                            rival = rival + d + ", ";
                                        }
                                        s++;
                                    }
                                } else {
                                    rival = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                                }
                                l = l.replace("%clan_rival%", rival);
                            } catch (Exception e) {
                                l = l.replace("%clan_rival%", "");
                            }
                            try {
                                String ally = "";
                                int s = 1;
                                if (data.getRivalAlly().getAlly().size() > 0) {
                                    // This block has the same layout as the rival list but is
                                    // built from allies.
                                    for (int id : data.getRivalAlly().getAlly()) {
                                        String d = ClanAPI.getInstance().getClan(id).getTag();
                                        if (s >= data.getRivalAlly().getAlly().size()) {
                                            ally = ally + d + ".";
                                        } else {
                                            ally = ally + d + ", ";
                                        }
                                        s++;
                                    }
                                } else {
                                    ally = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                                }
                                l = l.replace("%clan_ally%", ally);
                            } catch (Exception e) {
                                l = l.replace("%clan_ally%", "");
                            }
                        }
                        // Every lore line is colour-translated, whether or not any placeholders
                        // were replaced.
                        itemLore.add(ConfigFile.translateMessage(l));
                    }
                    meta.setLore(itemLore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (it.getEnchants() != null) {
                    for (String enchant : it.getEnchants()) {
                        String[] enc = enchant.split(";");
                        meta.addEnchant(Enchantment.getByName(enc[0]), Integer.parseInt(enc[1]), true);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (it.getFlags() != null) {
                    for (String flag : it.getFlags()) {
                        meta.addItemFlags(ItemFlag.valueOf(flag));
                    }
                }
            } catch (Exception e) {
            }
            // %number% shows the zero-based ranking index plus one, so position 0 reads as 1.
            String name = ConfigFile.translateMessage(it.getName().replace("%number%", String.valueOf(p + 1)));
            try {
                // Applies to the display name the same set of clan placeholders as the lore, using
                // the same hook and id checks; any failure leaves the name with only %number%
                // replaced.
                if (King.getCore().isUClansHooked() && ClanAPI.getInstance().getClanByTag(tag) > 0) {
                    ClanData data = ClanAPI.getInstance().getClan(ClanAPI.getInstance().getClanByTag(tag));
                    name = name.replace("%kcoin%", String.valueOf(KingAPI.getInstance().clanBankBalance(tag)));
                    name = name.replace("%clan_desc%", data.getDesc());
                    name = name.replace("%clan_leader%", data.getLeader());
                    name = name.replace("%clan_tag%", data.getTag());
                    try {
                        name = name.replace("%clan_creation%",
                                PacketManager.getInstance().getTimes().unixToDate(data.getCreationDate() * 1000L,
                                        ConfigFile.getMainConfig().getString("Config.date-format")));
                    } catch (Exception e) {
                        // If the date formatting throws, the name shows "---" instead of a
                        // creation date.
                        name = name.replace("%clan_creation%", "---");
                    }
                    name = name.replace("%clan_kdr%", String.valueOf(data.getKdr()));
                    name = name.replace("%clan_verified%", String.valueOf(data.isVerified()));
                    name = name.replace("%clan_id%", String.valueOf(data.getId()));
                    name = name.replace("%clan_member_size%", String.valueOf(data.getMembers().size()));
                    name = name.replace("%clan_deaths%", String.valueOf(data.getStats().getDeaths()));
                    name = name.replace("%clan_kills%", String.valueOf(data.getStats().getKills()));
                    name = name.replace("%clan_souls%", String.valueOf(data.getStats().getSouls()));
                    try {
                        String members = "";
                        int s = 1;
                        if (data.getMembers().size() > 0) {
                            for (String member : data.getMembers()) {
                                // Each member is shown in the online or offline colour format from
                                // memberIsOnline before joining.
                                String online_status = PlayerAPI.getInstance().memberIsOnline(member, "&a%player%", "&8%player%");
                                if (s >= data.getMembers().size()) {
                                    members = members + online_status + ".";
                                } else {
                                    members = members + online_status + ", ";
                                }
                                s++;
                            }
                        } else {
                            members = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                        }
                        name = name.replace("%clan_members%", members);
                    } catch (Exception e) {
                        name = name.replace("%clan_members%", "");
                    }
                    try {
                        String rival = "";
                        int s = 1;
                        if (data.getRivalAlly().getRival().size() > 0) {
                            for (int id : data.getRivalAlly().getRival()) {
                                // Each rival id is turned into its clan tag before joining.
                                String d = ClanAPI.getInstance().getClan(id).getTag();
                                if (s >= data.getRivalAlly().getRival().size()) {
                                    rival = rival + d + ".";
                                } else {
                                    rival = rival + d + ", ";
                                }
                                s++;
                            }
                        } else {
                            rival = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                        }
                        name = name.replace("%clan_rival%", rival);
                    } catch (Exception e) {
                        name = name.replace("%clan_rival%", "");
                    }
                    try {
                        String ally = "";
                        int s = 1;
                        if (data.getRivalAlly().getAlly().size() > 0) {
                            for (int id : data.getRivalAlly().getAlly()) {
                                // Each ally id is turned into its clan tag in the same way as the
                                // rivals.
                                String d = ClanAPI.getInstance().getClan(id).getTag();
                                if (s >= data.getRivalAlly().getAlly().size()) {
                                    ally = ally + d + ".";
                                } else {
                                    ally = ally + d + ", ";
                                }
                                s++;
                            }
                        } else {
                            ally = ConfigFile.getMainConfig().getString("Messages.nothing_on_list");
                        }
                        name = name.replace("%clan_ally%", ally);
                    } catch (Exception e) {
                        name = name.replace("%clan_ally%", "");
                    }
                }
            } catch (Exception e) {
            }
            meta.setDisplayName(ConfigFile.translateMessage(name));
            item.setItemMeta(meta);
        }
        return item;
    }

    private int getPageNumber(int page) {
        return page;
    }

    /**
     * Gives the index of the first ranking position on a page as (page - 1) * maxItems, so page 1
     * gives 0 and page 3 with 10 per page gives 20.
     */
    private int getPageOffset(int CurrentPageNumber, int maxItems) {
        int offset = 0;
        try {
            offset = CurrentPageNumber * maxItems - maxItems;
        } catch (Exception e) {
            offset = 1 * maxItems - maxItems;
        }
        return offset;
    }

    /**
     * Fills every slot index from 0 to size-1 that is not in slots with the cosmetic item. Nothing
     * happens when no cosmetic item is loaded.
     */
    private void fillEmptySlots(Inventory inv, int size, List<Integer> slots) {
        // Returns before the loop when no filler is loaded.
        if (getCosmeticItem() == null) return;
        // The size passed in must already be capped, since slots at or past the inventory size
        // cannot be set.
        for (int slot = 0; slot < size; slot++) {
            if (!slots.contains(slot)) {
                ItemStack itemstack = new ItemStack(Material.AIR);
                ItemStacks is = getCosmeticItem();
                String material = is.getMaterial();
                // A fresh stack is built for every empty slot rather than reusing one stack.
                itemstack = new ItemStack(PacketManager.getInstance().getItems().parseLegacy(material), is.getAmount(), (short) is.getData());
                try {
                    // The same skull rule as in openMenu applies, except that %player% is not
                    // replaced because no viewer is passed in.
                    if (is.getTexture() != null && !is.getTexture().isEmpty()) {
                        if (is.getMaterial().contains("SKULL_ITEM")) {
                            if (is.getTexture().length() <= 16) {
                                itemstack = PacketManager.getInstance().getItems().skullPlayer(itemstack, is.getTexture());
                            } else {
                                itemstack = PacketManager.getInstance().getItems().skullTextures(itemstack, is.getTexture());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both NBT keys get "cosmetic", so filler stacks carry the same menu and item tags
                // as each other.
                itemstack = GuiUtils.setNbtString(GuiUtils.setNbtString(itemstack, King.getCore().getNmsGuiIndex(), "cosmetic"), King.getCore().getNmsGuiIndexItem(), "cosmetic");
                ItemMeta meta = itemstack.getItemMeta();
                try {
                    ArrayList<String> itemLore = new ArrayList<>();
                    // Filler lore is only colour-translated and has no placeholders; a missing
                    // list or any error leaves the lore unset.
                    for (String l : is.getLore()) {
                        itemLore.add(ConfigFile.translateMessage(l));
                    }
                    meta.setLore(itemLore);
                } catch (Exception e) {
                }
                try {
                    for (String enchant : is.getEnchants()) {
                        String[] enc = enchant.split(";");
                        meta.addEnchant(Enchantment.getByName(enc[0]), Integer.parseInt(enc[1]), true);
                    }
                } catch (Exception e) {
                }
                try {
                    for (String flag : is.getFlags()) {
                        meta.addItemFlags(ItemFlag.valueOf(flag));
                    }
                } catch (Exception e) {
                }
                try {
                    // The name sits in its own try, so a missing filler name still leaves a placed
                    // item.
                    meta.setDisplayName(ConfigFile.translateMessage(is.getName()));
                } catch (Exception e) {
                }
                itemstack.setItemMeta(meta);
                inv.setItem(slot, itemstack);
            }
        }
    }

    public HashMap<String, GuiMenus> getMenus() {
        return this.menus;
    }

    /**
     * Replacing the map changes what hasMenu and openMenu see right away.
     */
    public void setMenus(HashMap<String, GuiMenus> menus) {
        this.menus = menus;
    }

    public ItemStacks getCosmeticItem() {
        return this.cosmeticItem;
    }

    /**
     * Passing null turns off gap filling for every menu opened after this call.
     */
    public void setCosmeticItem(ItemStacks cosmeticItem) {
        this.cosmeticItem = cosmeticItem;
    }


}
