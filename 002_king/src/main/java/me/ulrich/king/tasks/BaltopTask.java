/*
 * Scheduled runnable that calls the KingAPI singleton's getBaltop on each run and ignores its
 * result.
 */
package me.ulrich.king.tasks;

import me.ulrich.king.api.KingAPI;

import org.bukkit.scheduler.BukkitRunnable;

public class BaltopTask extends BukkitRunnable {

    public void run() {
        KingAPI.getInstance().getBaltop();
    }
}
