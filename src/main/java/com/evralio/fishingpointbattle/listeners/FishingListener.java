/*
 * Scores each fish caught by a participant in a running game, turning the caught item into points,
 * bonuses and feedback. onFish first applies a pending lucky-bait swap, then looks up base points
 * for the material that may have been swapped. A zero value ends scoring, and the catch may become
 * a special item instead. Scored catches update the combo state in PlayerData and multiply the
 * base points by the combo, golden-time, fish-spot and beacon multipliers. The result is reported
 * through sounds, a broadcast for rare catches, an action bar and a combo title, with a final 5%
 * chance of an extra special item.
 */
package com.evralio.fishingpointbattle.listeners;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.config.ConfigManager;
import com.evralio.fishingpointbattle.game.GameManager;
import com.evralio.fishingpointbattle.game.PlayerData;
import com.evralio.fishingpointbattle.items.SpecialItemManager;
import com.evralio.fishingpointbattle.utils.LocationUtil;
import com.evralio.fishingpointbattle.utils.MessageUtil;
import com.evralio.fishingpointbattle.utils.SoundUtil;

import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 釣りイベントリスナー
 */
public class FishingListener implements Listener {

    private final FishingPointBattle plugin;
    private final ConfigManager config;
    private final GameManager gameManager;
    private final SpecialItemManager specialItemManager;
    /**
     * Shared across all catches; it only drives the 5% bonus item roll at the end of onFish.
     */
    private final Random random = new Random();

    public FishingListener(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.gameManager = plugin.getGameManager();
        // This listener owns its own SpecialItemManager and uses it for both the zero-point
        // replacement and the random bonus item.
        this.specialItemManager = new SpecialItemManager(plugin);
    }

