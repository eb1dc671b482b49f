/*
 * Runs one fishing match at a time. The state moves from WAITING through COUNTDOWN and RUNNING to
 * ENDING, and back to WAITING. Players join a lobby map, and when the countdown ends every lobby
 * entry moves into the game map, so a player's PlayerData is the same object in both phases. A
 * per-second task counts the match time down and redraws the boss bar, and a delayed task may open
 * one golden-time window with its own per-second task. endGame waits three seconds, then ranks
 * players, pays rewards and cleans up; the stored task ids let cancelTasks stop whatever is still
 * scheduled.
 */
package com.evralio.fishingpointbattle.game;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.config.ConfigManager;
import com.evralio.fishingpointbattle.utils.LocationUtil;
import com.evralio.fishingpointbattle.utils.MessageUtil;
import com.evralio.fishingpointbattle.utils.SoundUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class GameManager {

    private final FishingPointBattle plugin;
    private final ConfigManager config;
    
    /**
     * Only startGame, actuallyStartGame, endGame and cleanupGame assign the state; the game timer
     * and startGoldenTime read it and stop once it is no longer RUNNING.
     */
    private GameState state = GameState.WAITING;
    /**
     * Seconds left in the match; startGame sets it to durationMinutes * 60 and the game timer
     * lowers it by one each second.
     */
    private int remainingTime = 0;
    /**
     * Total match length in seconds, kept so the boss bar can show remainingTime as a fraction of
     * it.
     */
    private int gameDuration = 0;
    
    // プレイヤーデータ
    private final Map<UUID, PlayerData> lobbyPlayers = new HashMap<>();
    /**
     * Both maps are keyed by player UUID. A player is never in both, because joinLobby refuses
     * anyone already in either map and actuallyStartGame empties the lobby map as it fills this
     * one.
     */
    private final Map<UUID, PlayerData> gamePlayers = new HashMap<>();
    
    // タスクID
    private int countdownTaskId = -1;
    /**
     * -1 means no task is recorded; cancelTasks sets each id back to -1 after cancelling it.
     */
    private int gameTaskId = -1;
    /**
     * Holds the delayed start task first and, once golden time begins, its per-second task, so one
     * cancel covers either stage.
     */
    private int goldenTimeTaskId = -1;
    
    // ボスバー
    private BossBar bossBar;
    
    // ゴールデンタイム
    private boolean goldenTimeActive = false;
    /**
     * Set when golden time opens and cleared only by startGame, so each match gets at most one
     * golden time.
     */
    private boolean goldenTimeUsed = false;
    /**
     * Seconds left in golden time, counted down by its own task and shown in the boss bar title
     * while goldenTimeActive is true.
     */
    private int goldenTimeRemaining = 0;
    
    // 管理クラス
    private final TrapManager trapManager;
    private final BeaconManager beaconManager;
    
    // カスタムモデルデータ
    private static final int FISHING_ROD_CUSTOM_MODEL_DATA = 39201;

    /**
     * ENDING covers the three-second pause between endGame and cleanupGame. joinLobby refuses only
     * RUNNING and COUNTDOWN.
     */
    public enum GameState {
        WAITING,    // 待機中
        COUNTDOWN,  // カウントダウン中
        RUNNING,    // ゲーム中
        ENDING      // 終了処理中
    }

    public GameManager(FishingPointBattle plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.trapManager = new TrapManager(plugin);
        this.beaconManager = new BeaconManager(plugin);
        MessageUtil.init(plugin);
    }

    // ========== 状態取得 ==========
    
    public GameState getState() {
        return state;
    }
    
    public boolean isWaiting() {
        return state == GameState.WAITING;
    }
    
    public boolean isCountingDown() {
        return state == GameState.COUNTDOWN;
    }
    
    public boolean isGameRunning() {
        return state == GameState.RUNNING;
    }
    
    public int getRemainingTime() {
        return remainingTime;
    }
    
    public boolean isGoldenTimeActive() {
        return goldenTimeActive;
    }
    
    public TrapManager getTrapManager() {
        return trapManager;
    }
    
    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    // ========== ロビー管理 ==========

    public boolean joinLobby(Player player) {
        UUID uuid = player.getUniqueId();
        
        // Being in either map counts as already joined, so a player in a running match is refused
        // here too.
        if (lobbyPlayers.containsKey(uuid) || gamePlayers.containsKey(uuid)) {
            MessageUtil.sendMessage(player, "already-in-lobby");
            SoundUtil.playError(player);
            return false;
        }
        
        // The duplicate check comes first, so a participant gets the already-in-lobby message
        // rather than this one.
        if (state == GameState.RUNNING || state == GameState.COUNTDOWN) {
            MessageUtil.sendMessage(player, "game-in-progress");
            SoundUtil.playError(player);
            return false;
        }
        
        Location lobby = config.getLobbyLocation();
        // Without a lobby location nothing is recorded, so the player is not added to the lobby
        // map.
        if (lobby == null) {
            MessageUtil.send(player, "§cロビー位置が設定されていません。管理者に連絡してください。");
            return false;
        }
        
        // A fresh PlayerData with zero points is made on each join, and this same object later
        // moves into gamePlayers.
        lobbyPlayers.put(uuid, new PlayerData(uuid));
        player.teleport(lobby);
        player.setGameMode(GameMode.ADVENTURE);
        MessageUtil.sendMessage(player, "join");
        SoundUtil.playJoin(player);
        
        // The count is read after the put, so it includes the new player, who also receives this
        // broadcast.
        broadcastToLobby("§e" + player.getName() + " §aがロビーに参加しました！ §7(" + lobbyPlayers.size() + "人)");
        
        return true;
    }

    public boolean leaveLobby(Player player) {
        UUID uuid = player.getUniqueId();
        
        // A player who is in the match rather than the lobby is routed to leaveGame, so one leave
        // call covers both phases.
        if (!lobbyPlayers.containsKey(uuid)) {
            if (gamePlayers.containsKey(uuid)) {
                return leaveGame(player);
            }
            MessageUtil.sendMessage(player, "not-in-lobby");
            return false;
        }
        
        lobbyPlayers.remove(uuid);
        Location spawn = config.getSpawnLocation();
        // With no spawn location set, the player stays in place but is still removed from the
        // lobby and set to adventure mode.
        if (spawn != null) {
            player.teleport(spawn);
        }
        player.setGameMode(GameMode.ADVENTURE);
        MessageUtil.sendMessage(player, "leave");
        SoundUtil.playLeave(player);
        
        broadcastToLobby("§e" + player.getName() + " §cがロビーから退出しました。 §7(" + lobbyPlayers.size() + "人)");
        
        return true;
    }

    public boolean leaveGame(Player player) {
        UUID uuid = player.getUniqueId();
        
        if (!gamePlayers.containsKey(uuid)) {
            return false;
        }
        
        // The player is removed first, so the size check below already leaves them out.
        PlayerData data = gamePlayers.remove(uuid);
        
        // アイテム除去
        removeFishingRod(player);
        // These are the same three potion effects that cleanupGame clears for everyone when a
        // match ends.
        player.removePotionEffect(PotionEffectType.LUCK);
        player.removePotionEffect(PotionEffectType.SLOWNESS);
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        
        if (bossBar != null) {
            bossBar.removePlayer(player);
        }
        
        Location spawn = config.getSpawnLocation();
        if (spawn != null) {
            player.teleport(spawn);
        }
        player.setGameMode(GameMode.ADVENTURE);
        
        MessageUtil.send(player, "§cゲームから離脱しました。");
        
        // 残りプレイヤーチェック
        if (gamePlayers.size() <= 1 && state == GameState.RUNNING) {
            // Example: of three players, one leaves and two remain, so play goes on; when the next
            // leaves, one remains and endGame is called.
            broadcast("§c参加者が少なくなったため、ゲームを終了します。");
            endGame();
        }
        
        return true;
    }

    // ========== ゲーム開始 ==========

    public boolean startGame(int durationMinutes) {
        // Returns false here without sending any message.
        if (!config.areAllLocationsSet()) {
            return false;
        }
        
        int minPlayers = config.getMinPlayers();
        // The message gets the min and current placeholders filled with the required and present
        // lobby counts.
        if (lobbyPlayers.size() < minPlayers) {
            broadcastToLobby(config.getMessage("not-enough-players",
                Map.of("min", String.valueOf(minPlayers),
                       "current", String.valueOf(lobbyPlayers.size()))));
            return false;
        }
        
        // Example: durationMinutes 5 gives gameDuration 300 and a first boss bar title of 5:00.
        gameDuration = durationMinutes * 60;
        remainingTime = gameDuration;
        // COUNTDOWN blocks new joins until actuallyStartGame switches to RUNNING.
        state = GameState.COUNTDOWN;
        // The golden-time flags are reset for each match so that scheduleGoldenTime can plan a new
        // one.
        goldenTimeUsed = false;
        goldenTimeActive = false;
        
        startCountdown();
        
        return true;
    }

    private void startCountdown() {
        int countdown = config.getCountdownSeconds();
        
        // The list is taken once. Anyone still online who leaves the lobby during the countdown
        // keeps getting its titles.
        Collection<Player> players = getLobbyPlayers();
        
        // Runs at once and then every 20 ticks, which is one second. With a countdown of 5 it
        // shows 5, 4, 3, 2 and 1 on five runs and starts the match on the sixth.
        countdownTaskId = new BukkitRunnable() {
            int count = countdown;
            
            @Override
            public void run() {
                // The timer is cancelled before the start so it never runs again once the match is
                // under way.
                if (count <= 0) {
                    cancel();
                    actuallyStartGame();
                    return;
                }
                
                for (Player p : players) {
                    // The last three numbers are shown in red, the earlier ones in yellow.
                    String color = count <= 3 ? "§c§l" : "§e§l";
                    MessageUtil.sendTitle(p, color + count, "", 5, 15, 5);
                }
                
                SoundUtil.playCountdown(players);
                count--;
            }
        }.runTaskTimer(plugin, 0L, 20L).getTaskId();
    }

    private void actuallyStartGame() {
        state = GameState.RUNNING;
        
        // プレイヤーをゲームに移動
        gamePlayers.putAll(lobbyPlayers);
        // Each lobby entry has already been copied with its PlayerData, so emptying the lobby
        // leaves the next joins a new lobby.
        lobbyPlayers.clear();
        
        // エリア中心にテレポート
        Location center = LocationUtil.getCenter(config.getAreaPos1(), config.getAreaPos2());
        // If no centre can be worked out from the two area corners, players are sent to the first
        // corner instead.
        if (center == null) {
            center = config.getAreaPos1();
        }
        
        // ボスバー作成
        bossBar = Bukkit.createBossBar(
            "§b🎣 残り時間: " + formatTime(remainingTime),
            BarColor.GREEN,
            BarStyle.SOLID
        );
        
        Collection<Player> players = getGamePlayers();
        
        for (Player player : players) {
            player.teleport(center);
            player.setGameMode(GameMode.ADVENTURE);
            // The rod goes into the inventory, and any overflow is dropped at the player's feet.
            giveFishingRod(player);
            bossBar.addPlayer(player);
        }
        
        // 開始演出
        MessageUtil.sendTitle(players, "§6§l🎣 開始！", "§e制限時間: " + (gameDuration / 60) + "分", 5, 40, 10);
        SoundUtil.playGameStart(players);
        broadcast("§6§l🎣 ゲーム開始！ §e制限時間: " + (gameDuration / 60) + "分");
        
        // ゲームタイマー開始
        startGameTimer();
        
        // ゴールデンタイムスケジュール
        scheduleGoldenTime();
    }

    /**
     * The first run comes one second after start. Each run lowers remainingTime, redraws the bar,
     * announces 60, 30 and 10 seconds and the last five, and calls endGame at zero. The task
     * cancels itself if the state has left RUNNING.
     */
    private void startGameTimer() {
        gameTaskId = new BukkitRunnable() {
            @Override
            public void run() {
                if (state != GameState.RUNNING) {
                    cancel();
                    return;
                }
                
                remainingTime--;
                updateBossBar();
                
                // 残り時間通知
                if (remainingTime == 60 || remainingTime == 30 || remainingTime == 10 || (remainingTime <= 5 && remainingTime > 0)) {
                    broadcast("§e⏰ 残り §c" + remainingTime + " §e秒！");
                    // Only the final five announcements also play the countdown sound.
                    if (remainingTime <= 5) {
                        SoundUtil.playCountdown(getGamePlayers());
                    }
                }
                
                // At zero the timer stops itself, and endGame begins the three-second wrap-up.
                if (remainingTime <= 0) {
                    cancel();
                    endGame();
                }
            }
        }.runTaskTimer(plugin, 20L, 20L).getTaskId();
    }

    /**
     * Sets the bar to the fraction of time left and picks its title and colour; while golden time
     * runs it overrides both.
     */
    private void updateBossBar() {
        if (bossBar == null) return;
        
        // Example: 120 of 300 seconds left gives 0.4, which is yellow; 50 left gives about 0.17,
        // which is red.
        double progress = (double) remainingTime / gameDuration;
        // Clamped to the 0 to 1 range the boss bar takes.
        bossBar.setProgress(Math.max(0, Math.min(1, progress)));
        
        if (goldenTimeActive) {
            bossBar.setTitle("§6§l✨ ゴールデンタイム！ §e残り " + goldenTimeRemaining + "秒 ✨");
            bossBar.setColor(BarColor.YELLOW);
        } else {
            bossBar.setTitle("§b🎣 残り時間: " + formatTime(remainingTime));
            
            // More than half the time left shows green, more than a fifth shows yellow, and the
            // rest shows red.
            if (progress > 0.5) {
                bossBar.setColor(BarColor.GREEN);
            } else if (progress > 0.2) {
                bossBar.setColor(BarColor.YELLOW);
            } else {
                bossBar.setColor(BarColor.RED);
            }
        }
    }

    /**
     * Plans at most one golden time per match at a random second, unless the config turns golden
     * time off.
     */
    private void scheduleGoldenTime() {
        if (!config.isGoldenTimeEnabled() || goldenTimeUsed) return;
        
        // ランダムなタイミングでゴールデンタイム開始
        int minDelay = 30; // 最低30秒後
        // The upper bound is never below 40, so the random range below is always at least 10
        // seconds wide.
        int maxDelay = Math.max(minDelay + 10, gameDuration - 60); // 終了60秒前まで
        // Example: a 300-second match gives maxDelay 240 and a delay from 30 to 239 seconds; a
        // one-minute match gives 30 to 39.
        int delay = new Random().nextInt(maxDelay - minDelay) + minDelay;
        
        // The id is kept in goldenTimeTaskId, so cancelTasks cancels a golden time that has not
        // started yet when the match ends.
        goldenTimeTaskId = Bukkit.getScheduler().runTaskLater(plugin, this::startGoldenTime, delay * 20L).getTaskId();
    }

    /**
     * Does nothing if the match has stopped running or golden time was already used by the time
     * the delay ends.
     */
    private void startGoldenTime() {
        if (state != GameState.RUNNING || goldenTimeUsed) return;
        
        goldenTimeActive = true;
        goldenTimeUsed = true;
        // The length comes from the config, in seconds.
        goldenTimeRemaining = config.getGoldenTimeDuration();
        
        Collection<Player> players = getGamePlayers();
        
        MessageUtil.sendTitle(players, "§6§l✨ ゴールデンタイム！", 
            "§e" + goldenTimeRemaining + "秒間ポイント2倍！", 10, 40, 10);
        SoundUtil.playGoldenTimeStart(players);
        broadcast(config.getMessage("golden-time-start"));
        
        // This replaces the delayed task's id with the per-second task's id, so cancelTasks stops
        // this countdown if the match ends during golden time.
        goldenTimeTaskId = new BukkitRunnable() {
            @Override
            public void run() {
                goldenTimeRemaining--;
                updateBossBar();
                
                // At zero, golden time is closed and the bar goes back to the normal title and
                // colour.
                if (goldenTimeRemaining <= 0) {
                    endGoldenTime();
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 20L, 20L).getTaskId();
    }

    /**
     * Turns golden time off, announces it and redraws the bar so the match time shows again;
     * goldenTimeUsed stays true, so no second window starts.
     */
    private void endGoldenTime() {
        goldenTimeActive = false;
        
        Collection<Player> players = getGamePlayers();
        SoundUtil.playGoldenTimeEnd(players);
        broadcast(config.getMessage("golden-time-end"));
        
        updateBossBar();
    }

    /**
     * Only a RUNNING match can end here, so after the first call, repeat calls from the timer or
     * from leaveGame do nothing.
     */
    public void endGame() {
        if (state != GameState.RUNNING) return;
        
        // ENDING is set before the tasks are cancelled, so the game timer's own state check would
        // stop it as well.
        state = GameState.ENDING;
        cancelTasks();
        
        Collection<Player> players = getGamePlayers();
        
        // 終了演出
        MessageUtil.sendTitle(players, "§c§l🏁 終了！", "§7結果発表...", 10, 60, 10);
        SoundUtil.playGameEnd(players);
        broadcast(config.getMessage("game-end"));
        
        // 3秒後に結果発表
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Runs 60 ticks later, which is three seconds at the normal tick rate. The results are
            // read from gamePlayers before cleanupGame clears it.
            announceResults();
            cleanupGame();
        }, 60L);
    }

    /**
     * Stops the match in any phase with no results or rewards. Lobby players stay in the lobby
     * map, and cleanupGame returns the state to WAITING.
     */
    public void forceStop() {
        cancelTasks();
        cleanupGame();
        broadcast("§cゲームが強制終了されました。");
    }

    private void announceResults() {
        // Sorts by points, highest first. Example: players with 50, 30 and 30 points are listed
        // first, second and third.
        List<Map.Entry<UUID, PlayerData>> sorted = gamePlayers.entrySet().stream()
            .sorted((a, b) -> b.getValue().getPoints() - a.getValue().getPoints())
            .collect(Collectors.toList());
        
        broadcast("§6§l===== 📊 結果発表 =====");
        
        int rank = 1;
        for (Map.Entry<UUID, PlayerData> entry : sorted) {
            Player player = Bukkit.getPlayer(entry.getKey());
            // Offline players are skipped before rank goes up, so ranks count only players who are
            // online.
            if (player == null) continue;
            
            String rankIcon = switch (rank) {
                case 1 -> "§6§l🥇";
                case 2 -> "§e🥈";
                case 3 -> "§f🥉";
                default -> "§7" + rank + "位";
            };
            
            broadcast(rankIcon + " §e" + player.getName() + " §7- §b" + entry.getValue().getPoints() + "ポイント");
            
            // Only the top three online players get a reward, looked up in the config by place.
            if (rank <= 3) {
                giveReward(player, rank);
            }
            
            rank++;
        }
        
        broadcast("§6§l========================");
    }

    private void giveReward(Player player, int place) {
        Material material = config.getRewardMaterial(place);
        int amount = config.getRewardAmount(place);
        String name = config.getRewardName(place);
        
        // A place with no material or with an amount of zero or less gets no item, sound or
        // message.
        if (material == null || amount <= 0) return;
        
        ItemStack reward = new ItemStack(material, amount);
        ItemMeta meta = reward.getItemMeta();
        // An empty name keeps the item's default name.
        if (meta != null && !name.isEmpty()) {
            meta.setDisplayName(name);
            reward.setItemMeta(meta);
        }
        
        // Whatever does not fit in the inventory is dropped at the player's location.
        player.getInventory().addItem(reward).values().forEach(item -> 
            player.getWorld().dropItem(player.getLocation(), item));
        
        SoundUtil.playVictory(player);
        MessageUtil.send(player, "§6🎁 " + place + "位報酬を獲得しました！");
    }

    /**
     * Resets everything a match created: the boss bar, traps, beacons, the rods and effects of
     * online game players, and the game map. It then returns to WAITING.
     */
    private void cleanupGame() {
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }
        
        trapManager.clearAll();
        beaconManager.clearAll();
        
        Location spawn = config.getSpawnLocation();
        // Offline players are only dropped from the map; their items and effects are left as they
        // are.
        for (UUID uuid : gamePlayers.keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                removeFishingRod(player);
                player.removePotionEffect(PotionEffectType.LUCK);
                player.removePotionEffect(PotionEffectType.SLOWNESS);
                player.removePotionEffect(PotionEffectType.BLINDNESS);
                if (spawn != null) {
                    player.teleport(spawn);
                }
                player.setGameMode(GameMode.ADVENTURE);
            }
        }
        
        gamePlayers.clear();
        // goldenTimeUsed is left set, and startGame clears it for the next match.
        state = GameState.WAITING;
        goldenTimeActive = false;
    }

    /**
     * Each id is reset to -1 so that a later call does not cancel the same id again.
     */
    private void cancelTasks() {
        if (countdownTaskId != -1) {
            Bukkit.getScheduler().cancelTask(countdownTaskId);
            countdownTaskId = -1;
        }
        if (gameTaskId != -1) {
            Bukkit.getScheduler().cancelTask(gameTaskId);
            gameTaskId = -1;
        }
        if (goldenTimeTaskId != -1) {
            Bukkit.getScheduler().cancelTask(goldenTimeTaskId);
            goldenTimeTaskId = -1;
        }
    }

    // ========== アイテム管理 ==========

    private void giveFishingRod(Player player) {
        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(config.getFishingRodName());
            meta.setLore(config.getFishingRodLore());
            // Both enchantments are at level 2; the true flag lets them go past the normal level
            // limit.
            meta.addEnchant(Enchantment.LURE, 2, true);
            meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 2, true);
            meta.setUnbreakable(true);  // 壊れない
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            
            // isGameFishingRod checks this value, so it marks the rod as the game's and lets
            // removeFishingRod find it later.
            meta.setCustomModelData(FISHING_ROD_CUSTOM_MODEL_DATA);
            
            rod.setItemMeta(meta);
        }
        
        // Items that do not fit are dropped at the player's location instead of being lost.
        Map<Integer, ItemStack> overflow = player.getInventory().addItem(rod);
        overflow.values().forEach(item -> player.getWorld().dropItem(player.getLocation(), item));
    }

    private void removeFishingRod(Player player) {
        // 全スロットをチェックしてゲーム用の釣り竿を削除
        ItemStack[] contents = player.getInventory().getContents();
        // Checks every slot by index, so each game rod is cleared, extra copies included.
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (isGameFishingRod(item)) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    /**
     * A rod counts as the game's only by its type and this custom model data value; name, lore and
     * enchantments are not checked.
     */
    public boolean isGameFishingRod(ItemStack item) {
        if (item == null || item.getType() != Material.FISHING_ROD) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        
        return meta.hasCustomModelData() && meta.getCustomModelData() == FISHING_ROD_CUSTOM_MODEL_DATA;
    }

    // ========== ユーティリティ ==========

    public PlayerData getPlayerData(UUID uuid) {
        // The game map is checked first; the result is null when the player is in neither map.
        if (gamePlayers.containsKey(uuid)) {
            return gamePlayers.get(uuid);
        }
        return lobbyPlayers.get(uuid);
    }

    public boolean isInLobby(UUID uuid) {
        return lobbyPlayers.containsKey(uuid);
    }

    public boolean isInGame(UUID uuid) {
        return gamePlayers.containsKey(uuid);
    }

    public boolean isParticipant(UUID uuid) {
        return lobbyPlayers.containsKey(uuid) || gamePlayers.containsKey(uuid);
    }

    /**
     * Builds a new list on each call holding only online players; offline entries stay in the map.
     */
    public Collection<Player> getLobbyPlayers() {
        return lobbyPlayers.keySet().stream()
            .map(Bukkit::getPlayer)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    public Collection<Player> getGamePlayers() {
        return gamePlayers.keySet().stream()
            .map(Bukkit::getPlayer)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    public int getLobbyPlayerCount() {
        return lobbyPlayers.size();
    }

    public int getGamePlayerCount() {
        return gamePlayers.size();
    }

    /**
     * Goes to every player on the server, not only to participants, with the message prefix in
     * front.
     */
    private void broadcast(String message) {
        Bukkit.broadcastMessage(MessageUtil.getPrefix() + message);
    }

    /**
     * Unlike broadcast, this reaches only online lobby players.
     */
    private void broadcastToLobby(String message) {
        String fullMessage = MessageUtil.getPrefix() + message;
        for (Player player : getLobbyPlayers()) {
            player.sendMessage(fullMessage);
        }
    }

    private String formatTime(int seconds) {
        // Example: 125 seconds gives 2:05.
        int min = seconds / 60;
        int sec = seconds % 60;
        return String.format("%d:%02d", min, sec);
    }
}
