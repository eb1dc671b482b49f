/*
 * Reads the plugin's Bukkit configuration and exposes typed game settings, each with a fallback
 * default. The constructor caches the plugin's FileConfiguration and parses four sections into
 * in-memory collections: point values, rare materials, combo multipliers and special item rates.
 * Those collections keep the values present when the object was built. Every other getter reads
 * the configuration again on each call. Location reads and writes share the "locations.<key>"
 * layout, and setLocation saves to disk straight away.
 */
package com.evralio.fishingpointbattle.config;

import com.evralio.fishingpointbattle.FishingPointBattle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final FishingPointBattle plugin;
    private final FileConfiguration config;
    /**
     * Material to point value, parsed from the "points" section; materials not listed score 0
     * through getPoints.
     */
    private final Map<Material, Integer> pointMap;
    private final Set<Material> rareItems;

    // コンボ設定
    private final Map<String, Double> comboMultipliers;

    // 特殊アイテム設定
    private final Map<String, Integer> specialItemDropRates;

    public ConfigManager(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.pointMap = new HashMap<>();
        this.rareItems = new HashSet<>();
        // A TreeMap sorts its keys as strings, so "10" comes before "5"; getComboMultiplier does
        // not depend on this order.
        this.comboMultipliers = new TreeMap<>();
        this.specialItemDropRates = new HashMap<>();

        // Each loader clears its collection before filling it, so the collections must already
        // exist, as they do after the lines above.
        loadPointMap();
        loadRareItems();
        loadComboMultipliers();
        loadSpecialItemDropRates();
    }

    // ===== 基本設定 =====

    public int getDefaultDuration() {
        return config.getInt("game.default-duration", 5);
    }

    public int getMinPlayers() {
        return config.getInt("game.min-players", 2);
    }

    public int getCountdownSeconds() {
        return config.getInt("game.countdown-seconds", 5);
    }

    // ===== コンボシステム =====

    public int getComboTimeout() {
        return config.getInt("combo.timeout-seconds", 10);
    }

    private void loadComboMultipliers() {
        comboMultipliers.clear();
        ConfigurationSection section = config.getConfigurationSection("combo.multipliers");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                // Keys stay raw strings and are parsed later by Integer.parseInt, so a non-numeric
                // key makes every getComboMultiplier call throw NumberFormatException.
                comboMultipliers.put(key, section.getDouble(key));
            }
        }
    }

    /**
     * Returns the multiplier of the largest threshold not above combo. With keys "3"=1.2, "5"=1.5
     * and "10"=2.0, combo 7 visits "10" (skipped), then "3" (taken, best 3), then "5" (taken, best
     * 5), giving 1.5. A combo below every threshold, or an empty section, gives 1.0.
     */
    public double getComboMultiplier(int combo) {
        double multiplier = 1.0;
        // キーは文字列順に並ぶため、到達した最大のしきい値を記録する
        int bestThreshold = Integer.MIN_VALUE;
        for (Map.Entry<String, Double> entry : comboMultipliers.entrySet()) {
            int threshold = Integer.parseInt(entry.getKey());
            if (combo >= threshold && threshold > bestThreshold) {
                bestThreshold = threshold;
                multiplier = entry.getValue();
            }
        }
        return multiplier;
    }

    // ===== ゴールデンタイム =====

    public boolean isGoldenTimeEnabled() {
        return config.getBoolean("golden-time.enabled", true);
    }

    public int getGoldenTimeDuration() {
        return config.getInt("golden-time.duration-seconds", 30);
    }

    public double getGoldenTimeMultiplier() {
        return config.getDouble("golden-time.multiplier", 2.0);
    }

    // ===== フィッシュスポット =====

    public int getFishSpotRadius() {
        return config.getInt("fish-spot.radius", 5);
    }

    public double getFishSpotBonus() {
        return config.getDouble("fish-spot.bonus-multiplier", 1.5);
    }

    // ===== ポイント設定 =====

    private void loadPointMap() {
        pointMap.clear();
        ConfigurationSection pointsSection = config.getConfigurationSection("points");
        if (pointsSection != null) {
            for (String key : pointsSection.getKeys(false)) {
                try {
                    // Keys are upper-cased, so "cod" resolves to COD; names that match no Material
                    // are dropped without a message.
                    Material material = Material.valueOf(key.toUpperCase());
                    int points = pointsSection.getInt(key);
                    pointMap.put(material, points);
                } catch (IllegalArgumentException e) {
                    // 無効なマテリアルは無視
                }
            }
        }
    }

    public int getPoints(Material material) {
        return pointMap.getOrDefault(material, 0);
    }

    public Map<Material, Integer> getPointMap() {
        // Read-only view over the live map, not a copy.
        return Collections.unmodifiableMap(pointMap);
    }

    // ===== レアアイテム =====

    private void loadRareItems() {
        rareItems.clear();
        List<String> rareItemList = config.getStringList("rare-items");
        for (String item : rareItemList) {
            try {
                // Entries are upper-cased like point keys; duplicates collapse in the set and
                // unknown names are skipped.
                Material material = Material.valueOf(item.toUpperCase());
                rareItems.add(material);
            } catch (IllegalArgumentException e) {
                // 無効なマテリアルは無視
            }
        }
    }

    public boolean isRareItem(Material material) {
        return rareItems.contains(material);
    }

    public Set<Material> getRareItems() {
        return Collections.unmodifiableSet(rareItems);
    }

    // ===== 特殊アイテムドロップ率 =====

    private void loadSpecialItemDropRates() {
        specialItemDropRates.clear();
        ConfigurationSection section = config.getConfigurationSection("special-items");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                // Keys are kept as written, with no Material check; a missing section leaves the
                // map empty.
                specialItemDropRates.put(key, section.getInt(key));
            }
        }
    }

    public int getSpecialItemDropRate(String itemKey) {
        return specialItemDropRates.getOrDefault(itemKey, 0);
    }

    public int getTotalSpecialItemDropRate() {
        // Sum of all configured rates; 0 when the section is missing or empty.
        return specialItemDropRates.values().stream().mapToInt(Integer::intValue).sum();
    }

    public Map<String, Integer> getSpecialItemDropRates() {
        return Collections.unmodifiableMap(specialItemDropRates);
    }

    // ===== アイテム効果設定 =====

    public int getInkBombDuration() {
        return config.getInt("item-effects.ink-bomb-duration", 3);
    }

    public int getFreezeDuration() {
        return config.getInt("item-effects.freeze-duration", 2);
    }

    public int getSpeedBaitDuration() {
        return config.getInt("item-effects.speed-bait-duration", 30);
    }

    public int getSpeedBaitLuckLevel() {
        return config.getInt("item-effects.speed-bait-luck-level", 2);
    }

    public int getTrapDuration() {
        return config.getInt("item-effects.trap-duration", 60);
    }

    public int getBeaconDuration() {
        return config.getInt("item-effects.beacon-duration", 45);
    }

    public double getBeaconBonus() {
        return config.getDouble("item-effects.beacon-bonus", 1.3);
    }

    // ===== 報酬設定 =====

    public Material getRewardMaterial(int place) {
        // Only places 1 to 3 map to a config path; any other place returns null before reading the
        // config.
        String path = switch (place) {
            case 1 -> "rewards.first-place.material";
            case 2 -> "rewards.second-place.material";
            case 3 -> "rewards.third-place.material";
            default -> null;
        };
        if (path == null) return null;

        try {
            // Unlike point keys, this value is not upper-cased, so a lowercase name fails valueOf
            // and falls back to EMERALD; a missing value also yields EMERALD.
            return Material.valueOf(config.getString(path, "EMERALD"));
        } catch (IllegalArgumentException e) {
            return Material.EMERALD;
        }
    }

    public int getRewardAmount(int place) {
        String path = switch (place) {
            case 1 -> "rewards.first-place.amount";
            case 2 -> "rewards.second-place.amount";
            case 3 -> "rewards.third-place.amount";
            default -> null;
        };
        // Places outside 1 to 3, and unset amounts, give 0.
        if (path == null) return 0;
        return config.getInt(path, 0);
    }

    public String getRewardName(int place) {
        String path = switch (place) {
            case 1 -> "rewards.first-place.name";
            case 2 -> "rewards.second-place.name";
            case 3 -> "rewards.third-place.name";
            default -> null;
        };
        // Places outside 1 to 3 give an empty name rather than null.
        if (path == null) return "";
        return config.getString(path, "");
    }

    // ===== その他 =====

    public String getFishingRodName() {
        return config.getString("fishing-rod.name", "§b§l大会用釣り竿");
    }

    public List<String> getFishingRodLore() {
        return config.getStringList("fishing-rod.lore");
    }

    public String getPrefix() {
        return config.getString("messages.prefix", "§b§l[釣り大会] §r");
    }

    public String getMessage(String key) {
        // A missing key returns a visible error text that contains the key, never null, so callers
        // can send the result directly.
        return config.getString("messages." + key, "§cメッセージが見つかりません: " + key);
    }

    public String getMessage(String key, Map<String, String> placeholders) {
        String message = getMessage(key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Placeholders take the form %name%, so {"player": "Steve"} turns "%player% caught"
            // into "Steve caught". Replacements run in the map's iteration order, so a value that
            // contains another token can be replaced by a later entry.
            message = message.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return message;
    }

    // ===== 座標設定 =====

    public Location getLocation(String key) {
        String path = "locations." + key;
        String worldName = config.getString(path + ".world", "");
        // An empty or missing world name means the location was never set.
        if (worldName.isEmpty()) return null;

        World world = Bukkit.getWorld(worldName);
        // The name is set but that world is not loaded, so no Location can be built.
        if (world == null) return null;

        // Missing coordinates read as 0.
        double x = config.getDouble(path + ".x");
        double y = config.getDouble(path + ".y");
        double z = config.getDouble(path + ".z");
        float yaw = (float) config.getDouble(path + ".yaw", 0);
        float pitch = (float) config.getDouble(path + ".pitch", 0);

        return new Location(world, x, y, z, yaw, pitch);
    }

    public void setLocation(String key, Location location) {
        String path = "locations." + key;
        // The location must have a world; getWorld() returning null would throw here.
        config.set(path + ".world", location.getWorld().getName());
        config.set(path + ".x", location.getX());
        config.set(path + ".y", location.getY());
        config.set(path + ".z", location.getZ());
        config.set(path + ".yaw", location.getYaw());
        config.set(path + ".pitch", location.getPitch());
        // Writes to disk on every call, so each of the five positions is saved as soon as it is
        // set.
        plugin.saveConfig();
    }

    public Location getSpawnLocation() {
        return getLocation("spawn");
    }

    public Location getLobbyLocation() {
        return getLocation("lobby");
    }

    public Location getAreaPos1() {
        return getLocation("area.pos1");
    }

    public Location getAreaPos2() {
        return getLocation("area.pos2");
    }

    public Location getFishSpotLocation() {
        return getLocation("fishspot");
    }

    public boolean isLocationSet(String key) {
        String worldName = config.getString("locations." + key + ".world", "");
        // Checks only the stored world name, so this can return true while getLocation returns
        // null because the world is not loaded.
        return !worldName.isEmpty();
    }

    public boolean areAllLocationsSet() {
        // The fish spot is not part of this check, so it can stay unset while this returns true.
        return isLocationSet("spawn") && isLocationSet("lobby") &&
               isLocationSet("area.pos1") && isLocationSet("area.pos2");
    }
}
