/*
 * Turns right-clicks with special items, recognised by their custom model data, into in-game
 * effects for participants of a running game, consuming one item per successful use. Ink bombs and
 * freeze balls are launched as snowballs tagged with metadata holding the thrower's UUID, and
 * onProjectileHit reads that tag to blind or slow the player hit, but not the thrower. The line
 * cutter stores a target-to-user pair in lineCutterTargets for 5 seconds, and onFishForLineCutter
 * cancels the target's next bite or catch in that window. Lucky bait, speed bait, trap floats and
 * beacons hand their state to PlayerData or to the GameManager's trap and beacon managers, which
 * other listeners read.
 */
package com.evralio.fishingpointbattle.listeners;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.config.ConfigManager;
import com.evralio.fishingpointbattle.game.GameManager;
import com.evralio.fishingpointbattle.game.PlayerData;
import com.evralio.fishingpointbattle.items.SpecialItemManager;
import com.evralio.fishingpointbattle.utils.MessageUtil;
import com.evralio.fishingpointbattle.utils.SoundUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * アイテム使用リスナー
 */
public class ItemListener implements Listener {

    private final FishingPointBattle plugin;
    private final ConfigManager config;
    private final GameManager gameManager;

    // 釣り糸切りの対象管理用
    private final Map<UUID, UUID> lineCutterTargets = new HashMap<>(); // 被害者 -> 使用者

    public ItemListener(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.gameManager = plugin.getGameManager();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions are ignored; both kinds of right-click count, so an
        // item works whether the player aims at air or at a block.
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
                event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (!gameManager.isGameRunning())
            return;
        if (!gameManager.isInGame(player.getUniqueId()))
            return;
        // Items without meta or custom model data can never be special items, so ordinary items
        // pass through untouched.
        if (item == null || !item.hasItemMeta())
            return;

        ItemMeta meta = item.getItemMeta();
        if (!meta.hasCustomModelData())
            return;

        int customModelData = meta.getCustomModelData();

        // Model data that matches no case leaves the switch without cancelling the event, so the
        // item keeps its normal behaviour.
        switch (customModelData) {
            case SpecialItemManager.INK_BOMB_MODEL: // イカスミ爆弾
                useInkBomb(player, item, event);
                break;
            case SpecialItemManager.FREEZE_BALL_MODEL: // フリーズボール
                useFreezeBall(player, item, event);
                break;
            case SpecialItemManager.LINE_CUTTER_MODEL: // 釣り糸切り
                useLineCutter(player, item, event);
                break;
            case SpecialItemManager.LUCKY_BAIT_MODEL: // 幸運の餌
                useLuckyBait(player, item, event);
                break;
            case SpecialItemManager.SPEED_BAIT_MODEL: // 加速の餌
                useSpeedBait(player, item, event);
                break;
            case SpecialItemManager.TRAP_FLOAT_MODEL: // 罠の浮き
                useTrapFloat(player, item, event);
                break;
            case SpecialItemManager.FISH_BEACON_MODEL: // 釣りビーコン
                useFishBeacon(player, item, event);
                break;
        }
    }

    // イカスミ爆弾使用
    private void useInkBomb(Player player, ItemStack item, PlayerInteractEvent event) {
        // Cancelling keeps the vanilla right-click use from happening alongside the throw.
        event.setCancelled(true);

        // スノーボールとして投げる
        org.bukkit.entity.Snowball projectile = player.launchProjectile(org.bukkit.entity.Snowball.class);
        // The thrower's UUID is stored as a string because onProjectileHit compares it with the
        // hit player's UUID string to skip self-hits.
        projectile.setMetadata("inkBomb", new FixedMetadataValue(plugin, player.getUniqueId().toString()));

        // One item is consumed per throw, whether or not the snowball hits anyone.
        item.setAmount(item.getAmount() - 1);
        SoundUtil.playThrow(player);
    }

    // フリーズボール使用
    private void useFreezeBall(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        org.bukkit.entity.Snowball projectile = player.launchProjectile(org.bukkit.entity.Snowball.class);
        // Uses the same tag scheme as the ink bomb under a different key, which is how
        // onProjectileHit tells the two snowballs apart.
        projectile.setMetadata("freezeBall", new FixedMetadataValue(plugin, player.getUniqueId().toString()));

        item.setAmount(item.getAmount() - 1);
        SoundUtil.playThrow(player);
    }

