/*
 * Turns the items and bank config files into in-memory coin items and per-clan bank entries,
 * writes banks back, and builds inventory stacks for coins. Every bank path is scoped to the
 * current month, taken from the API's calendar as the month number plus one, so each month keeps
 * its own section under "bank". loadItems and loadBanks fill maps held by KingAPI, and
 * buildCoinStack reads a coin from that same map. Both need the ConfigFile registry loaded first.
 */
package me.ulrich.king.gui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.King;
import me.ulrich.king.api.KingAPI;
import me.ulrich.king.data.Bank;
import me.ulrich.king.data.ItemStacks;
import me.ulrich.king.util.GuiUtils;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopLoader {
    public static ShopLoader getInstance() {
        return King.getCore().getItemManager();
    }
    /**
     * The coin map is not cleared first, so a repeated load overwrites entries with the same id
     * and leaves the others in place.
     */
    public void loadItems(){
        for(String id : ConfigFile.getItemsConfig().getConfigurationSection("items").getKeys(false)) {
            // Each field is read from "items.<id>.<field>". With the Bukkit getters, a missing
            // number becomes 0, a missing string becomes null and a missing list becomes an empty
            // list.
            ItemStacks itemStacks = new ItemStacks(id,
            ConfigFile.getItemsConfig().getInt("items." + id + ".slot"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".material"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".banner"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".texture"),
                    ConfigFile.getItemsConfig().getInt("items." + id + ".amount"),
                    ConfigFile.getItemsConfig().getInt("items." + id + ".data"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".name"),
                    ConfigFile.getItemsConfig().getStringList("items." + id + ".lore"),
                    ConfigFile.getItemsConfig().getStringList("items." + id + ".enchants"),
                    ConfigFile.getItemsConfig().getStringList("items." + id + ".flags"),
                    ConfigFile.getItemsConfig().getInt("items." + id + ".click_cooldown"),
                    ConfigFile.getItemsConfig().getStringList("items." + id + ".left_commands"),
                    ConfigFile.getItemsConfig().getStringList("items." + id + ".right_commands"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".sound"),
                    ConfigFile.getItemsConfig().getInt("items." + id + ".value"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".permission"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".permission_message"),
                    ConfigFile.getItemsConfig().getString("items." + id + ".slot_complete"));
            KingAPI.getInstance().getCoinItem().put(id,itemStacks);
        }
        System.out.println(King.getCore().getPrefix() + "Loaded " + KingAPI.getInstance().getCoinItem().size() + " items.");
    }

    /**
     * Calendar.MONTH counts from 0, so in March it reads "bank.3". If that section is missing, the
     * lookup throws and the exception is ignored, leaving an empty key set, so no banks load.
     */
    public synchronized void loadBanks(){
        Set<String> map = new HashSet<>();
        try {
            map = ConfigFile.getBankConfig().getConfigurationSection("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1)).getKeys(false);
        }catch(Exception ignored){}
        for(String coin : map){
            // The bank is built from its stored id field, not from the section key, and is put
            // into the map under that same id.
            Bank bank = new Bank(ConfigFile.getBankConfig().getString("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1) + "." + coin + ".id"),ConfigFile.getBankConfig().getInt("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1) + "." + coin + ".value"));
            KingAPI.getInstance().getBank().put(ConfigFile.getBankConfig().getString("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1) + "." + coin + ".id"),bank);
        }


        System.out.println(King.getCore().getPrefix() + "Loaded " + KingAPI.getInstance().getBank().size() + " banks of month " + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1));

    }

    /**
     * Each saveBank call saves the whole file, so N banks cause N file writes.
     */
    public synchronized void saveBanks(){
        for(Map.Entry<String, Bank> bank : KingAPI.getInstance().getBank().entrySet()){
            saveBank(bank.getValue());
        }
        System.out.println(King.getCore().getPrefix() + "banks saved.");
    }

    public synchronized void saveBank(Bank bank){
        try {
            // Writes under the current month and the bank's clan. If the month has changed since
            // loading, the values go to the new month's section.
            ConfigFile.getBankConfig().set("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + bank.getClan() + ".id", bank.getClan());
            ConfigFile.getBankConfig().set("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH) + 1) + "." + bank.getClan() + ".value", bank.getValue());
            // Any failure while setting or saving is ignored, so a bank that fails to save is not
            // reported.
            ConfigFile.getRegistry().get("bank").save();
        }catch(Exception e){

        }
    }
    @SuppressWarnings("deprecation")
    public void removeBank(String clan){
        // Setting the clan's path to null removes the whole entry, but only from the current
        // month's section.
        ConfigFile.getBankConfig().set("bank." + (KingAPI.getInstance().getCalendar().get(Calendar.MONTH)+1) + "." + clan,null);
        ConfigFile.getRegistry().get("bank").save();
    }

    /**
     * Returns null for an unknown id. The material name goes through parseLegacy, and the data
     * value is cast to short and used as the stack's damage value.
     */
    public ItemStack buildCoinStack(String id){
        if(KingAPI.getInstance().coinNameExists(id)){
            ItemStacks its = KingAPI.getInstance().getCoin(id);
            ItemStack stack = new ItemStack(Material.AIR);
            stack = new ItemStack(PacketManager.getInstance().getItems().parseLegacy(its.getMaterial()),its.getAmount(),(short)its.getData());
            try{
                // A head is applied only when the texture is non-empty and the material name
                // contains SKULL_ITEM or PLAYER_HEAD. Failures are printed and the plain stack is
                // kept.
                if(its.getTexture() != null && !its.getTexture().isEmpty() && (its.getMaterial().contains("SKULL_ITEM") || its.getMaterial().contains("PLAYER_HEAD"))){
                    // short values are treated as player names, longer ones as texture data
                    if(its.getTexture().length() <= 16){
                        stack = PacketManager.getInstance().getItems().skullPlayer(stack,its.getTexture());
                    }else{
                        stack = PacketManager.getInstance().getItems().skullTextures(stack,its.getTexture());
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // The inner call tags the coin id and the outer call tags its price as text. The meta
            // below is taken from this tagged stack, so setItemMeta acts on it.
            stack = GuiUtils.setNbtString(GuiUtils.setNbtString(stack, King.getCore().getNmsItemId(), its.getId()), King.getCore().getNmsItemValue(),String.valueOf(its.getPrice()));
            ItemMeta meta = stack.getItemMeta();
            try{
                List<String> lore = new ArrayList<>();
                // Any exception, such as a null lore list, skips setLore, so the item gets no
                // lore.
                for(String s : its.getLore()){
                    lore.add(ConfigFile.translateMessage(s));
                }
                meta.setLore(lore);
            }catch(Exception ignored){
            }
            try{
                if(its.getEnchants() != null){
                    for(String enchantsTotal : its.getEnchants()){
                        // Entries use the form "NAME;level". For example, "DURABILITY;3" adds
                        // level 3. The true argument lets a level go past the normal maximum. One
                        // bad entry stops the entries after it.
                        String[] enchantItem = enchantsTotal.split(";");
                        meta.addEnchant(Enchantment.getByName(enchantItem[0]),Integer.parseInt(enchantItem[1]),true);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
            try{
                if(its.getFlags() != null){
                    for(String flagsTotal : its.getFlags()){
                        // valueOf throws on an unknown flag name, which also stops the flags after
                        // it.
                        meta.addItemFlags(ItemFlag.valueOf(flagsTotal));
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // A null name stays null after translateMessage, so no custom display name is set.
            meta.setDisplayName(ConfigFile.translateMessage(its.getName()));
            stack.setItemMeta(meta);
            return stack;
        }
        return null;
    }
}
