// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: enchantments.
package org.bukkit.enchantments;

public enum Enchantment {
    LURE, LUCK_OF_THE_SEA, UNBREAKING
}
