/*
 * Lets players join or leave the lobby by right-clicking a sign whose front first line, with
 * colour codes stripped, matches one of the join or leave keywords, compared case-insensitively.
 * Joining requires the fpb.play permission; leaving does not.
 */
package com.evralio.fishingpointbattle.listeners;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.game.GameManager;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * 看板イベントリスナー
 */
public class SignListener implements Listener {

    private final FishingPointBattle plugin;

    private final GameManager gameManager;

    // 看板の識別用キーワード
    private static final String JOIN_SIGN_LINE = "[釣り参加]";
    /**
     * Besides these constants, onPlayerInteract accepts other join and leave keywords written
     * inline.
     */
    private static final String LEAVE_SIGN_LINE = "[釣り退出]";

    public SignListener(FishingPointBattle plugin) {
        this.plugin = plugin;

        this.gameManager = plugin.getGameManager();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        Block block = event.getClickedBlock();
        if (block == null)
            return;

        // Any other clicked block, and any sign block whose state is not a Sign, is ignored.
        if (!(block.getState() instanceof Sign sign))
            return;

        Player player = event.getPlayer();

        // 参加看板チェック
        String firstLine = ChatColor.stripColor(sign.getSide(Side.FRONT).getLine(0));
        // Only the front side's first line is read, so text on the back of a sign never triggers
        // joining or leaving.
        if (firstLine.equalsIgnoreCase(JOIN_SIGN_LINE) ||
                firstLine.equalsIgnoreCase("[FPB Join]") ||
                firstLine.equalsIgnoreCase("[釣り大会]")) {
            // The click is cancelled before the permission check, so even a refused player's click
            // is consumed.
            event.setCancelled(true);

            if (!player.hasPermission("fpb.play")) {
                player.sendMessage(plugin.getConfigManager().getPrefix() +
                        plugin.getConfigManager().getMessage("no-permission"));
                return;
            }

            gameManager.joinLobby(player);
            return;
        }

        // 退出看板チェック
        if (firstLine.equalsIgnoreCase(LEAVE_SIGN_LINE) ||
                firstLine.equalsIgnoreCase("[FPB Leave]")) {
            event.setCancelled(true);
            // Leaving needs no permission and always goes through leaveLobby, whatever the
            // player's current state.
            gameManager.leaveLobby(player);
        }
    }
}
