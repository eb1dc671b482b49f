// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SOLID
}
