// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the materials that the plugin, its config and fishing name.
package org.bukkit;

public enum Material {
    AIR, COD, SALMON, PUFFERFISH, TROPICAL_FISH, ENCHANTED_BOOK(1), NAME_TAG, SADDLE(1), NAUTILUS_SHELL, BOW(1),
    HEART_OF_THE_SEA, GOLDEN_APPLE, FISHING_ROD(1), SHEARS(1), INK_SAC, SNOWBALL(16), SUGAR, LILY_PAD, SEA_LANTERN,
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, BONE, BOWL, LEATHER, ROTTEN_FLESH, STICK, STRING, OAK_SIGN(16);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
