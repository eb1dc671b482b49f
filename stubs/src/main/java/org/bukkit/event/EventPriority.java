// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: handlers run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
