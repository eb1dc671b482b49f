/*
 * Tests of the /fpb command: help, setup, status, reload, message lookup, tab completion and the
 * checks before start. Lines with no player name run as the console, while "admin ..." and "alice
 * ..." run as those players, with admin joined as op. Every printed line is tagged with its
 * receiver, so a check such as "[console] ..." also proves who got the message. Each test starts
 * from a fresh server on a JUnit temporary folder, so saved locations never carry over between
 * tests.
 */
package com.evralio.fishingpointbattle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FpbCommandTest {

    @TempDir
    File dir;

    @Test
    void helpShowsTheDefaultDurationAndAnUnknownSubcommandGetsTheErrorLine() throws Exception {
        TestServer server = new TestServer(dir);

        String help = server.run("/fpb help");
        assertTrue(help.contains("[console] /fpb start [分] - ゲーム開始（デフォルト: 5分）"));
        // Bare /fpb prints exactly the same text as /fpb help.
        assertEquals(help, server.run("/fpb"));
        assertTrue(server.run("/fpb dance").contains("[console] 不明なコマンドです。/fpb help でヘルプを表示"));
    }

    @Test
    void setupStoresThePlayersPositionInConfigOnDisk() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join admin op", "walk admin 10.5 65 -3.5");

        // The three setups run back to back; the asserts below pick each one's lines out of the
        // combined output.
        String out = server.run("admin /fpb setup lobby", "admin /fpb setup area pos2", "admin /fpb setup fishspot");

        assertTrue(out.contains("[admin] [釣り大会] ロビー地点 を設定しました。"));
        assertTrue(out.contains("[admin] 位置: world (10.5, 65.0, -3.5) yaw=0.0 pitch=0.0"));
        assertTrue(out.contains("[admin] [釣り大会] エリア座標2 を設定しました。"));
        // Setting an area corner also reports a radius, 5 blocks here.
        assertTrue(out.contains("[admin] 半径: 5ブロック"));
        // A fresh FileConfiguration loaded from disk proves the positions were written to
        // config.yml, not only held in memory.
        FileConfiguration saved = new FileConfiguration();
        saved.load(server.config);
        assertEquals("world", saved.getString("locations.lobby.world"));
        assertEquals(-3.5, saved.getDouble("locations.area.pos2.z"));
        assertEquals(65.0, saved.getDouble("locations.fishspot.y"));
    }

    @Test
    void setupIsRefusedToTheConsoleNonAdminsAndMissingOrUnknownTypes() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join admin op", "join alice");

        // The console has no position, so even the valid type spawn is refused.
        assertTrue(server.run("/fpb setup spawn").contains("[console] [釣り大会] このコマンドはプレイヤーのみ実行できます。"));
        assertTrue(server.run("alice /fpb setup spawn").contains("[alice] [釣り大会] 権限がありません。"));
        assertTrue(server.run("admin /fpb setup").contains("[admin] 使用方法: /fpb setup <spawn|lobby|area|fishspot>"));
        assertTrue(server.run("admin /fpb setup area").contains("[admin] 使用方法: /fpb setup area <pos1|pos2>"));
        assertTrue(server.run("admin /fpb setup area pos3").contains("[admin] 使用方法: /fpb setup area <pos1|pos2>"));
        assertTrue(server.run("admin /fpb setup moon").contains("[admin] 不明な設定タイプです。"));
        assertFalse(server.run("/fpb status").contains("Spawn: world"));
    }

    @Test
    void statusShowsStateCountsTimeAndLocations() throws Exception {
        TestServer server = new TestServer(dir);
        // Before any setup: the state is waiting, Spawn is unset, FishSpot is marked optional, and
        // no remaining time is shown.
        String before = server.run("/fpb status");
        assertTrue(before.contains("[console] 状態: 待機中"));
        assertTrue(before.contains("[console]   Spawn: 未設定"));
        assertTrue(before.contains("[console]   FishSpot: 未設定(任意)"));
        assertFalse(before.contains("残り時間"));

        server.game();
        String during = server.run("/fpb status");
        assertTrue(during.contains("[console] 状態: 進行中"));
        assertTrue(during.contains("[console] ロビー参加者: 0人"));
        assertTrue(during.contains("[console] ゲーム参加者: 2人"));
        // game() waits only through the countdown, so the full 60 seconds of the one-minute game
        // remain.
        assertTrue(during.contains("[console] 残り時間: 60秒"));
        assertTrue(during.contains("[console] ゴールデンタイム: 待機中"));
        // The lobby at 10 64 10 is listed in short form with whole block coordinates.
        assertTrue(during.contains("[console]   Lobby: world 10, 64, 10"));
    }

    @Test
    void reloadMakesTheEditedConfigLive() throws Exception {
        TestServer server = new TestServer(dir);

        // editConfig also runs /fpb reload, so help shows the new default-duration without a
        // restart.
        server.editConfig("default-duration: 5", "default-duration: 7");

        assertTrue(server.run("/fpb help").contains("（デフォルト: 7分）"));
    }

    @Test
    void aMissingMessageKeyShowsItsName() throws Exception {
        TestServer server = new TestServer(dir);
        // Renaming the key makes the lookup for join fail, and the fallback text names the missing
        // key.
        server.editConfig("  join: ", "  joined: ");

        String out = server.lobby();

        assertTrue(out.contains("[alice] [釣り大会] メッセージが見つかりません: join"));
    }

    @Test
    void tabCompletesSubcommandsSetupTypesPositionsAndDurationsFilteredByInput() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join admin op");

        // With nothing typed, all six subcommands are offered in a fixed order.
        assertTrue(server.run("tab admin /fpb ").contains("[server] tab: help setup start stop reload status\n"));
        // Uppercase ST still matches start, stop and status, so the filter ignores case.
        assertTrue(server.run("tab admin /fpb ST").contains("[server] tab: start stop status\n"));
        assertTrue(server.run("tab admin /fpb setup ").contains("[server] tab: spawn lobby area fishspot\n"));
        assertTrue(server.run("tab admin /fpb setup area p").contains("[server] tab: pos1 pos2\n"));
        // Duration suggestions are filtered by prefix, so typing 1 keeps 1, 10 and 15.
        assertTrue(server.run("tab admin /fpb start 1").contains("[server] tab: 1 10 15\n"));
        // stop takes no argument, so the completion list is empty.
        assertTrue(server.run("tab admin /fpb stop ").contains("[server] tab: \n"));
    }

    @Test
    void startIsRefusedWhenRunningLocationsMissingDurationWrongOrTooFewPlayers() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join admin op", "join alice");

        // With no location set, the console is told which locations are missing.
        String missing = server.run("/fpb start");
        assertTrue(missing.contains("[console] [釣り大会] 必要な位置が設定されていません。"));
        assertTrue(missing.contains("[console] Lobby: 未設定"));

        // The sign text [釣り参加] makes a join sign; clicking it puts alice alone in the lobby.
        server.run("admin /fpb setup spawn", "admin /fpb setup lobby", "admin /fpb setup area pos1",
                "admin /fpb setup area pos2", "sign 1 64 1 [釣り参加]", "click alice 1 64 1");
        assertTrue(server.run("alice /fpb start").contains("[alice] [釣り大会] 権限がありません。"));
        // Only 1 to 60 minutes are accepted, so 0 and 61 get the range error, while 1.5 fails
        // number parsing instead.
        assertTrue(server.run("/fpb start 0").contains("[console] [釣り大会] 制限時間は1〜60分の範囲で指定してください。"));
        assertTrue(server.run("/fpb start 61").contains("制限時間は1〜60分の範囲で指定してください。"));
        assertTrue(server.run("/fpb start 1.5").contains("[console] [釣り大会] 数値を入力してください。"));
        // With one lobby player the start fails. The lobby player sees the required minimum of 2,
        // and the console gets its own failure line.
        String few = server.run("/fpb start 1");
        assertTrue(few.contains("[alice] [釣り大会] 参加者が不足しています。（最低 2 人、現在 1 人）"));
        assertTrue(few.contains("[console] [釣り大会] ゲームを開始できませんでした。参加者が不足しています。"));

        server.run("join bob", "click bob 1 64 1");
        assertTrue(server.run("/fpb start 1").contains("[console] [釣り大会] ゲームを開始しました！"));
        assertTrue(server.run("/fpb start 1").contains("[console] [釣り大会] ゲームは既に進行中です。"));
        // After the countdown the game runs, so another start is still refused.
        server.run("wait 6");
        assertTrue(server.run("/fpb start 1").contains("ゲームは既に進行中です。"));
    }
}
