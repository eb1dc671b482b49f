/*
 * Handles the fpb command and its tab completion for a fishing point battle game. onCommand
 * lowercases the first argument and sends it to one handler: setup saves the player's current
 * location under a config key, start checks state, locations and duration before asking
 * GameManager to begin, stop and reload act on the game manager and plugin, and status prints game
 * and location state. The ConfigManager and GameManager are fetched once in the constructor and
 * shared by every handler. Tab completion picks candidates by argument position and keeps those
 * starting with the text being typed.
 */
package com.evralio.fishingpointbattle.commands;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.config.ConfigManager;
import com.evralio.fishingpointbattle.game.GameManager;
import com.evralio.fishingpointbattle.utils.LocationUtil;
import com.evralio.fishingpointbattle.utils.MessageUtil;
import com.evralio.fishingpointbattle.utils.SoundUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

// コマンドハンドラークラス
public class FPBCommand implements CommandExecutor, TabCompleter {
 
 /**
  * The plugin reference is kept for reload, while config and game state are read through the two
  * cached managers below.
  */
 private final FishingPointBattle plugin;
 private final ConfigManager config;
 private final GameManager gameManager;
 
 // コンストラクタ---------------------------------------------------
 public FPBCommand(FishingPointBattle plugin) {
     this.plugin = plugin;
     // Both managers are read from the plugin at construction, so the plugin must already have
     // created them when this handler is built.
     this.config = plugin.getConfigManager();
     this.gameManager = plugin.getGameManager();
 }
 
 // メインコマンド処理
 @Override
 public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
     // A bare command with no subcommand shows help rather than an error.
     if (args.length == 0) {
         showHelp(sender);
         return true;
     }
     
     // Lowercasing makes subcommands case-insensitive, so "START" and "start" reach the same case.
     String subCommand = args[0].toLowerCase();
     
     switch (subCommand) {
         case "help":
             showHelp(sender);
             break;
         case "setup":
             handleSetup(sender, args);
             break;
         case "start":
             handleStart(sender, args);
             break;
         case "stop":
             handleStop(sender);
             break;
         case "reload":
             handleReload(sender);
             break;
         case "status":
             handleStatus(sender);
             break;
         // Unknown subcommands still return true so Bukkit does not add its own usage message;
         // every path in this method returns true.
         default:
             MessageUtil.sendRaw(sender, "§c不明なコマンドです。§e/fpb help §cでヘルプを表示");
             return true;
     }
     
