// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a player disconnects.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
