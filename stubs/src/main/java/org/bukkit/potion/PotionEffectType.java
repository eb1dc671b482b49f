// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
    LUCK, SLOWNESS, BLINDNESS
}
