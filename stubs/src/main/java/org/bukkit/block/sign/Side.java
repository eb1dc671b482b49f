// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the sides of a sign.
package org.bukkit.block.sign;

public enum Side {
    FRONT, BACK
}
