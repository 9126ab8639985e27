/*
 * Grants configured perks to players and takes them away again, where each perk effect is a
 * "name;param" string naming either a special perk or a Bukkit potion effect. Special perks are
 * tracked in the shared expireEffects map as per-player lists of expiry times in epoch seconds,
 * while potion effects are given a duration in ticks and left to the server to expire. applyPerk
 * fills that map, checkPerksTime scans it once per call and disables expired entries, and
 * removeAllPerks strips every configured effect. When removeAllPerks is asked to persist,
 * remaining seconds are written under ActivePerks.<playerName>.<perk>.left in the kings config,
 * which findSavedPerks reads back and re-applies. All of these methods reach the map through
 * getExpireEffects.
 */
package me.ulrich.king.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.ulrich.king.King;
import me.ulrich.king.data.EnumPerks;
import me.ulrich.king.data.PerksData;
import me.ulrich.king.data.SpecialExpireEffects;
import me.ulrich.king.gui.ConfigFile;
import me.ulrich.king.gui.PerksLoader;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PerksAPI {

    /*
    Active special perks of each player with their expire time in seconds.
     */
    private HashMap<Player, List<SpecialExpireEffects>> expireEffects = new HashMap<>();

    /**
     * Not a singleton of its own: it returns whichever instance the King core holds, so callers
     * share that core's expireEffects map.
     */
    public static PerksAPI getInstance (){
        return King.getCore().getPerksAPI();
    }

    /*
     * This method checks if a perk exists.
     */

    public boolean hasPerk(String id){
        // Any exception while reaching the loader's perk map is treated as the perk not existing.
        try {
            if (!PerksLoader.getInstance().getPerks().containsKey(id)){
                return false;
            } else {
                return true;
            }
        } catch (Exception e){
            return false;
        }
    }

    /*
     * This method attempts to return a perk.
     */

    public PerksData getPerk(String id){
        // Returns null both for an unknown id and for any exception raised during the lookup.
        try {
            if (!hasPerk(id)){
                return null;
            }
            return PerksLoader.getInstance().getPerks().get(id);
        } catch (Exception e){}
        return null;
    }

    /*
     * This method adds time to now to return the time until the effect will expire.
     */
    public long addTimetoAgo(int secondsToStay){
        // Works in whole epoch seconds, the same unit checkPerksTime compares against, e.g. at
        // 5,000,750 ms with 60 seconds it returns 5000 + 60 = 5060.
        return (System.currentTimeMillis() / 1000) + secondsToStay;
    }

    /*
     * This method tries to apply a perk to a player for the given time in seconds.
     */

    public boolean applyPerk(Player player, String id, int timeInSeconds){
        // Counts the effects actually applied, and this count alone decides the purchase message
        // and the return value.
        int i = 0;
        try {
            if (!hasPerk(id)){
                return false;
            }

            /*
             * Try to find the perk id in the collection
             */

            PerksData perksData = getPerk(id);

            // Each entry is "name;param". Entries without ';' are skipped. An entry like "FLY;"
            // has an empty param.
            for (String effect : perksData.getEffects()){
                if (effect != null && !effect.isEmpty() && effect.contains(";")) {
                    // The -1 limit keeps trailing empty strings, so "FLY;" splits into two
                    // elements and s[1] is "". Without it s[1] would throw, and the outer catch
                    // would make the whole call return false.
                    String[] s = effect.split(";", -1);
                    String s1 = s[0]; // potion effect or special
                    String perkC = s[1]; // param *or castable value*

                    try {
                        // special potion enum was found
                        if (EnumPerks.SpecialPerks.valueOf(s1) != null) {
                            EnumPerks.SpecialPerks enumPotion = EnumPerks.SpecialPerks.valueOf(s1);
                            // This is the expiry for a fresh perk, and it is replaced further down
                            // only when an existing entry for the same special is stacked.
                            long timeExpire = addTimetoAgo(timeInSeconds);
                            List<SpecialExpireEffects> expireEffects1 = new ArrayList<>();
                            /*
                             * Check if there are any other instances of the effects
                             * if true it will add up the time and add that time to now to
                             * get the ago left time.
                             */
                            if (!ConfigFile.getMainConfig().getBoolean("Perks.reset_effect_on_buy_new")) {
                                /*
                                 * If the player has expire effects already, check if the effect exists.
                                 * If it exists add the two seconds together and add it to now.
                                 * Remove the old entry and copy the remaining effects into the new list.
                                 */
                                if (getExpireEffects().containsKey(player)) {
                                    // Stacking example: with 30 seconds left on FLY and 60 bought,
                                    // the new expiry is now + 60 + 30 = now + 90. The old entry is
                                    // removed from the player's current list before that list is
                                    // copied, so no duplicate remains.
                                    Iterator<SpecialExpireEffects> expireEffectsIterator = getExpireEffects().get(player).iterator();
                                    while (expireEffectsIterator.hasNext()) {
                                        SpecialExpireEffects specialExpireEffects = expireEffectsIterator.next();
                                        if (specialExpireEffects.getEffect().equals(enumPotion)) {
                                            timeExpire = addTimetoAgo(timeInSeconds + (int) (specialExpireEffects.getExpire() - (System.currentTimeMillis() / 1000)));
                                            expireEffectsIterator.remove();
                                        }
                                    }
                                    expireEffects1.addAll(getExpireEffects().get(player));
                                }
                            }

                            /*
                             * Add the new effect to the list.
                             */
                            expireEffects1.add(new SpecialExpireEffects(timeExpire, enumPotion));
                            // This replaces the player's list outright. When
                            // reset_effect_on_buy_new is true, expireEffects1 starts empty, so the
                            // player's other tracked specials are not carried into the new list.
                            getExpireEffects().put(player, expireEffects1);
                            /*
                             * Execute the action to enable the potion effect.
                             */
                            if (specialPerkManager(player, enumPotion, EnumPerks.ActionManager.ENABLE, false)) {
                                i++;
                            }
                        }
                    } catch (Exception e){
                    }

                    /*
                     * Try to cast the potiontype if that fails then it's skipped.
                     */

                    try {
                        // getByName yields null for an unknown name, and instanceof is false for
                        // null, so non-potion entries are skipped here without an exception.
                        if (PotionEffectType.getByName(s1) instanceof PotionEffectType) {
                            PotionEffectType potionEffectType = PotionEffectType.getByName(s1.toUpperCase());

                            // Duration in ticks so 20 ticks = 1 second (seconds*20).
                            int time = 20;
                            // Get effect level.
                            int lvl = 1; // default level.

                            /*
                             * Try setting the correct time.
                             */
                            try {
                                // Converts seconds to ticks, e.g. 60 seconds gives 1200 ticks.
                                time = timeInSeconds * 20;
                            } catch (Exception x){}

                            /*
                             * Try setting the correct level.
                             */
                            try {
                                // A param that is not an integer keeps level 1. The amplifier
                                // is zero-based, so level 1 is amplifier 0.
                                lvl = Integer.parseInt(perkC);
                            } catch (Exception x){}

                            /*
                             * If there are existing potion effects that are the same as this one
                             * then add the time together.
                             */
                            if (!ConfigFile.getMainConfig().getBoolean("Perks.reset_effect_on_buy_new")) {
                                // Adds the remaining ticks of the active effect, e.g. 400 ticks
                                // left plus a new 1200 gives 1600.
                                if (player.hasPotionEffect(potionEffectType)) {
                                    for (PotionEffect activeEffect : player.getActivePotionEffects()) {
                                        if (activeEffect.getType().equals(potionEffectType)) {
                                            time = time + activeEffect.getDuration();
                                        }
                                    }
                                }
                            }
                            // The old effect is removed first so the summed duration and the new
                            // amplifier take its place.
                            player.removePotionEffect(potionEffectType);
                            player.addPotionEffect(new PotionEffect(potionEffectType, time, lvl - 1));
                            i++;
                        }
                    } catch (Exception e){
                    }
                }
            }

            if (i > 0) {
                // %time% is filled with the seconds just bought, not with the stacked total.
                player.sendMessage(ConfigFile.getMessage("Messages.bought_perk")
                        .replace("%perk%", ConfigFile.translateMessage(perksData.getName()))
                        .replace("%time%", String.valueOf(timeInSeconds)));
            }

        } catch (Exception e){
            // Exceptions that escape the inner catches, such as a perk with no effect list, abort
            // the whole call and return false.
            e.printStackTrace();
            return false;
        }
        return i > 0;
    }

    public void checkPerksTime(){
        // The outer task runs off the main thread and only schedules the inner task with runTask,
        // so the scan and every Player call happen on the server thread. Each call performs a
        // single pass.
        new BukkitRunnable(){
            @Override
            public void run() {
                new BukkitRunnable(){

                    @Override
                    public void run() {
                        // Epoch seconds, matching the values stored by addTimetoAgo.
                        long timeNow = System.currentTimeMillis() / 1000;
                        Iterator<Map.Entry<Player, List<SpecialExpireEffects>>> expireIterator = getExpireEffects().entrySet().iterator();
                        while (expireIterator.hasNext()){
                            int i = 0;
                            Map.Entry<Player, List<SpecialExpireEffects>> entry = expireIterator.next();
                            List<SpecialExpireEffects> effects = entry.getValue();
                            // Lists left empty by earlier removals are dropped here, so a player's
                            // map entry disappears one pass after their last special expires.
                            if (effects.size() < 1){
                                expireIterator.remove();
                                continue;
                            }
                            Iterator<SpecialExpireEffects> specialExpireEffectsIterator = effects.iterator();
                            while (specialExpireEffectsIterator.hasNext()){
                                SpecialExpireEffects speffects = specialExpireEffectsIterator.next();
                                // An effect whose expiry equals the current second is not yet
                                // treated as expired.
                                if (timeNow > speffects.getExpire()){
                                    // Expired entries of offline players stay in the list until a
                                    // pass finds the player online.
                                    if (entry.getKey().isOnline()) {
                                        Player player = entry.getKey();
                                        specialExpireEffectsIterator.remove();
                                        if (specialPerkManager(player, speffects.getEffect(), EnumPerks.ActionManager.DISABLE, false)) {
                                            i++;
                                        }
                                    }
                                }
                            }
                            // One end message per player per pass, however many of their specials
                            // expired.
                            if (i > 0) {
                                if (entry.getKey().isOnline()){
                                    entry.getKey().sendMessage(ConfigFile.getMessage("Messages.end_effects"));
                                }
                            }
                        }
                    }
                }.runTask(King.getCore());
            }
        }.runTaskAsynchronously(King.getCore());
    }


    /*
     * This method removes all the perks from the player.
     * If persistant is true the remaining time of special perks is saved.
     */

    public boolean removeAllPerks(Player player, boolean persistant, boolean messages){
        int i = 0;
        if (player.isOnline()){
            // Walks every configured perk rather than only those the player bought, so any
            // matching active effect is removed whatever its source.
            Iterator<Map.Entry<String, PerksData>> perksIterator = PerksLoader.getInstance().getPerks().entrySet().iterator();
            while (perksIterator.hasNext()){
                Map.Entry<String, PerksData> entry = perksIterator.next();
                PerksData data = entry.getValue();
                for (String s : data.getEffects()){
                    if (s != null && !s.isEmpty() && s.contains(";")){
                        // Without a limit, trailing empty strings are dropped, but s2[0] always
                        // exists because the entry contains ';'.
                        String[] s2 = s.split(";");
                        String s1 = s2[0]; // potion effect
                        try {
                            // special potion enum was found
                            if (EnumPerks.SpecialPerks.valueOf(s1) != null) {
                                EnumPerks.SpecialPerks enumPotion = EnumPerks.SpecialPerks.valueOf(s1);

                                if (getExpireEffects().containsKey(player)) {
                                    Iterator<SpecialExpireEffects> specialExpireEffectsIterator = getExpireEffects().get(player).iterator();
                                    while (specialExpireEffectsIterator.hasNext()) {
                                        if (enumPotion.equals(specialExpireEffectsIterator.next().getEffect())) {
                                            // The disable call runs before the iterator removes
                                            // the entry because, when persisting,
                                            // specialPerkManager reads this perk's expiry from the
                                            // player's list to compute the seconds left. Removing
                                            // the entry first would save 0.
                                            if (specialPerkManager(player, enumPotion, EnumPerks.ActionManager.DISABLE, persistant)) {
                                                i++;
                                            }
                                            specialExpireEffectsIterator.remove();
                                        }
                                    }
                                }
                                // A recognised special name skips the potion check below.
                                continue;
                            }
                        } catch (Exception e){
                        }
                        if (PotionEffectType.getByName(s1) instanceof PotionEffectType) {
                            PotionEffectType potionEffectType = PotionEffectType.getByName(s1.toUpperCase());
                            if (player.hasPotionEffect(potionEffectType)){
                                for (PotionEffect effect : player.getActivePotionEffects()){
                                    if (effect.getType().equals(potionEffectType)){
                                        // Removes the potion effect by type and counts each active
                                        // effect that matched.
                                        player.removePotionEffect(potionEffectType);
                                        i++;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // The player is told what was removed, or that nothing was, only if messages is true.
            if (messages && i > 0 && player.isOnline()){
                player.sendMessage(ConfigFile.getMessage("Messages.removed_effects"));
            } else if (messages) {
                player.sendMessage(ConfigFile.getMessage("Messages.no_removed_effects"));
            }
        }
        // An offline player is left untouched and the method returns false.
        return i > 0;
    }

    public void findSavedPerks(Player player){
        // Each child key is a special perk name whose ".left" value is the seconds saved by
        // specialPerkManager when it disabled that perk with saveData set.
        if (ConfigFile.getKingsConfig().contains("ActivePerks." + player.getName())) {
            Iterator<String> itec = ConfigFile.getKingsConfig().getConfigurationSection("ActivePerks." + player.getName()).getKeys(false).iterator();
            List<SpecialExpireEffects> expireEffects1 = new ArrayList<>();

            int i = 0;
            while (itec.hasNext()) {
                String perkName = itec.next();
                // getInt gives 0 for a missing value, and only entries with time left above 0 are
                // restored.
                int timeLeft = ConfigFile.getKingsConfig().getInt("ActivePerks." + player.getName() + "." + perkName + ".left");
                if (timeLeft > 0) {
                    if (EnumPerks.SpecialPerks.valueOf(perkName) != null) {
                        EnumPerks.SpecialPerks enumPotion = EnumPerks.SpecialPerks.valueOf(perkName);
                        // Turns the saved duration back into an absolute expiry, e.g. 45 seconds
                        // left becomes now + 45.
                        long time = addTimetoAgo(timeLeft);

                        /*
                         * Add the new effect to the list.
                         */
                        expireEffects1.add(new SpecialExpireEffects(time, enumPotion));
                        // The same list object is stored on each pass, so it replaces any list the
                        // player had in the map before this call.
                        getExpireEffects().put(player, expireEffects1);
                        /*
                         * Execute the action to enable the potion effect.
                         */
                        if (specialPerkManager(player, enumPotion, EnumPerks.ActionManager.ENABLE, false)) {
                            i++;
                        }
                        // Clears the saved entry and writes the file so the same time is not
                        // restored again.
                        ConfigFile.getKingsConfig().set("ActivePerks." + player.getName() + "." + enumPotion.toString(), null);
                        ConfigFile.getRegistry().get("kings").save();
                    }
                }
            }

            if (i > 0) {
                player.sendMessage(ConfigFile.getMessage("Messages.received_saved_effects"));
            }
        }
    }

    /*
     * This method manages any special perks.
     */

    private boolean specialPerkManager(Player player, EnumPerks.SpecialPerks enumPerk, EnumPerks.ActionManager actionType, boolean saveData){
        // result is never set to false, so every path returns true.
        boolean result = true; // no errors.

        switch (actionType) {

            case ENABLE:
                switch (enumPerk) {
                    // Enabling FLY both allows flight and starts it immediately, and other special
                    // perks have no enable action.
                    case FLY:
                        player.setAllowFlight(true);
                        player.setFlying(true);
                        break;
                    default:
                        break;
                }
                break;

            case DISABLE:
                /*
                 * Save the remaining time of the perk.
                 */
                if (saveData){
                    try {
                        long timeLeft = 0;
                        List<SpecialExpireEffects> expireEffects1 = new ArrayList<>();
                        if (getExpireEffects().containsKey(player)) {
                            for (SpecialExpireEffects s : getExpireEffects().get(player)) {
                                if (s.getEffect().equals(enumPerk)) {
                                    // Seconds left until expiry, e.g. an expiry at now + 45 saves
                                    // 45. A perk with no entry saves 0.
                                    timeLeft = (int) (s.getExpire() - (System.currentTimeMillis() / 1000));
                                }
                            }
                            expireEffects1.addAll(getExpireEffects().get(player));
                        }


                        // This is the path that findSavedPerks reads back, keyed by the player's
                        // name and the enum name.
                        ConfigFile.getKingsConfig().set("ActivePerks." + player.getName() + "." + enumPerk.toString() + ".left", timeLeft);
                        ConfigFile.getRegistry().get("kings").save();
                    } catch (Exception e){}
                }
                /*
                 * Disable the perk.
                 */
                switch (enumPerk) {
                    case FLY:
                        // Each flight setting is changed only when it is currently on.
                        if (player.getAllowFlight())
                            player.setAllowFlight(false);
                        if (player.isFlying())
                            player.setFlying(false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns the live map, and every method of this class reads and mutates player lists through
     * it.
     */
    public HashMap<Player, List<SpecialExpireEffects>> getExpireEffects() {
        return expireEffects;
    }

    /**
     * Replaces the map that the getter and every method of this class use.
     */
    public void setExpireEffects(HashMap<Player, List<SpecialExpireEffects>> expireEffects) {
        this.expireEffects = expireEffects;
    }
}
