// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: particles; they show nothing.
package org.bukkit;

public enum Particle {
    SPLASH, WITCH, END_ROD, DRIPPING_WATER
}