    /**
     * Because of ignoreCancelled, a catch already cancelled by an earlier handler, such as the
     * line cutter, is never scored here.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        Player player = event.getPlayer();

        // ゲーム中か確認
        if (!gameManager.isGameRunning()) return;

        // 参加者か確認
        if (!gameManager.isInGame(player.getUniqueId())) return;

        // 魚が釣れたか確認
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;

        // Hooking anything other than a dropped item, such as an entity, earns nothing.
        if (!(event.getCaught() instanceof Item caughtItem)) return;

        ItemStack itemStack = caughtItem.getItemStack();

        PlayerData playerData = gameManager.getPlayerData(player.getUniqueId());
        // Without PlayerData there is nothing to score into, so the catch is left as it is.
        if (playerData == null) return;

        // 幸運の餌の効果
        if (playerData.hasLuckyBait()) {
            // レアアイテムに置き換え
            Set<Material> rareItems = config.getRareItems();
            if (!rareItems.isEmpty()) {
                // Takes whichever material the set's iterator yields first, so the rare item given
                // depends on the set's iteration order, not on chance.
                Material rareMaterial = rareItems.iterator().next();
                itemStack.setType(rareMaterial);
                itemStack.setAmount(1);
                caughtItem.setItemStack(itemStack);
                // The bait is spent only when a swap happened; with an empty rare list it stays
                // active for the next catch.
                playerData.consumeLuckyBait();

                MessageUtil.send(player, "§6🍀 幸運の餌効果でレアアイテムが釣れた！");
            }
        }

        // ポイント取得
        int basePoints = config.getPoints(itemStack.getType());
        // A material with no configured points is not scored, and the method returns before the
        // combo code, so the combo count and last fish time stay as they were.
        if (basePoints == 0) {
            // 特殊アイテムの可能性をチェック
            ItemStack specialItem = specialItemManager.tryGetSpecialItem();
            if (specialItem != null) {
                // Replaces the hooked drop itself, so the player reels in the special item; if
                // tryGetSpecialItem returns null, the original unscored item is kept.
                caughtItem.setItemStack(specialItem);
                SoundUtil.playSpecialItemGet(player);
                MessageUtil.send(player, config.getMessage("item-get",
                        Map.of("item", specialItem.getItemMeta().getDisplayName())));
            }
            return;
        }

        // コンボ計算
        long comboTimeout = config.getComboTimeout() * 1000L;
        // A catch within the timeout of the previous one extends the combo; otherwise the combo
        // restarts at 1, so the first catch of a streak is combo 1.
        if (playerData.isComboActive(comboTimeout)) {
            playerData.incrementCombo();
        } else {
            playerData.setCombo(1);
        }
        // Updated after the check so that the next catch measures its gap from this one.
        playerData.updateLastFishTime();

        int combo = playerData.getCombo();

        // 有効なボーナス倍率を計算
        double comboMultiplier = config.getComboMultiplier(combo);
        // A multiplier of 1.0 is neutral, so each inactive bonus leaves the product unchanged.
        double goldenMultiplier = gameManager.isGoldenTimeActive() ? config.getGoldenTimeMultiplier() : 1.0;

        // スポットボーナスチェック
        double fishSpotMultiplier = 1.0;
        Location fishSpotLoc = config.getFishSpotLocation();
        if (fishSpotLoc != null && LocationUtil.isWithinRadius(
                fishSpotLoc, player.getLocation(), config.getFishSpotRadius())) {
            fishSpotMultiplier = config.getFishSpotBonus();
        }

        // ビーコンボーナスをチェック（プレイヤー単位）
        double beaconMultiplier = gameManager.getBeaconManager().getBeaconBonus(player.getLocation());
        // Kept as a flag because the action bar names the beacon bonus without showing its factor.
        boolean hasBeaconBonus = beaconMultiplier > 1.0;

        // 最終ポイント
        double totalMultiplier = comboMultiplier * goldenMultiplier * fishSpotMultiplier * beaconMultiplier;
        // The result is rounded up, so any fractional bonus still gains a point. For example, base
        // 7 with a 1.5 combo multiplier gives 10.5, which is awarded as 11. The 1e-9 keeps a
        // whole product that floating point puts just above (117.00000000000001) at 117.
        int finalPoints = (int) Math.ceil(basePoints * totalMultiplier - 1e-9);

        playerData.addPoints(finalPoints);

        // 効果音
        SoundUtil.playFishCatch(player);
        if (combo >= 3) {
            SoundUtil.playCombo(player, combo);
        }

        // レアキャッチ判定
        boolean isRare = config.isRareItem(itemStack.getType());
        // Rarity is checked on the final material, so a lucky-bait swap to a rare item is also
        // announced to everyone.
        if (isRare) {
            SoundUtil.playRareCatch(player);
            // 全体アナウンス
            String itemName = itemStack.hasItemMeta() && itemStack.getItemMeta().hasDisplayName()
                    ? itemStack.getItemMeta().getDisplayName() : itemStack.getType().name();
            // Uses the item's custom display name if it has one, otherwise the material's enum
            // name.
            Bukkit.broadcastMessage(MessageUtil.getPrefix() +
                    config.getMessage("rare-catch", Map.of(
                            "player", player.getName(),
                            "item", itemName)));
        }

        // アクションバー表示
        StringBuilder message = new StringBuilder();
        message.append("§a🎣 +").append(finalPoints).append("ポイント");

        // ボーナス表示（乗算すべてを表示）
        if (totalMultiplier > 1.0) {
            // The bracket appears only when the combined product exceeds 1.0; e.g. combo 1.5 with
            // golden time 2.0 shows "(コンボx1.5 GTx2.0)", while spot and beacon appear as bare
            // labels.
            message.append(" §7(");
            if (comboMultiplier > 1.0) {
                message.append("§dコンボx").append(String.format("%.1f", comboMultiplier));
            }
            if (goldenMultiplier > 1.0) {
                // A space is needed only between the two factor tags; the spot and beacon tags
                // already carry a leading space.
                if (comboMultiplier > 1.0)
                    message.append(" ");
                message.append("§6GTx").append(String.format("%.1f", goldenMultiplier));
            }
            if (fishSpotMultiplier > 1.0) {
                message.append(" §3スポット");
            }
            if (hasBeaconBonus) {
                message.append(" §bビーコン");
            }
            message.append("§7)");
        }

        // Read after addPoints, so the shown total includes this catch.
        message.append(" §8| 合計: §b").append(playerData.getPoints());
        MessageUtil.sendActionBar(player, message.toString());

        // コンボ表示
        if (combo >= 3) {
            MessageUtil.sendTitle(player, "", "§d🔥 " + combo + "コンボ！", 5, 20, 5);
        }

        // 特殊アイテム（ランダム）
        if (random.nextInt(100) < 5) { // 5%
            ItemStack specialItem = specialItemManager.tryGetSpecialItem();
            if (specialItem != null) {
                player.getInventory().addItem(specialItem);
                SoundUtil.playSpecialItemGet(player);
                MessageUtil.send(player, config.getMessage("item-get",
                        Map.of("item", specialItem.getItemMeta().getDisplayName())));
            }
        }
    }
}
