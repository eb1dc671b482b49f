// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a player's hook: a bite, or a catch.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerCancellableEvent {
    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }

    public enum State {
        CAUGHT_FISH, BITE
    }
}
