/*
 * Turns fishing catches into points while a game is running. Each fish event is checked against
 * the game state, and the hooked item's type is looked up in a fixed score table. A positive score
 * is passed to the game's addPoints. A catch whose type is in the announce list also triggers a
 * server-wide message naming the player, their team and the item.
 */
package com.yourname.fishingpointbattle.events;

import com.yourname.fishingpointbattle.game.FishingGame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class FishingListener implements Listener {

    private final FishingGame game;
    /**
     * Maps each caught material to its score. Any material absent from the map scores 0 and is
     * never sent to the game.
     */
    private final Map<Material, Integer> pointMap = new HashMap<>();

    // 特定アイテムを全体アナウンスする対象
    private final List<Material> announceItems = Arrays.asList(
            Material.ENCHANTED_BOOK,
            Material.HEART_OF_THE_SEA,
            Material.GOLDEN_APPLE
    );

    public FishingListener(FishingGame game) {
        this.game = game;

        // 魚ごとの得点設定
        pointMap.put(Material.COD, 1);            // 通常の魚
        pointMap.put(Material.SALMON, 2);
        pointMap.put(Material.PUFFERFISH, 3);
        pointMap.put(Material.TROPICAL_FISH, 5);
        // Every announce item is also in this table at 10 points, so an announced catch always
        // scores too.
        pointMap.put(Material.HEART_OF_THE_SEA, 10); // 特殊アイテム
        pointMap.put(Material.GOLDEN_APPLE, 10);
        pointMap.put(Material.ENCHANTED_BOOK, 10);

        // 他のMaterialはデフォルトで0点
    }

    @EventHandler
    public void onFish(PlayerFishEvent e) {
        // Events that arrive while no game is running are dropped, so no points or announcements
        // happen outside a game.
        if (!game.isRunning()) return;

        Player player = e.getPlayer();
        ItemStack caught = null;

        // Only a caught entity that is a dropped item carries an ItemStack. A null or non-item
        // caught entity fails instanceof, leaves caught null and ends handling.
        if (e.getCaught() instanceof Item itemEntity) {
            caught = itemEntity.getItemStack();
        }

        if (caught == null) return;

        int points = pointMap.getOrDefault(caught.getType(), 0);
        if (points > 0) {
            game.addPoints(player, points);
        }

        // 特殊アイテムなら全体アナウンス
        if (announceItems.contains(caught.getType())) {
            // チーム名を取得
            String teamName = "チームなし";
            if (player.getScoreboard().getEntryTeam(player.getName()) != null) {
                teamName = player.getScoreboard().getEntryTeam(player.getName()).getName();
            }
            // A custom display name is shown when present; otherwise the enum name, such as
            // HEART_OF_THE_SEA, is used.
            String itemName = caught.hasItemMeta() && caught.getItemMeta().hasDisplayName()
                    ? caught.getItemMeta().getDisplayName()
                    : caught.getType().name();

            Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "🎉 " + player.getName() + " (" + teamName + ") がレアアイテム「" + itemName + "」を釣り上げました！");
        }
    }
}
