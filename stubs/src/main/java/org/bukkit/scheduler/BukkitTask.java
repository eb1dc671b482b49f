// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();
}
