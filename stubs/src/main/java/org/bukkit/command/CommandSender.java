// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: who types a command: a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
