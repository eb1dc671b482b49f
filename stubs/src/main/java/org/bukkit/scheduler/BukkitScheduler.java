// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the scheduler. 20 ticks are one second; tick() runs what is due.
// A task never runs inside the call that schedules it: a delay of 0 runs on the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period).getTaskId();
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** Stand-in only: one server tick; due tasks run in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.nextRun > currentTick || !tasks.containsKey(task.id)) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task.id);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().log("Task #" + task.id + " generated an exception: " + e);
                e.printStackTrace();
            }
        }
    }
}
