/*
 * Holds one player's state for a match: points, combo count, last catch time, a lucky-bait flag, a
 * speed-boost end time and a saved inventory array. Times are wall-clock milliseconds from
 * System.currentTimeMillis. The combo and speed-boost checks compare against the current time when
 * they are called, not on a timer.
 */
package com.evralio.fishingpointbattle.game;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class PlayerData {
    
    private final UUID uuid;
    private int points;
    private int combo;                  // 現在のコンボ数
    private long lastFishTime;         // 最後に釣った時刻（ミリ秒）
    private boolean hasLuckyBait;      // ラッキーベイト効果があるか
    private long speedBoostEndTime;    // スピードブースト終了時刻
    private ItemStack[] savedInventory; // 事前インベントリ

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.points = 0;
        this.combo = 0;
        this.lastFishTime = 0;
        this.hasLuckyBait = false;
        this.speedBoostEndTime = 0;
        this.savedInventory = null;
    }

    // ========== 基本情報 ==========

    public UUID getUuid() {
        return uuid;
    }

    // ========== ポイント ==========

    public int getPoints() {
        return points;
    }

    /**
     * Has no bounds; a negative amount lowers the score.
     */
    public void addPoints(int amount) {
        this.points += amount;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    // ========== コンボ ==========

    public int getCombo() {
        return combo;
    }

    public void incrementCombo() {
        this.combo++;
    }

    public void resetCombo() {
        this.combo = 0;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    // ========== 最終釣り時刻 ==========

    public long getLastFishTime() {
        return lastFishTime;
    }

    public void setLastFishTime(long lastFishTime) {
        this.lastFishTime = lastFishTime;
    }

    public void updateLastFishTime() {
        this.lastFishTime = System.currentTimeMillis();
    }

    /**
     * コンボが有効か（指定ミリ秒以内に釣ったか）
     */
    public boolean isComboActive(long timeoutMillis) {
        // Zero means no catch yet, so no combo is active before the first one. Example: with a
        // 3000 ms timeout, a catch 2000 ms ago is active, and one 3000 ms ago is not.
        if (lastFishTime == 0) return false;
        return (System.currentTimeMillis() - lastFishTime) < timeoutMillis;
    }

    // ========== ラッキーベイト ==========

    public boolean hasLuckyBait() {
        return hasLuckyBait;
    }

    public void setLuckyBait(boolean hasLuckyBait) {
        this.hasLuckyBait = hasLuckyBait;
    }

    public void consumeLuckyBait() {
        this.hasLuckyBait = false;
    }

    // ========== スピードブースト ==========

    public long getSpeedBoostEndTime() {
        return speedBoostEndTime;
    }

    public void setSpeedBoostEndTime(long endTime) {
        this.speedBoostEndTime = endTime;
    }

    public boolean hasSpeedBoost() {
        // Active only before the end time; the starting end time of 0 reads as no boost.
        return System.currentTimeMillis() < speedBoostEndTime;
    }

    public long getSpeedBoostRemainingTime() {
        long remaining = speedBoostEndTime - System.currentTimeMillis();
        // Clamped so that an expired boost reports 0 rather than a negative value.
        return remaining > 0 ? remaining : 0;
    }

    // ========== インベントリ保存 ==========

    public ItemStack[] getSavedInventory() {
        return savedInventory;
    }

    public void setSavedInventory(ItemStack[] inventory) {
        // Keeps the array reference exactly as given, and null clears it.
        this.savedInventory = inventory;
    }

    public boolean hasSavedInventory() {
        return savedInventory != null;
    }

    // ========== リセット ==========

    public void reset() {
        // Returns points, combo, catch time and both bonuses to the values the constructor gives
        // them; uuid is untouched.
        this.points = 0;
        this.combo = 0;
        this.lastFishTime = 0;
        this.hasLuckyBait = false;
        this.speedBoostEndTime = 0;
        // savedInventoryはリセットしない
    }

    @Override
    public String toString() {
        // Shows only the first 8 characters of the UUID string.
        return String.format("PlayerData{uuid=%s, points=%d, combo=%d, luckyBait=%s, speedBoost=%s}",
            uuid.toString().substring(0, 8), points, combo, hasLuckyBait, hasSpeedBoost());
    }
}
