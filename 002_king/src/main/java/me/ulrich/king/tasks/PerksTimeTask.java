/*
 * Scheduled runnable that calls the PerksAPI singleton's checkPerksTime each time the scheduler
 * fires it.
 */
package me.ulrich.king.tasks;

import me.ulrich.king.api.PerksAPI;

import org.bukkit.scheduler.BukkitRunnable;

public class PerksTimeTask extends BukkitRunnable {

    public void run() {
        PerksAPI.getInstance().checkPerksTime();
    }
}
