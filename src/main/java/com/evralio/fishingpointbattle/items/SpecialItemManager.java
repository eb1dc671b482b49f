/*
 * Builds the seven special fishing items, rolls for a random one, and recognises them again by
 * their custom model data. tryGetSpecialItem turns the configured percentage rates into one key,
 * and createSpecialItem maps that key to a builder. Each builder sets the name, lore, model number
 * and a hidden enchantment. getItemKey reverses the mapping from model number back to the same key
 * strings, so the keys in both switches must stay in step with the config rate keys.
 */
package com.evralio.fishingpointbattle.items;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.config.ConfigManager;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SpecialItemManager {

    private final FishingPointBattle plugin;
    /**
     * Captured once at construction; every builder and every roll reads through it.
     */
    private final ConfigManager config;
    private final Random random = new Random();
    
    // カスタムモデルデータ番号（39301-39307）
    public static final int INK_BOMB_MODEL = 39301;
    public static final int FREEZE_BALL_MODEL = 39302;
    public static final int LINE_CUTTER_MODEL = 39303;
    public static final int LUCKY_BAIT_MODEL = 39304;
    public static final int SPEED_BAIT_MODEL = 39305;
    public static final int TRAP_FLOAT_MODEL = 39306;
    /**
     * isSpecialItem tests the numeric range from INK_BOMB_MODEL to this value, so the seven
     * numbers must stay contiguous.
     */
    public static final int FISH_BEACON_MODEL = 39307;
    
    public SpecialItemManager(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
    }

    public ItemStack tryGetSpecialItem() {
        // Rates and their total are read on each call, so they follow whatever the config manager
        // currently returns.
        Map<String, Integer> dropRates = config.getSpecialItemDropRates();
        int totalRate = config.getTotalSpecialItemDropRate();
        
        // The roll is 0 to 99, so rates act as percentages; a total of 100 or more always yields
        // an item.
        int roll = random.nextInt(100);
        if (roll >= totalRate) {
            return null; // 特殊アイテムなし
        }
        
        // Walks the rates cumulatively: with ink-bomb 5 then freeze-ball 3 and a total of 8, a
        // roll of 6 passes 5, stops at 8 and yields freeze-ball. Which key owns which slice
        // depends on the map's iteration order.
        int accumulated = 0;
        for (Map.Entry<String, Integer> entry : dropRates.entrySet()) {
            accumulated += entry.getValue();
            if (roll < accumulated) {
                return createSpecialItem(entry.getKey());
            }
        }
        
        // Reached when the configured total is larger than the sum of the individual rates and the
        // roll lands in the gap.
        return null;
    }

    public ItemStack createSpecialItem(String itemKey) {
        return switch (itemKey) {
            case "ink-bomb" -> createInkBomb();
            case "freeze-ball" -> createFreezeBall();
            case "line-cutter" -> createLineCutter();
            case "lucky-bait" -> createLuckyBait();
            case "speed-bait" -> createSpeedBait();
            case "trap-float" -> createTrapFloat();
            case "fish-beacon" -> createFishBeacon();
            // Unknown keys give null, which tryGetSpecialItem passes straight to its caller.
            default -> null;
        };
    }

    public ItemStack createInkBomb() {
        ItemStack item = new ItemStack(Material.INK_SAC);
        ItemMeta meta = item.getItemMeta();
        // Without meta, a plain ink sac is returned with no model number, so isSpecialItem will
        // not recognise it.
        if (meta != null) {
            meta.setDisplayName("§8§lイカスミ爆弾");
            meta.setLore(Arrays.asList(
                "§7投げつけて対象に盲目を付与",
                "§7効果時間: §f" + config.getInkBombDuration() + "秒",
                "",
                "§e右クリックで投げる"
            ));
            meta.setCustomModelData(INK_BOMB_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createFreezeBall() {
        ItemStack item = new ItemStack(Material.SNOWBALL);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§b§l凍結弾");
            meta.setLore(Arrays.asList(
                "§7投げつけて対象を凍結",
                "§7効果時間: §f" + config.getFreezeDuration() + "秒",
                "",
                "§e右クリックで投げる"
            ));
            meta.setCustomModelData(FREEZE_BALL_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createLineCutter() {
        ItemStack item = new ItemStack(Material.SHEARS);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§c§l釣り糸カッター");
            meta.setLore(Arrays.asList(
                "§7近くの釣り中プレイヤーの",
                "§7釣りをキャンセル",
                "",
                "§e右クリックで使用"
            ));
            meta.setCustomModelData(LINE_CUTTER_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createLuckyBait() {
        ItemStack item = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§6§l幸運の餌");
            meta.setLore(Arrays.asList(
                "§7次の釣りでレアアイテム確定",
                "",
                "§e右クリックで使用"
            ));
            meta.setCustomModelData(LUCKY_BAIT_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createSpeedBait() {
        ItemStack item = new ItemStack(Material.SUGAR);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§a§l加速エサ");
            meta.setLore(Arrays.asList(
                "§7釣りやすさがアップ",
                "§7効果時間: §f" + config.getSpeedBaitDuration() + "秒",
                "§7LUCKレベル: §f" + config.getSpeedBaitLuckLevel(),
                "",
                "§e右クリックで使用"
            ));
            meta.setCustomModelData(SPEED_BAIT_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createTrapFloat() {
        ItemStack item = new ItemStack(Material.LILY_PAD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§5§lトラップ浮き");
            meta.setLore(Arrays.asList(
                "§7地面に設置、踏んだ相手にスロー",
                "§7設置時間: §f" + config.getTrapDuration() + "秒",
                "",
                "§e右クリックで設置"
            ));
            meta.setCustomModelData(TRAP_FLOAT_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }
    
    public ItemStack createFishBeacon() {
        ItemStack item = new ItemStack(Material.SEA_LANTERN);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§3§l魚寄せビーコン");
            meta.setLore(Arrays.asList(
                "§7設置場所の近くで釣ると",
                "§7ポイント§f+" + (int)((config.getBeaconBonus() - 1.0) * 100) + "%§7ボーナス",
                "§7設置時間: §f" + config.getBeaconDuration() + "秒",
                "§7効果範囲: §f半径3ブロック",
                "",
                "§e右クリックで設置"
            ));
            meta.setCustomModelData(FISH_BEACON_MODEL);
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }
    
    public boolean isSpecialItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        
        ItemMeta meta = item.getItemMeta();
        if (!meta.hasCustomModelData()) return false;
        
        int cmd = meta.getCustomModelData();
        // Any item whose model number falls in the range counts, whatever its material or name.
        return cmd >= INK_BOMB_MODEL && cmd <= FISH_BEACON_MODEL;
    }
    
    public String getItemKey(ItemStack item) {
        if (!isSpecialItem(item)) return null;
        
        // isSpecialItem above has already confirmed that the meta carries model data.
        int cmd = item.getItemMeta().getCustomModelData();
        return switch (cmd) {
            case INK_BOMB_MODEL -> "ink-bomb";
            case FREEZE_BALL_MODEL -> "freeze-ball";
            case LINE_CUTTER_MODEL -> "line-cutter";
            case LUCKY_BAIT_MODEL -> "lucky-bait";
            case SPEED_BAIT_MODEL -> "speed-bait";
            case TRAP_FLOAT_MODEL -> "trap-float";
            case FISH_BEACON_MODEL -> "fish-beacon";
            // Not reached for numbers that pass isSpecialItem while the constants stay contiguous,
            // but required because a switch expression on an int must be exhaustive.
            default -> null;
        };
    }
}
