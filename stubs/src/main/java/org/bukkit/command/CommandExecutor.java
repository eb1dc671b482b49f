// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
