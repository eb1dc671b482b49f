// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: an event that a handler can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
