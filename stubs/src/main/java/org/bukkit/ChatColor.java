// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the colour codes that the plugin names.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), GREEN('a'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)§[0-9A-FK-ORX]", "");
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
