// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
