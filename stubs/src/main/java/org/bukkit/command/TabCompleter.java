// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: completes a command's arguments.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
