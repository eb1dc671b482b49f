// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: something that happens in the game.
package org.bukkit.event;

public abstract class Event {
}