    // 釣り糸切り使用（最も近い釣り中プレイヤーを狙う）
    private void useLineCutter(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        // 最も近い釣り中プレイヤーを探す
        Player target = findNearestFishingPlayer(player, 10);

        // If no other rod-holding participant is within 10 blocks, the method returns before
        // consuming the item.
        if (target == null) {
            MessageUtil.send(player, "§c周囲に釣り中のプレイヤーがいません。");
            return;
        }

        // 釣り糸切り状態を設定
        lineCutterTargets.put(target.getUniqueId(), player.getUniqueId());

        // 5秒後にリセット
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // 100 ticks is 5 seconds at 20 ticks per second. The two-argument remove deletes the
            // entry only if it still maps to this user, so a newer cutter placed on the same
            // target by another player survives; each target holds one pending cutter at a time.
            lineCutterTargets.remove(target.getUniqueId(), player.getUniqueId());
        }, 100L);

        // The item is spent on locking a target, even if that target gets no bite before the entry
        // expires.
        item.setAmount(item.getAmount() - 1);
        MessageUtil.send(player, "§a" + target.getName() + " §7の釣り糸を狙っています...");
        SoundUtil.playItemUse(player);
    }

    // 幸運の餌使用
    private void useLuckyBait(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        PlayerData playerData = gameManager.getPlayerData(player.getUniqueId());
        if (playerData == null)
            return;

        // すでに効果がかかっている場合は使用できない
        if (playerData.hasLuckyBait()) {
            // Refusing here leaves the item unconsumed because the decrement comes later; only one
            // lucky bait can be pending at a time.
            MessageUtil.send(player, "§c既に幸運の餌の効果がかかっています。");
            return;
        }

        // FishingListener reads this flag on the player's next catch and clears it once a rare
        // swap happens.
        playerData.setLuckyBait(true);
        item.setAmount(item.getAmount() - 1);

        MessageUtil.send(player, config.getMessage("lucky-bait-used"));
        SoundUtil.playItemUse(player);
        MessageUtil.sendTitle(player, "", "§6🍀 次の釣りはレア確定！", 5, 40, 10);
    }

    // 加速の餌使用
    private void useSpeedBait(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        PlayerData playerData = gameManager.getPlayerData(player.getUniqueId());
        if (playerData == null)
            return;

        int duration = config.getSpeedBaitDuration(); // 秒
        // The duration is in seconds and is reused for ticks (×20, e.g. 30 becomes 600), for the
        // end time in milliseconds and for the messages; potion amplifiers count from 0, so a
        // configured level of 1 is passed as amplifier 0.
        int luckLevel = config.getSpeedBaitLuckLevel();

        // Luck効果を付与（釣り確率アップ）
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(
                org.bukkit.potion.PotionEffectType.LUCK,
                duration * 20,
                luckLevel - 1,
                false, true));

        // PlayerDataに効果の終了時刻を記録
        playerData.setSpeedBoostEndTime(System.currentTimeMillis() + duration * 1000L);

        item.setAmount(item.getAmount() - 1);

        MessageUtil.send(player, config.getMessage("speed-bait-used",
                Map.of("seconds", String.valueOf(duration))));
        SoundUtil.playItemUse(player);
        MessageUtil.sendTitle(player, "", "§a⚡ " + duration + "秒間釣りやすくなる！", 5, 40, 10);
    }

    // 罠の浮き使用
    private void useTrapFloat(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        // プレイヤーの位置にトラップを設置
        gameManager.getTrapManager().placeTrap(player.getLocation(), player.getUniqueId());

        // The trap sits at the user's current location under their UUID; PlayerListener calls
        // TrapManager.checkTrap on every move of an in-game player.
        item.setAmount(item.getAmount() - 1);
        MessageUtil.send(player, config.getMessage("trap-placed"));
        SoundUtil.playTrapPlace(player);
    }

    // 釣りビーコン使用
    private void useFishBeacon(Player player, ItemStack item, PlayerInteractEvent event) {
        event.setCancelled(true);

        // ビーコンを設置
        gameManager.getBeaconManager().placeBeacon(player.getLocation(), player.getUniqueId());

        // The beacon is registered with the player's location and UUID; FishingListener asks the
        // BeaconManager for a multiplier at each catcher's location.
        item.setAmount(item.getAmount() - 1);
        MessageUtil.send(player, config.getMessage("beacon-placed"));
        SoundUtil.playBeaconPlace(player);
    }

    // スノーボール命中処理
    @EventHandler
    public void onProjectileHit(org.bukkit.event.entity.ProjectileHitEvent event) {
        // Only snowballs that hit a player in the running game matter; untagged snowballs fall
        // through both tag checks with no effect.
        if (!(event.getEntity() instanceof org.bukkit.entity.Snowball snowball))
            return;
        if (!(event.getHitEntity() instanceof Player target))
            return;

        if (!gameManager.isGameRunning())
            return;
        if (!gameManager.isInGame(target.getUniqueId()))
            return;

        // イカスミ爆弾
        if (snowball.hasMetadata("inkBomb")) {
            String throwerUUID = snowball.getMetadata("inkBomb").get(0).asString();
            // A thrower hit by their own bomb gets no effect, though the item was already spent
            // when it was thrown.
            if (!throwerUUID.equals(target.getUniqueId().toString())) {
                int duration = config.getInkBombDuration();
                // Seconds become ticks by ×20; amplifier 0 is the first level of blindness, and
                // the two false flags mean not ambient and no particles.
                target.addPotionEffect(new org.bukkit.potion.PotionEffect(
                        org.bukkit.potion.PotionEffectType.BLINDNESS,
                        duration * 20, 0, false, false));
                SoundUtil.playHit(target);
                MessageUtil.send(target, config.getMessage("hit-by-ink"));
            }
            // Returning here stops an ink-tagged snowball from also being checked for the freeze
            // tag.
            return;
        }

        // フリーズボール
        if (snowball.hasMetadata("freezeBall")) {
            String throwerUUID = snowball.getMetadata("freezeBall").get(0).asString();
            if (!throwerUUID.equals(target.getUniqueId().toString())) {
                int duration = config.getFreezeDuration();
                // Applies slowness at amplifier 255 for the configured seconds, converted to ticks
                // by ×20, with no particles.
                target.addPotionEffect(new org.bukkit.potion.PotionEffect(
                        org.bukkit.potion.PotionEffectType.SLOWNESS,
                        duration * 20, 255, false, false));
                SoundUtil.playHit(target);
                MessageUtil.send(target, config.getMessage("hit-by-freeze"));
            }
        }
    }

    // 釣り糸切り効果（PlayerFishEventで検知してキャンセル）
    // LOW runs before FishingListener.onFish (NORMAL), which passes over the cancelled catch.
    @EventHandler(priority = EventPriority.LOW)
    public void onFishForLineCutter(org.bukkit.event.player.PlayerFishEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // A player with no pending cutter is left alone, and other fishing states, such as
        // casting, leave the entry in place.
        if (lineCutterTargets.containsKey(playerUUID)) {
            if (event.getState() == org.bukkit.event.player.PlayerFishEvent.State.CAUGHT_FISH ||
                    event.getState() == org.bukkit.event.player.PlayerFishEvent.State.BITE) {

                event.setCancelled(true);
                // Removing the entry means one cutter cancels only the first bite or catch in its
                // window.
                lineCutterTargets.remove(playerUUID);
                SoundUtil.playHit(player);
                MessageUtil.send(player, config.getMessage("line-cut"));
            }
        }
    }

    // 最も近い釣り中プレイヤーを探す
    private Player findNearestFishingPlayer(Player source, double maxDistance) {
        Player nearest = null;
        // Starts at maxDistance, so it is both the search bound and the running minimum; the
        // strict comparison below excludes a player exactly at the limit and keeps the first found
        // of two equally near players.
        double nearestDistance = maxDistance;

        for (Player player : gameManager.getGamePlayers()) {
            if (player.equals(source))
                continue;

            // 釣り竿を持っているか確認
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            // Whether a player counts as fishing is judged only by a fishing rod in the main hand,
            // not by an active hook.
            if (mainHand.getType() != Material.FISHING_ROD)
                continue;

            double distance = source.getLocation().distance(player.getLocation());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = player;
            }
        }

        return nearest;
    }
}
