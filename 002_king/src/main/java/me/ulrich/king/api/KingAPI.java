/*
 * Runs clan banks, coin items and the king title on a Bukkit server, reading clans through the
 * uClans API when that plugin is hooked. Balances live in a map keyed by clan tag, and each bank
 * call that changes a balance writes the Bank through ShopLoader. getBaltop ranks banks by
 * balance; when the leading clan changes it stores the old leader in antlastTop and the new one in
 * lastTop, then announces it. isKing checks a player's clan against that ranking, and clan events
 * reach online members by title, action bar and chat, each switched on in the main config.
 */
package me.ulrich.king.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.api.RegionAPI;
import me.ulrich.clans.data.RegionData;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.king.King;
import me.ulrich.king.data.Bank;
import me.ulrich.king.data.ItemStacks;
import me.ulrich.king.data.PlayerRegion;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.ShopLoader;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Reached through getInstance, which returns the core's instance, so every caller shares the same
 * three maps. The two leader tags are static and so are shared even across instances.
 */
public class KingAPI {
/*    
      ==============
      #[CACHES]
      ==============    
 */
    private HashMap<String, ItemStacks> coinItem;
    /**
     * Clan tag to Bank. Entries are made lazily by addClanBank, and only removeClanBank and
     * clearCaches drop them.
     */
    private HashMap<String, Bank> bank;
    /**
     * Keyed by the Player object, so a lookup only matches the same Player instance. clearCaches
     * leaves this map alone.
     */
    private HashMap<Player, PlayerRegion> playerRegion;

/*
     ==============
     #[BASE]
     ==============
 */
    private static String antlastTop, lastTop;
    public static KingAPI getInstance() {
        return King.getCore().getKingAPI();
    }

/*
     ==============
     #[CACHES]
     ==============
 */

    public KingAPI() {
        coinItem = new HashMap<>();
        bank = new HashMap<>();
        playerRegion = new HashMap<>();
    }
    /**
     * Empties the coin and bank maps but not playerRegion. Until they are refilled, hasBank is
     * false for every clan and getBaltop returns an empty map.
     */
    public void clearCaches() {
        System.out.println("Clear Caches...");
        getCoinItem().clear();
        getBank().clear();
    }
    /**
     * Builds a non-lenient calendar set to the current time, so an out-of-range field set later
     * raises an error when read instead of rolling over.
     */
    public Calendar getCalendar() {
        final Calendar calendar = new GregorianCalendar();
        calendar.setLenient(false);
        calendar.setTimeInMillis(new Date().getTime());
        return calendar;
    }


/*
      ==============
      #[DEPENDS]
      ==============
 */

