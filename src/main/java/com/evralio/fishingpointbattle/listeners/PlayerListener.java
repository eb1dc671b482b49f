/*
 * Keeps game membership and traps in step with player activity. A participant who quits is removed
 * from the lobby or game they are in, and every move by an in-game player during a running game is
 * handed to the TrapManager.
 */
package com.evralio.fishingpointbattle.listeners;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.game.GameManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * プレイヤーイベントリスナー
 */
public class PlayerListener implements Listener {

    private final FishingPointBattle plugin;
    private final GameManager gameManager;

    public PlayerListener(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.gameManager = plugin.getGameManager();
    }

    /**
     * プレイヤー退出時処理
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // The lobby is checked before the game, and a participant in neither is left untouched.
        if (gameManager.isParticipant(player.getUniqueId())) {
            if (gameManager.isInLobby(player.getUniqueId())) {
                gameManager.leaveLobby(player);
            } else if (gameManager.isInGame(player.getUniqueId())) {
                gameManager.leaveGame(player);
            }
        }
    }

    /**
     * 移動時のトラップ判定
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Only players in the running game step on traps; checkTrap skips the trap's own owner.
        if (gameManager.isGameRunning() && gameManager.isInGame(player.getUniqueId())) {
            // PlayerMoveEvent also fires when a player only turns their head, so this check runs
            // very often.
            gameManager.getTrapManager().checkTrap(player);
        }
    }
}