     return true;
 }
 
 // ヘルプ表示
 private void showHelp(CommandSender sender) {
     sender.sendMessage("§6§l===== 釣りポイントバトル ヘルプ =====");
     sender.sendMessage("§e/fpb setup spawn §7- 初期リスポーン地点を設定");
     sender.sendMessage("§e/fpb setup lobby §7- ロビー地点を設定");
     sender.sendMessage("§e/fpb setup area pos1 §7- エリア座標1を設定");
     sender.sendMessage("§e/fpb setup area pos2 §7- エリア座標2を設定");
     sender.sendMessage("§e/fpb setup fishspot §7- 高ポイントゾーンを設定");
     sender.sendMessage("§e/fpb start [分] §7- ゲーム開始（デフォルト: " + config.getDefaultDuration() + "分）");
     sender.sendMessage("§e/fpb stop §7- ゲーム強制終了");
     sender.sendMessage("§e/fpb reload §7- 設定リロード");
     sender.sendMessage("§e/fpb status §7- 現在の状態表示");
     sender.sendMessage("§6§l===================================");
 }
 
 // セットアップ処理
 private void handleSetup(CommandSender sender, String[] args) {
     // The player check comes first because setup stores the sender's own location, which the
     // console does not have; the pattern variable gives the Player for the rest of the method.
     if (!(sender instanceof Player player)) {
         sender.sendMessage(config.getPrefix() + config.getMessage("player-only"));
         return;
     }
     
     if (!player.hasPermission("fpb.admin")) {
         MessageUtil.sendMessage(player, "no-permission");
         return;
     }
     
     if (args.length < 2) {
         player.sendMessage("§c使用方法: /fpb setup <spawn|lobby|area|fishspot>");
         return;
     }
     
     String type = args[1].toLowerCase();
     // The position saved is wherever the admin is standing when the command runs, so setup is
     // done by walking to each point.
     Location loc = player.getLocation();
     
     switch (type) {
         case "spawn":
             config.setLocation("spawn", loc);
             // The message template receives a map whose "location" key holds the label of the
             // point just saved.
             MessageUtil.send(player, config.getMessage("location-set", 
                 java.util.Map.of("location", "Spawn地点")));
             SoundUtil.playSuccess(player);
             player.sendMessage("§7位置: " + LocationUtil.toString(loc));
             break;
             
         case "lobby":
             config.setLocation("lobby", loc);
             MessageUtil.send(player, config.getMessage("location-set", 
                 java.util.Map.of("location", "ロビー地点")));
             SoundUtil.playSuccess(player);
             player.sendMessage("§7位置: " + LocationUtil.toString(loc));
             break;
             
         case "area":
             // "area" needs a third argument naming which corner, so "/fpb setup area" alone only
             // prints usage.
             if (args.length < 3) {
                 player.sendMessage("§c使用方法: /fpb setup area <pos1|pos2>");
                 return;
             }
             
             // The corner name is lowercased, so "POS1" and "pos1" both match; any other word
             // falls through to the usage message without saving.
             String pos = args[2].toLowerCase();
             if (pos.equals("pos1")) {
                 config.setLocation("area.pos1", loc);
                 MessageUtil.send(player, config.getMessage("location-set", 
                     java.util.Map.of("location", "エリア座標1")));
                 SoundUtil.playSuccess(player);
                 player.sendMessage("§7位置: " + LocationUtil.toString(loc));
             } else if (pos.equals("pos2")) {
                 config.setLocation("area.pos2", loc);
                 MessageUtil.send(player, config.getMessage("location-set", 
                     java.util.Map.of("location", "エリア座標2")));
                 SoundUtil.playSuccess(player);
                 player.sendMessage("§7位置: " + LocationUtil.toString(loc));
             } else {
                 player.sendMessage("§c使用方法: /fpb setup area <pos1|pos2>");
             }
             break;
             
         case "fishspot":
             config.setLocation("fishspot", loc);
             MessageUtil.send(player, config.getMessage("location-set", 
                 java.util.Map.of("location", "高ポイントゾーン")));
             SoundUtil.playSuccess(player);
             player.sendMessage("§7位置: " + LocationUtil.toString(loc));
             // The radius comes from config and is only shown here; this command stores the centre
             // point, not the radius.
             player.sendMessage("§7半径: " + config.getFishSpotRadius() + "ブロック");
             break;
             
         default:
             player.sendMessage("§c不明な設定タイプです。§e spawn, lobby, area, fishspot §cが使用可能です。");
             break;
     }
 }
 
 // ゲーム開始処理
 private void handleStart(CommandSender sender, String[] args) {
     // Unlike setup, start accepts any sender with the permission, including the console.
     if (!sender.hasPermission("fpb.admin")) {
         sender.sendMessage(config.getPrefix() + config.getMessage("no-permission"));
         return;
     }
     
     // A game in countdown counts as in progress, so a second start cannot overlap a countdown.
     if (gameManager.isGameRunning() || gameManager.isCountingDown()) {
         sender.sendMessage(config.getPrefix() + "§cゲームは既に進行中です。");
         return;
     }
     
     // 必要な位置設定の確認
     if (!config.areAllLocationsSet()) {
         // The list below covers spawn, lobby and both area corners; the fish spot is not shown
         // here.
         sender.sendMessage(config.getPrefix() + "§c必要な位置が設定されていません。");
         sender.sendMessage("§7Spawn: " + (config.isLocationSet("spawn") ? "§a設定済" : "§c未設定"));
         sender.sendMessage("§7Lobby: " + (config.isLocationSet("lobby") ? "§a設定済" : "§c未設定"));
         sender.sendMessage("§7Area pos1: " + (config.isLocationSet("area.pos1") ? "§a設定済" : "§c未設定"));
         sender.sendMessage("§7Area pos2: " + (config.isLocationSet("area.pos2") ? "§a設定済" : "§c未設定"));
         return;
     }
     
     // 制限時間の指定
     int duration = config.getDefaultDuration();
     // Without a second argument the configured default duration is used unchanged.
     if (args.length >= 2) {
         try {
             duration = Integer.parseInt(args[1]);
             // Only whole minutes from 1 to 60 pass; for example "90" is rejected here and "abc"
             // fails parsing below, and both return before startGame is called.
             if (duration < 1 || duration > 60) {
                 sender.sendMessage(config.getPrefix() + "§c制限時間は1〜60分の範囲で指定してください。");
                 return;
             }
         } catch (NumberFormatException e) {
             sender.sendMessage(config.getPrefix() + "§c数値を入力してください。");
             return;
         }
     }
     
     // ゲーム開始
     if (gameManager.startGame(duration)) {
         sender.sendMessage(config.getPrefix() + "§aゲームを開始しました！");
     } else {
         sender.sendMessage(config.getPrefix() + "§cゲームを開始できませんでした。参加者が不足しています。");
     }
 }
 
 // ゲーム停止処理
 private void handleStop(CommandSender sender) {
     if (!sender.hasPermission("fpb.admin")) {
         sender.sendMessage(config.getPrefix() + config.getMessage("no-permission"));
         return;
     }
     
     // Stopping is allowed in countdown as well as running, mirroring the check in start.
     if (!gameManager.isGameRunning() && !gameManager.isCountingDown()) {
         sender.sendMessage(config.getPrefix() + "§c現在ゲームは進行していません。");
         return;
     }
     
     gameManager.forceStop();
     sender.sendMessage(config.getPrefix() + "§cゲームを強制終了しました。");
 }
 
 // リロード処理
 private void handleReload(CommandSender sender) {
     if (!sender.hasPermission("fpb.admin")) {
         sender.sendMessage(config.getPrefix() + config.getMessage("no-permission"));
         return;
     }
     
     // Reload is delegated to the plugin, and the confirmation afterwards reads the prefix through
     // the cached config.
     plugin.reload();
     sender.sendMessage(config.getPrefix() + "§a設定をリロードしました。");
 }
 
 // ステータス表示
 private void handleStatus(CommandSender sender) {
     sender.sendMessage("§6§l===== 釣りポイントバトル ステータス =====");
     // The state is turned into a coloured label by getStateDisplayName.
     sender.sendMessage("§e状態: §f" + getStateDisplayName(gameManager.getState()));
     sender.sendMessage("§eロビー参加者: §f" + gameManager.getLobbyPlayerCount() + "人");
     sender.sendMessage("§eゲーム参加者: §f" + gameManager.getGamePlayerCount() + "人");
     
     // Remaining time and golden time are shown only while running, not during countdown or
     // ending.
     if (gameManager.isGameRunning()) {
         // The remaining time is labelled in seconds, unlike the minutes given to start.
         sender.sendMessage("§e残り時間: §f" + gameManager.getRemainingTime() + "秒");
         sender.sendMessage("§eゴールデンタイム: §f" + (gameManager.isGoldenTimeActive() ? "§6発動中" : "§7待機中"));
     }
     
     sender.sendMessage("§6§l位置設定:");
     // Each location line shows coordinates only when the key is set, otherwise a red "not set"
     // mark.
     sender.sendMessage("§7  Spawn: " + (config.isLocationSet("spawn") ? "§a" + LocationUtil.toShortString(config.getSpawnLocation()) : "§c未設定"));
     sender.sendMessage("§7  Lobby: " + (config.isLocationSet("lobby") ? "§a" + LocationUtil.toShortString(config.getLobbyLocation()) : "§c未設定"));
     sender.sendMessage("§7  Area pos1: " + (config.isLocationSet("area.pos1") ? "§a" + LocationUtil.toShortString(config.getAreaPos1()) : "§c未設定"));
     sender.sendMessage("§7  Area pos2: " + (config.isLocationSet("area.pos2") ? "§a" + LocationUtil.toShortString(config.getAreaPos2()) : "§c未設定"));
     // The fish spot is marked grey and optional when unset, matching its absence from the
     // required check in start.
     sender.sendMessage("§7  FishSpot: " + (config.isLocationSet("fishspot") ? "§a" + LocationUtil.toShortString(config.getFishSpotLocation()) : "§7未設定(任意)"));
     sender.sendMessage("§6§l=========================================");
 }
 
 // 状態の表示名取得
 private String getStateDisplayName(GameManager.GameState state) {
     // This switch expression has no default, so it compiles only while it covers every GameState
     // constant; a new state would need a case here.
     return switch (state) {
         case WAITING -> "§a待機中";
         case COUNTDOWN -> "§eカウントダウン中";
         case RUNNING -> "§c進行中";
         case ENDING -> "§7終了処理中";
     };
 }
 
 // タブ補完
 @Override
 public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
     List<String> completions = new ArrayList<>();
     
     // Candidates depend on how many arguments have been typed, with the last one being the word
     // currently being typed.
     if (args.length == 1) {
         completions.addAll(Arrays.asList("help", "setup", "start", "stop", "reload", "status"));
     } else if (args.length == 2 && args[0].equalsIgnoreCase("setup")) {
         completions.addAll(Arrays.asList("spawn", "lobby", "area", "fishspot"));
     } else if (args.length == 3 && args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("area")) {
         completions.addAll(Arrays.asList("pos1", "pos2"));
     } else if (args.length == 2 && args[0].equalsIgnoreCase("start")) {
         // 制限時間の候補を追加
         completions.addAll(Arrays.asList("1", "3", "5", "10", "15"));
     }
     
     // 入力中の文字列でフィルタリング
     String input = args[args.length - 1].toLowerCase();
     // Filtering is a case-insensitive prefix match on the word being typed; for example args
     // "setup", "a" give the four setup types, of which only "area" starts with "a".
     return completions.stream()
             .filter(s -> s.toLowerCase().startsWith(input))
             .collect(Collectors.toList());
 }
}
