// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: (stand-in only) the cancelled flag that the cancellable player events share.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

abstract class PlayerCancellableEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    PlayerCancellableEvent(Player player) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
