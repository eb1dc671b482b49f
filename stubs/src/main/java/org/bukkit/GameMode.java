// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: game modes.
package org.bukkit;

public enum GameMode {
    SURVIVAL, ADVENTURE
}