    public boolean hasClan(Player p) {
        // The outer check also passes when only SimpleClans is hooked, but membership is only
        // looked up through uClans, so a SimpleClans-only setup always yields false.
        if (King.getCore().isUClansHooked() || King.getCore().isSimpleClansHooked()) {
            if (King.getCore().isUClansHooked()) {
                if (PlayerAPI.getInstance().hasClan(p.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean clanExists(String tag) {
        if (King.getCore().isUClansHooked()) {
            // uClans reports a tag it knows with an id above zero, so zero or less counts as no
            // such clan.
            if (ClanAPI.getInstance().getClanByTag(tag) > 0) {
                return true;
            }
        }
        return false;
    }

    public String getPlayerClan(Player p) {
        // Any failure in the chained uClans lookup gives the same empty tag as a player with no
        // clan, so callers cannot tell the two apart.
        try {
            if (hasClan(p)) {
                if (King.getCore().isUClansHooked()) {
                    return ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(p.getName())).getTagNoColor();
                }
            }
        } catch (Exception exception) {
            return "";
        }
        return "";
    }

/*
     ==============
     #[BANK]
     ==============
 */

    public boolean hasBankValue(String clan, int value) {
        // A clan with no bank entry is treated as holding nothing, so every value fails the check.
        if (getBank().containsKey(clan)) {
            if (getBank().get(clan).getValue() >= value) {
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

    public Integer clanBankBalance(String tag) {
        if (getBank().containsKey(tag)) {
            final Bank bank = getBank().get(tag);
            // A stored negative balance is reported as 0, so callers of this method never see a
            // balance below zero.
            if (bank.getValue() >= 0) {
                return bank.getValue();
            }
        }
        return 0;
    }

    public boolean bankDeposit(String clan, int value) {
        // The sum is worked out before the bank is created, so a new clan starts from its deposit.
        // For example, a balance of 40 plus a deposit of 10 stores 50. Returns true in every case.
        int newBlc = value;
        if (getBank().containsKey(clan)) {
            newBlc += getBank().get(clan).getValue();
        }else {
            addClanBank(clan);
        }
        getBank().get(clan).setValue(newBlc);
        ShopLoader.getInstance().saveBank(getBank().get(clan));
        return true;
    }

    public boolean bankSet(String clan, int value) {
        // Overwrites the balance without checking the value, creating the bank first if needed.
        // The result is false in every case, so callers cannot use it as a success flag.
        if (!getBank().containsKey(clan)) addClanBank(clan);
        getBank().get(clan).setValue(value);
        ShopLoader.getInstance().saveBank(getBank().get(clan));
        return false;
    }

    public boolean bankWithdraw(String clan, int value) {
        // On success the balance drops by value and is saved. If the clan lacks the funds, a zero
        // bank is created when none exists and saved, and the call returns false, leaving any
        // existing balance unchanged.
        if (hasBankValue(clan, value)) {
            getBank().get(clan).setValue(getBank().get(clan).getValue() - value);
            ShopLoader.getInstance().saveBank(getBank().get(clan));
            return true;
        }else {
            addClanBank(clan);
            ShopLoader.getInstance().saveBank(getBank().get(clan));
        }
        return false;
    }

    /**
     * Character pool for randomIdentifier. Each position is drawn uniformly by index from this
     * string.
     */
    final String lexicon = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345674890";
    final Random rand = new Random();
    /**
     * Consider using a Map<String,Boolean> to say whether the identifier is being used or not
     */
    final Set<String> identifiers = new HashSet<String>();

    public String randomIdentifier() {
        StringBuilder builder = new StringBuilder();
        // Repeats until a candidate is kept. The length is 5 to 9 characters, since nextInt(5)
        // yields 0 to 4. A candidate already in identifiers is thrown away and a new one drawn.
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



    public int getRandomNumberInRange(int min, int max) {

        // Both ends are inclusive. For min 1 and max 3, nextInt(3) gives 0 to 2, and adding 1
        // gives 1 to 3.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    public int bankWithdrawItem(String clan, int value, Player p) {

        // Pays out only whole coin items priced by the "kitem" entry. For a price of 100 and a
        // value of 250, two items are given and 200 is taken from the bank. The remaining 50 stays
        // in the bank and 200 is returned.
        if (getInstance().hasBankValue(clan, value)) {
            final int price = getInstance().getCoinItem().get("kitem").getPrice();
            int itemValue,restValue;

            itemValue = 0;
            restValue = value;

            if (value >= price) {

                itemValue = value / price;
                restValue = value - (itemValue * price);

            }
            final ItemStack stack = ShopLoader.getInstance().buildCoinStack("kitem");
            stack.setAmount(itemValue);
            // Items that do not fit in the inventory are dropped at the player's feet, so the full
            // amount leaves the bank either way.
            for (ItemStack left : p.getInventory().addItem(stack).values()) {
                p.getWorld().dropItem(p.getLocation(), left);
            }

            bankSet(clan, getInstance().clanBankBalance(clan) - (itemValue * price));
            return itemValue * price;
        }
        return 0;
    }


/*
     ==============
     #[CLANS]
     ==============
 */

    public void addClanBank(String clan) {
        // Makes a zero-balance entry only in memory. Callers that need it stored call
        // ShopLoader.saveBank themselves.
        if (!hasBank(clan)) getBank().put(clan, new Bank(clan, 0));
    }

    /**
     * Removes the bank from memory and then from ShopLoader storage. An unknown tag does nothing.
     */
    public void removeClanBank(String tag) {
        if (hasBank(tag)) {
            getBank().remove(tag);
            ShopLoader.getInstance().removeBank(tag);
        }
    }

/*
     ==============
     #[COIN]
     ==============
 */

    public ItemStacks getCoin(String n) {
        // Returns null for an unknown coin name, so callers must check before using the result.
        if (coinNameExists(n)) {
            return getCoinItem().get(n);
        }
        return null;
    }
    public boolean coinNameExists(String n) {
        if (!getCoinItem().containsKey(n)) {
            return false;
        }
        return true;
    }

    /**
     * Sends the message only to online uClans members of the tag. The action is "ADD", "WITHDRAW"
     * or "SET", and it picks the deposit, withdraw or set templates. %amount%, %player%, %clan%
     * and %tag% are filled in every template.
     */
    public void dispatchClanMessage(String tag, int value, String action, String sender) {
        final List<Player> players = new ArrayList<>();


        if (clanExists(tag)) {
            if (King.getCore().isUClansHooked()) {
                final int clanId = ClanAPI.getInstance().getClanByTag(tag);
                for (String name : ClanAPI.getInstance().getClan(clanId).getOnlineMembers()) {
                    players.add(Bukkit.getPlayer(name));
                }
            }


            for (Player all : players) {

            /*
                      !!!!!!!!!!!!!!!!!!!!!!!!!
                      !!!!!![TITLE-MESSAGES]!!!!!!
                      !!!!!!!!!!!!!!!!!!!!!!!!!
             */
                if (ConfigFile.getMainConfig().getBoolean("Title.enabled")) {
                    // Each channel has its own try block, so a failure in the title, such as a
                    // missing config string, does not stop the action bar or chat from being sent.
                    try {
                        String t = "";
                        String s = "";
                        switch (action) {
                            case "ADD":
                                t = ConfigFile.getMainConfig().getString("Title.messages.deposit.title");
                                s = ConfigFile.getMainConfig().getString("Title.messages.deposit.sub");
                                break;
                            case "WITHDRAW":
                                t = ConfigFile.getMainConfig().getString("Title.messages.withdraw.title");
                                s = ConfigFile.getMainConfig().getString("Title.messages.withdraw.sub");
                                break;
                            case "SET":
                                t = ConfigFile.getMainConfig().getString("Title.messages.set.title");
                                s = ConfigFile.getMainConfig().getString("Title.messages.set.sub");
                                break;
                        }
                        // With an action outside the three cases both strings stay empty, so no
                        // title is sent. The action bar and chat below still send their empty
                        // template.
                        if (!t.isEmpty() || !s.isEmpty()) {
                            t = t.replace("%amount%",value+"").replace("%player%",sender).replace("%clan%", tag).replace("%tag%",ConfigFile.getMainConfig().getString("Config.tag"));
                            s = s.replace("%amount%",value+"").replace("%player%",sender).replace("%clan%", tag).replace("%tag%",ConfigFile.getMainConfig().getString("Config.tag"));


                            PacketManager.getInstance().getTitleManager().sendTitleSubTitle(all, ConfigFile.translateMessage(t), ConfigFile.translateMessage(s),
                                    ConfigFile.getMainConfig().getInt("Title.fadein"),
                                    ConfigFile.getMainConfig().getInt("Title.stay"),
                                    ConfigFile.getMainConfig().getInt("Title.fadeout"));
                        }


                    }catch (Exception c) {}
                }
                /*
                      !!!!!!!!!!!!!!!!!!!!!!!!!
                      !!!!!![ACTION-MESSAGES]!!!!!!
                      !!!!!!!!!!!!!!!!!!!!!!!!!
                 */
                if (ConfigFile.getMainConfig().getBoolean("Actionbar.enabled")) {
                    try {
                        String m = "";
                        switch (action) {
                            case "ADD":
                                m = ConfigFile.getMainConfig().getString("Actionbar.messages.deposit");
                                break;
                            case "WITHDRAW":
                                m = ConfigFile.getMainConfig().getString("Actionbar.messages.withdraw");
                                break;
                            case "SET":
                                m = ConfigFile.getMainConfig().getString("Actionbar.messages.set");
                                break;
                        }
                        m = m.replace("%amount%",value+"").replace("%player%",sender).replace("%clan%", tag).replace("%tag%",ConfigFile.getMainConfig().getString("Config.tag"));
                        PacketManager.getInstance().getActionBar().sendActionBar(all, ConfigFile.translateMessage(m));
                    }catch (Exception c) {}
                }


                /*
                      !!!!!!!!!!!!!!!!!!!!!!!!!
                      !!!!!![CHAT-MESSAGES]!!!!!!
                      !!!!!!!!!!!!!!!!!!!!!!!!!
                 */
                if (ConfigFile.getMainConfig().getBoolean("Chat.enabled")) {
                    try {
                        String m = "";
                        switch (action) {
                            case "ADD":
                                m = ConfigFile.getMainConfig().getString("Chat.messages.deposit");
                                break;
                            case "WITHDRAW":
                                m = ConfigFile.getMainConfig().getString("Chat.messages.withdraw");
                                break;
                            case "SET":
                                m = ConfigFile.getMainConfig().getString("Chat.messages.set");
                                break;
                        }
                        m = m.replace("%amount%", value + "").replace("%player%", sender).replace("%clan%", tag).replace("%tag%", ConfigFile.getMainConfig().getString("Config.tag"));
                        all.sendMessage(ConfigFile.translateMessage(m));
                    }catch (Exception c) {}
                }
            }
        }
    }

/*
     ==============
     #[KING]
     ==============
 */



    public boolean isKing(Player p) {
        // Calling getBaltop here refreshes lastTop first. A check for one player can therefore
        // start the new-king announcement to everyone.
        if (getInstance().hasClan(p)) {

            try {
                final String playerClan = getPlayerClan(p);
                getBaltop();
                if (getLastTop() != null && playerClan.equals(getLastTop())) {
                    return true;
                }

            }catch (Exception cc) {cc.printStackTrace();}
        }

        return false;
    }

    /**
     * Only sends the announcements. The leader tags are changed by getBaltop before it calls this
     * method.
     */
    public void newKing(String clanTo) {
        newKingDispatchMessages(clanTo);

    }

    /**
     * %last_tag% becomes antlastTop, or an empty string while no earlier leader is recorded. Title
     * and action bar are sent to each online player, while the broadcast goes out once after the
     * loop.
     */
    public void newKingDispatchMessages(String newKing) {

        for (Player all : Bukkit.getOnlinePlayers()) {

            if (ConfigFile.getMainConfig().getBoolean("King.new.title.enabled")) {
                PacketManager.getInstance().getTitleManager().sendTitleSubTitle(all, ConfigFile.getMessage("King.new.title.title").replace("%tag%",ConfigFile.getMessage("Config.tag")).replace("%new_tag%",newKing).replace("%last_tag%",getAntlastTop() != null ? getAntlastTop(): ""),ConfigFile.getMessage("King.new.title.sub").replace("%tag%",ConfigFile.getMessage("Config.tag")).replace("%new_tag%",newKing).replace("%last_tag%",getAntlastTop() != null ? getAntlastTop(): ""), ConfigFile.getMainConfig().getInt("Title.fadein"), ConfigFile.getMainConfig().getInt("Title.stay"), ConfigFile.getMainConfig().getInt("Title.fadeout"));
            }

            if (ConfigFile.getMainConfig().getBoolean("King.new.actionbar.enabled")) {
                PacketManager.getInstance().getActionBar().sendActionBar(all, ConfigFile.translateMessage(ConfigFile.getMessage("King.new.actionbar.message").replace("%tag%",ConfigFile.getMessage("Config.tag")).replace("%new_tag%",newKing).replace("%last_tag%",getAntlastTop() != null ? getAntlastTop(): "")));
            }
        }

        if (ConfigFile.getMainConfig().getBoolean("King.new.broadcast.enabled")) {
            Bukkit.broadcastMessage(ConfigFile.translateMessage(ConfigFile.getMessage("King.new.broadcast.message").replace("%tag%",ConfigFile.getMessage("Config.tag")).replace("%new_tag%",newKing).replace("%last_tag%",getAntlastTop() != null ? getAntlastTop(): "")));
        }
    }

    /**
     * Returns the first region whose cuboid contains the player's location, in the order the
     * region map iterates. It returns null when no region matches or the lookup throws.
     */
    public Map.Entry<String, RegionData> playerInRegion(Player p) {
        try {
            for (Map.Entry<String, RegionData> list : RegionAPI.getInstance().getRegionData().entrySet()) {
                if (list.getValue().getCuboid().contains(p.getLocation())) {
                    return list;
                }
            }
        } catch (Exception cc) {cc.printStackTrace();}
        return null;
    }

    public PlayerRegion playerHasRegion(Player p) {
        try {
            // Returns null both when the player has no entry and when the lookup throws.
            if (!getPlayerRegion().containsKey(p)) return null;
            return getPlayerRegion().get(p);
        }catch (Exception cc) {

        }
        return null;
    }




    /**
     * Returns clan tags with positive balances, highest first, in a LinkedHashMap that keeps that
     * order.
     */
    public HashMap<String, Integer> getBaltop() {
        HashMap<String, Integer> topPage = new LinkedHashMap<>();

        if (King.getCore().getKingAPI().getBank().size() >0) {
            final List<Bank> bankList = new ArrayList<>(King.getCore().getKingAPI().getBank().values());
            sort(bankList);

            topPage.clear();


            // Banks at zero or below are left out, so a clan must hold more than 0 to appear or to
            // become king.
            for (Bank bank : bankList) {
                if (bank.getValue() >0) {
                    topPage.put(bank.getClan(), bank.getValue());
                }
            }

            if (topPage.size() >0) {

                Map.Entry<String,Integer> fStack = topPage.entrySet().iterator().next();


                // The first leader seen only sets lastTop and makes no announcement. Later calls
                // announce only when the top tag differs from lastTop.
                if (getLastTop() == null) {
                    setLastTop(fStack.getKey());
                }

                if (!getLastTop().equals(fStack.getKey())) {
                    // remember the previous king before replacing it
                    setAntlastTop(getLastTop());
                    setLastTop(fStack.getKey());
                    getInstance().newKing(fStack.getKey());
                }

            }
        }

        return topPage;
    }
    /**
     * Sorts in place, highest balance first, by swapping the arguments to Float.compare. The sort
     * is stable, so clans with equal balances keep the order the bank map gave them.
     */
    public static void sort(List<Bank> list){

        Collections.sort(list, new Comparator<Bank>(){
            @Override
            public int compare(Bank a1, Bank a2){
                return Float.compare(a2.getValue(), a1.getValue());
            }
        });

    }




/*
     ==============
     #[GETTERS]
     ==============
 */
    public HashMap<String, ItemStacks> getCoinItem() {
        return coinItem;
    }

    /**
     * Replaces the map reference itself. Any map held earlier from getCoinItem no longer reflects
     * this API.
     */
    public void setCoinItem(HashMap<String, ItemStacks> coinItem) {
        this.coinItem = coinItem;
    }

    public HashMap<String, Bank> getBank() {
        return bank;
    }

    /**
     * Swaps in a whole new bank map without saving through ShopLoader. The next getBaltop ranks
     * only the new contents.
     */
    public void setBank(HashMap<String, Bank> bank) {
        this.bank = bank;
    }

    public HashMap<Player, PlayerRegion> getPlayerRegion() {
        return playerRegion;
    }

    /**
     * Replaces the per-player region map. Lookups in playerHasRegion then use the new map.
     */
    public void setPlayerRegion(HashMap<Player, PlayerRegion> playerRegion) {
        this.playerRegion = playerRegion;
    }

    public static String getAntlastTop() {
        return antlastTop;
    }

    /**
     * The leader before the current one, used only for %last_tag% in new-king messages.
     */
    public static void setAntlastTop(String antlastTop) {
        KingAPI.antlastTop = antlastTop;
    }

    public static String getLastTop() {
        return lastTop;
    }

    /**
     * Clan tag of the current leader, compared by isKing. A null value means getBaltop has not yet
     * found a clan with a positive balance.
     */
    public static void setLastTop(String lastTop) {
        KingAPI.lastTop = lastTop;
    }
}
