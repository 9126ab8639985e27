/*
 * Holds one item definition with every value fixed by the constructor and read back through
 * getters; nothing here checks or changes the values after construction. The three command lists
 * and the lore, enchant and flag lists are kept as the very objects passed in, so a change made
 * through a returned list shows in this holder and in anything else holding that list.
 */
package me.ulrich.king.data;

import java.util.List;

/**
 * Plain holder for one configured item: a coin item, a menu item, a pagination item or the
 * cosmetic filler. The arguments follow the order of the item keys in the YAML files; value is the
 * item's price and slot_complete its list of extra slots.
 */
public class ItemStacks {

    private String id;
    private int slot;
    private String material;
    private String banner;
    private String texture;
    private int amount;
    private int data;
    private String name;
    private List<String> lore;
    private List<String> enchants;
    private List<String> flags;
    private int clickCooldown;
    private List<String> leftCommands;
    private List<String> rightCommands;
    private String sound;
    private int price;
    private String permission;
    private String permissionMessage;
    /**
     * Raw text of the extra slots, stored as one unparsed string; nothing in this class turns it
     * into slot numbers.
     */
    private String slotsComplete;

    /**
     * Arguments are positional and several neighbours share a type (five String lists, several
     * ints and Strings), so swapping two of them still compiles but silently fills the wrong
     * fields; callers must keep the documented key order.
     */
    public ItemStacks(String id, int slot, String material, String banner, String texture, int amount, int data, String name, List<String> lore, List<String> enchants, List<String> flags, int clickCooldown, List<String> leftCommands, List<String> rightCommands, String sound, int value, String permission, String permissionMessage, String slotComplete) {
        this.id = id;
        this.slot = slot;
        this.material = material;
        this.banner = banner;
        this.texture = texture;
        this.amount = amount;
        this.data = data;
        this.name = name;
        // Stores the caller's list reference, not a copy; null is accepted here and handed back
        // unchanged by getLore.
        this.lore = lore;
        this.enchants = enchants;
        this.flags = flags;
        this.clickCooldown = clickCooldown;
        this.leftCommands = leftCommands;
        this.rightCommands = rightCommands;
        this.sound = sound;
        this.price = value;
        this.permission = permission;
        this.permissionMessage = permissionMessage;
        this.slotsComplete = slotComplete;
    }

    public String getId() {
        return id;
    }

    public int getSlot() {
        return slot;
    }

    public String getMaterial() {
        return material;
    }

    public String getBanner() {
        return banner;
    }

    public String getTexture() {
        return texture;
    }

    public int getAmount() {
        return amount;
    }

    public int getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public List<String> getLore() {
        return lore;
    }

    public List<String> getEnchants() {
        return enchants;
    }

    public List<String> getFlags() {
        return flags;
    }

    public int getClickCooldown() {
        return clickCooldown;
    }

    public List<String> getLeftCommands() {
        return leftCommands;
    }

    public List<String> getRightCommands() {
        return rightCommands;
    }

    public String getSound() {
        return sound;
    }

    public int getPrice() {
        return price;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public String getSlotsComplete() {
        return slotsComplete;
    }
}
