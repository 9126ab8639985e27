/*
 * A scheduled task whose every run calls CoinManager's saveBanks on the shared instance.
 */
package me.ulrich.king.tasks;

import me.ulrich.king.manager.CoinManager;

import org.bukkit.scheduler.BukkitRunnable;

public class SaveBanks extends BukkitRunnable {
    @Override
    public void run() {
        CoinManager.getInstance().saveBanks();
    }
}
