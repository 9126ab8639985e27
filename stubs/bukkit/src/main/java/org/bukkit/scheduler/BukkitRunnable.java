// Stand-in for the Bukkit server API: a task that schedules itself; "asynchronous" tasks run on the tick as well.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    public void cancel() {
        Bukkit.getScheduler().cancelTask(taskId);
    }

    public void runTask(Plugin plugin) {
        taskId = Bukkit.getScheduler().schedule(plugin, this, 0, -1);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        runTask(plugin);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        taskId = Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }
}
