// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: boss bar colours.
package org.bukkit.boss;

public enum BarColor {
    GREEN, YELLOW, RED
}
