/*
 * Static chat helpers. send, sendMessage and getPrefix ask the plugin's ConfigManager for the
 * prefix or message text on every call, so init must run first. Otherwise the null plugin field
 * throws NullPointerException. The title and action-bar helpers pass their arguments straight to
 * the player.
 */
package com.evralio.fishingpointbattle.utils;

import com.evralio.fishingpointbattle.FishingPointBattle;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Static helpers for chat, titles and the action bar. init must run before use; GameManager calls
 * it when it is built.
 */
public class MessageUtil {

    /**
     * One static reference serves every caller, and a later init call replaces it.
     */
    private static FishingPointBattle plugin;

    public static void init(FishingPointBattle plugin) {
        MessageUtil.plugin = plugin;
    }

    public static String getPrefix() {
        return plugin.getConfigManager().getPrefix();
    }

    // プレフィックス付きで送信
    public static void send(Player player, String message) {
        player.sendMessage(getPrefix() + message);
    }

    // config.yml の messages.<key> をプレフィックス付きで送信
    public static void sendMessage(Player player, String key) {
        // A key absent from config.yml still sends a line; FpbCommandTest expects it to name the
        // missing key.
        send(player, plugin.getConfigManager().getMessage(key));
    }

    // プレフィックスなしでそのまま送信
    public static void sendRaw(CommandSender sender, String message) {
        sender.sendMessage(message);
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    /**
     * Sends the same title to each player in the collection; an empty collection sends nothing.
     */
    public static void sendTitle(Collection<Player> players, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        for (Player player : players) {
            sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    public static void sendActionBar(Player player, String message) {
        player.sendActionBar(message);
    }
}
