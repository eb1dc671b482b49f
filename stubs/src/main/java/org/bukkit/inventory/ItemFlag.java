// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: flags that hide parts of an item's tooltip.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_UNBREAKABLE
}
