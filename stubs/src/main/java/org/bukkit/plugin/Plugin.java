// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
