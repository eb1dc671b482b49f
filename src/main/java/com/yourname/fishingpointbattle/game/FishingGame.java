/*
 * Runs one timed fishing contest and keeps its scores. startGame sets the running flag, seeds a
 * zero score for every main-scoreboard team and schedules a once-per-second countdown. addPoints
 * adds to a UUID-keyed player total and a name-keyed team total. stopGame, called by the countdown
 * at zero or directly, cancels the task and broadcasts team and player rankings. It then gives
 * diamonds to online members of the top team and to the top player, and clears both maps for the
 * next game.
 */
package com.yourname.fishingpointbattle.game;

import com.evralio.fishingpointbattle.FishingPointBattle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class FishingGame {

    private final FishingPointBattle plugin;
    private boolean running = false;
    private int remainingTime = 0;
    /**
     * Holds the countdown's scheduler id so stopGame can cancel it; -1 means nothing has been
     * scheduled yet.
     */
    private int taskId = -1;

    private final Map<UUID, Integer> playerPoints = new HashMap<>();
    private final Map<String, Integer> teamPoints = new HashMap<>();

    public FishingGame(FishingPointBattle plugin) {
        this.plugin = plugin;
    }

    public boolean isRunning() {
        return running;
    }

    public void startGame(int minutes) {
        if (running) return;

        running = true;
        remainingTime = minutes * 60;

        Bukkit.broadcastMessage(ChatColor.GREEN + "🎣 Fishing Point Battle を開始します！ 制限時間: " + minutes + "分");

        // チームポイント初期化
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Team team : sb.getTeams()) {
            // Seeding every team with 0 keeps teams that catch nothing in the final ranking, and
            // lets a winner still be picked when nobody scored.
            teamPoints.put(team.getName(), 0);
        }

        // タイマー開始
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            // Runs every 20 ticks after a 20-tick delay. For a one-minute game, the first run
            // announces 60 and decrements to 59. Announcements then fall on whole minutes and on
            // every second from 10 down. The run that sees 0 announces it and calls stopGame
            // instead of decrementing.
            if (remainingTime % 60 == 0 || remainingTime <= 10) {
                Bukkit.broadcastMessage(ChatColor.YELLOW + "残り " + remainingTime + " 秒");
            }

            if (remainingTime <= 0) {
                stopGame();
                return;
            }
            remainingTime--;
        }, 20L, 20L);
    }

    public void stopGame() {
        if (!running) return;
        running = false;
        // This also stops the repeating task when stopGame is called from inside it at zero.
        Bukkit.getScheduler().cancelTask(taskId);

        Bukkit.broadcastMessage(ChatColor.RED + "🎣 Fishing Point Battle 終了！");

        // =========================
        // チーム順位
        // =========================
        Bukkit.broadcastMessage(ChatColor.GOLD + "===== チームポイント =====");
        teamPoints.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(entry -> Bukkit.broadcastMessage(ChatColor.AQUA + entry.getKey() + ": " + entry.getValue() + " ポイント"));

        // 勝利チーム報酬
        String winningTeam = teamPoints.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        // winningTeam is null only when teamPoints is empty. Among tied teams, the one kept
        // depends on HashMap iteration order.
        if (winningTeam != null) {
            Bukkit.broadcastMessage(ChatColor.GREEN + "🏆 勝利チーム: " + winningTeam);

            Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
            Team team = sb.getTeam(winningTeam);
            if (team != null) {
                for (String entry : team.getEntries()) {
                    // getPlayerExact finds only an online player of that exact name, so offline
                    // members are skipped.
                    Player p = Bukkit.getPlayerExact(entry);
                    if (p != null) {
                        ItemStack reward = new ItemStack(Material.DIAMOND, 1);
                        ItemMeta meta = reward.getItemMeta();
                        if (meta != null) {
                            meta.setDisplayName("１ポイント");
                            reward.setItemMeta(meta);
                        }
                        // インベントリに直接追加
                        p.getInventory().addItem(reward);
                        p.sendMessage(ChatColor.GOLD + "🎁 勝利チーム報酬を受け取りました！");
                    }
                }
            }
        }

        // =========================
        // 個人成績ランキング
        // =========================
        Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "===== 個人成績ランキング =====");
        List<Map.Entry<UUID, Integer>> sortedPlayers = playerPoints.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .collect(Collectors.toList());

        // Rank advances for every entry, including offline players who are not printed, so each
        // printed rank reflects the player's position among all scorers.
        int rank = 1;
        for (Map.Entry<UUID, Integer> entry : sortedPlayers) {
            Player p = Bukkit.getPlayer(entry.getKey());
            if (p != null) {
                Bukkit.broadcastMessage(ChatColor.YELLOW + String.valueOf(rank) + "位: " + p.getName() + " - " + entry.getValue() + " ポイント");
            }
            rank++;
        }

        // 個人1位報酬
        if (!sortedPlayers.isEmpty()) {
            UUID topUUID = sortedPlayers.get(0).getKey();
            Player top = Bukkit.getPlayer(topUUID);
            // Only the first sorted entry is rewarded; if that player is offline, nobody receives
            // this reward.
            if (top != null) {
                ItemStack reward = new ItemStack(Material.DIAMOND, 1);
                ItemMeta meta = reward.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName("２ポイント");
                    reward.setItemMeta(meta);
                }
                top.getInventory().addItem(reward);
                top.sendMessage(ChatColor.GOLD + "🎁 個人成績１位報酬を受け取りました！");
            }
        }

        // クリア
        playerPoints.clear();
        teamPoints.clear();
    }

    // ポイント加算
    public void addPoints(Player player, int points) {
        // Adds to the player's total, starting from 0 on a first catch; for example, 3 points then
        // 5 points gives 8.
        playerPoints.put(player.getUniqueId(), playerPoints.getOrDefault(player.getUniqueId(), 0) + points);

        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team team = sb.getEntryTeam(player.getName());
        // A player on no main-scoreboard team earns individual points only. A team missing from
        // the seeding is added here on its first score.
        if (team != null) {
            teamPoints.put(team.getName(), teamPoints.getOrDefault(team.getName(), 0) + points);
        }

        player.sendMessage(ChatColor.GREEN + "🎣 " + points + " ポイント獲得！ 現在の合計: " + playerPoints.get(player.getUniqueId()) + " ポイント");
    }
}
