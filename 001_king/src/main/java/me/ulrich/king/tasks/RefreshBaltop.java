/*
 * Periodic task that ranks clan banks by balance into a shared ordered map and tracks which clan
 * leads. Static fields keep the ranking and the current and previous leader between runs, and a
 * change of leader calls KingAPI.newKing with the new clan.
 */
package me.ulrich.king.tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.ulrich.king.api.KingAPI;
import me.ulrich.king.manager.packets.Bank;

import org.bukkit.scheduler.BukkitRunnable;

public class RefreshBaltop extends BukkitRunnable {

    /**
     * LinkedHashMap keeps the sorted insertion order, so the first entry is the richest clan.
     */
    private static HashMap<String, Integer> topCoin = new LinkedHashMap<>();
    private static String antlastTop = null;
    private static String lastTop = null;

    @Override
    public void run() {
        if (KingAPI.getInstance().getBank().size() > 0) {

            ArrayList<Bank> coins = new ArrayList<>(KingAPI.getInstance().getBank().values());

            sort(coins);

            topCoin.clear();

            for (Bank data : coins) {

                // Clans at zero or below are left out; a repeated clan name overwrites its value
                // but keeps its first position.
                if (data.getValue() > 0)
                    topCoin.put(data.getClan(), data.getValue());

            }

            // no clan with a positive balance
            if (topCoin.isEmpty())
                return;

            Map.Entry<String, Integer> top = topCoin.entrySet().iterator().next();

            // The first ranking only records the leader, without announcing a new king.
            if (getLastTop() == null)
                setLastTop(top.getKey());

            // Example: the leader was A and B now tops the list, so A becomes the previous leader
            // and B is crowned.
            if (!getLastTop().equals(top.getKey())) {
                setAntlastTop(getLastTop());
                setLastTop(top.getKey());
                KingAPI.getInstance().newKing(top.getKey());
            }

        }
    }

    public static void sort(List<Bank> clans) {
        Collections.sort(clans, new Comparator<Bank>() {
            @Override
            public int compare(Bank o1, Bank o2) {
                // The arguments are swapped to sort in descending order; Collections.sort is
                // stable, so equal balances keep the bank map's iteration order.
                return Float.compare(o2.getValue(), o1.getValue());
            }
        });
    }

    public static HashMap<String, Integer> getTopCoin() {
        return topCoin;
    }

    public static void setTopCoin(HashMap<String, Integer> topCoin) {
        RefreshBaltop.topCoin = topCoin;
    }

    public static String getLastTop() {
        return lastTop;
    }

    public void setLastTop(String lastTop) {
        RefreshBaltop.lastTop = lastTop;
    }

    public static String getAntlastTop() {
        return antlastTop;
    }

    public static void setAntlastTop(String antlastTop) {
        RefreshBaltop.antlastTop = antlastTop;
    }

}
