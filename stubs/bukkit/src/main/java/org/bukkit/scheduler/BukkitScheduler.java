// Stand-in for the Bukkit server API: a tick counter that runs the tasks due on each tick, in the order they were scheduled.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private static final class Task {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(int id, Plugin plugin, Runnable runnable, long next, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    /** A delay below one tick runs on the next tick; a period of -1 runs once. */
    public int schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task entry = new Task(nextId++, plugin, task, currentTick + Math.max(1, delay), period < 0 ? -1 : Math.max(1, period));
        tasks.add(entry);
        return entry.id;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Advances one tick; a task that throws is reported and the others still run. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next > currentTick || !tasks.contains(task)) {
                continue;
            }
            if (task.period < 0) {
                tasks.remove(task);
            } else {
                task.next += task.period;
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                System.out.println("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception");
                e.printStackTrace();
            }
        }
    }
}
