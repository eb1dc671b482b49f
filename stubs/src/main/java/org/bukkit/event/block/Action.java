// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: what a player's click did.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
