/*
 * Tests a whole round: joining and leaving by sign, refusals during countdown and play, the
 * countdown titles, the running game with its rod and boss bar, then results, rewards and cleanup,
 * forced stops and quits. Most tests start from lobby(): spawn 0.5 64 0.5, lobby 10 64 10, area
 * corners 20 and 30, with alice and bob already joined. "wait N" advances time by N seconds.
 * gameRods counts only rods with model data 39201, which tells the game rod apart from ordinary
 * rods and rods with other model data.
 */
package com.evralio.fishingpointbattle;

import static com.evralio.fishingpointbattle.TestServer.count;
import static com.evralio.fishingpointbattle.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LobbyGameTest {

    @TempDir
    File dir;

    /**
     * Compares the three coordinates as one string, so a failure shows the whole position at once.
     */
    private static void assertAt(String name, double x, double y, double z) {
        Location at = player(name).getLocation();
        assertEquals(x + " " + y + " " + z, at.getX() + " " + at.getY() + " " + at.getZ());
    }

    private static long gameRods(String name) {
        return Arrays.stream(player(name).getInventory().getContents()).filter(Objects::nonNull)
                .filter(i -> i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == 39201).count();
    }

    @Test
    void joinAndLeaveSignsMoveThePlayerBetweenLobbyAndSpawn() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();
        // carol stands away from the lobby first so her teleport is visible. [FPB Join] and [FPB
        // Leave] work as sign texts alongside [釣り参加].
        server.run("join carol", "sign 1 64 1 [FPB Join]", "sign 2 64 2 [FPB Leave]", "walk carol 5 64 5");

        String joined = server.run("click carol 1 64 1");
        assertTrue(joined.contains("[carol] [釣り大会] ロビーに参加しました！ゲーム開始までお待ちください。"));
        assertTrue(joined.contains("[alice] [釣り大会] carol がロビーに参加しました！ (3人)"));
        assertAt("carol", 10.0, 64.0, 10.0);
        assertEquals(GameMode.ADVENTURE, player("carol").getGameMode());

        assertTrue(server.run("click carol 2 64 2").contains("[carol] [釣り大会] ロビーから退出しました。"));
        assertAt("carol", 0.5, 64.0, 0.5);
        // carol's leave brings the count back to the two players from lobby().
        assertTrue(server.run("/fpb status").contains("ロビー参加者: 2人"));
    }

    @Test
    void joiningTwiceDuringCountdownOrDuringAGameIsRefused() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();
        server.run("join carol", "join dave");

        // alice already joined through the sign at 12 64 12 in lobby(), so a second click is
        // refused.
        assertTrue(server.run("click alice 12 64 12").contains("[alice] [釣り大会] 既にロビーに参加しています。"));
        server.run("admin /fpb start 1");
        // Joining is refused already during the countdown, not only once the game has started.
        assertTrue(server.run("click carol 12 64 12").contains("[carol] [釣り大会] ゲームが進行中のため参加できません。"));
        server.run("wait 6");
        assertTrue(server.run("click dave 12 64 12").contains("[dave] [釣り大会] ゲームが進行中のため参加できません。"));
        // alice, who is in the game, gets the already-joined message rather than the game-running
        // one.
        assertTrue(server.run("click alice 12 64 12").contains("[alice] [釣り大会] 既にロビーに参加しています。"));
        assertTrue(server.run("/fpb status").contains("ゲーム参加者: 2人"));
    }

    @Test
    void aGameCountsDownRunsWithRodAndBossBarThenRanksRewardsAndCleansUp() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();

        // wait 6 covers the five countdown titles and the start title.
        String countdown = server.run("admin /fpb start 1", "wait 6");
        for (int n = 5; n >= 1; n--) {
            // Countdown titles have an empty subtitle, hence nothing after the slash.
            assertTrue(countdown.contains("[alice] (title) " + n + " / \n"), "title " + n);
        }
        assertTrue(countdown.contains("[bob] (title) 🎣 開始！ / 制限時間: 1分"));
        assertAt("alice", 25.0, 64.0, 25.0);
        assertEquals(1, gameRods("alice"));
        // The boss bar starts full at 1.00 and stands at 0.50 after 30 of the 60 seconds.
        assertTrue(server.run("look bob").contains("boss bar \"🎣 残り時間: 1:00\" 1.00"));

        String game = server.run("fish alice COD", "fish bob SALMON", "wait 30");
        assertTrue(server.run("look bob").contains("0.50"));
        game += server.run("wait 30");
        for (String left : new String[] {"30", "10", "5", "4", "3", "2", "1"}) {
            assertTrue(game.contains("[console] [釣り大会] ⏰ 残り " + left + " 秒！"), left);
        }
        // split with limit -1 keeps trailing pieces, so the piece count minus one is the exact
        // number of golden-time announcements: one per game.
        assertEquals(1, game.split("\\[console\\] \\[釣り大会\\] ✨ ゴールデンタイム開始", -1).length - 1);
        assertTrue(game.contains("[console] [釣り大会] ゲーム終了！結果発表をお待ちください..."));
        // Results come a few seconds after the end message, which is why the following wait 3 is
        // needed.
        assertFalse(game.contains("結果発表 ====="));

        String results = server.run("wait 3");
        // bob's SALMON (2) beats alice's COD (1), so bob is ranked first.
        assertTrue(results.indexOf("🥇 bob - 2ポイント") < results.indexOf("🥈 alice - 1ポイント"));
        assertTrue(results.contains("[bob] [釣り大会] 🎁 1位報酬を獲得しました！"));
        // First place gets 3 diamonds and second place 5 gold ingots, and both game rods are taken
        // back.
        assertEquals(3, count("bob", Material.DIAMOND));
        assertEquals(5, count("alice", Material.GOLD_INGOT));
        assertEquals(0, gameRods("alice") + gameRods("bob"));
        assertAt("bob", 0.5, 64.0, 0.5);
        assertTrue(server.run("/fpb status").contains("状態: 待機中"));
    }

    @Test
    void stopEndsACountdownAtOnceWithoutResultsAndOtherwiseSaysNoGameRuns() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();
        assertTrue(server.run("/fpb stop").contains("[console] [釣り大会] 現在ゲームは進行していません。"));
        assertTrue(server.run("alice /fpb stop").contains("[alice] [釣り大会] 権限がありません。"));

        server.run("admin /fpb start 1", "wait 2");
        String stopped = server.run("/fpb stop");
        assertTrue(stopped.contains("[console] [釣り大会] ゲームを強制終了しました。"));
        assertTrue(stopped.contains("[alice] [釣り大会] ゲームが強制終了されました。"));

        // Waiting past the full minute shows the stopped countdown left behind neither a start nor
        // results.
        String after = server.run("wait 70", "/fpb status");
        assertFalse(after.contains("開始！"));
        assertFalse(after.contains("結果発表"));
        assertTrue(after.contains("状態: 待機中"));
        assertEquals(0, count("alice", Material.FISHING_ROD));

        // a golden time drawn in a stopped game does not start in the next one, which gets its own
        server.run("admin /fpb start 1", "wait 6", "/fpb stop", "click alice 12 64 12", "click bob 12 64 12",
                "wait 13", "admin /fpb start 1", "wait 6");
        assertFalse(server.run("wait 20").contains("ゴールデンタイム開始"));
        assertTrue(server.run("wait 20").contains("[console] [釣り大会] ✨ ゴールデンタイム開始"));
    }

    @Test
    void onlyTheRodWithTheGameModelDataIsRemoved() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();
        // alice holds a plain rod, a rod with model data 39200 (one below the game rod's 39201)
        // and, after the countdown, the game rod.
        server.run("give alice FISHING_ROD", "give alice FISHING_ROD 1 39200", "admin /fpb start 1", "wait 6");
        assertEquals(3, count("alice", Material.FISHING_ROD));

        server.run("/fpb stop");

        // Only the 39201 rod is taken on stop; the plain rod and the 39200 rod stay.
        assertEquals(2, count("alice", Material.FISHING_ROD));
        assertEquals(0, gameRods("alice"));
    }

    @Test
    void aRewardMaterialThatIsNoConstantFallsBackToEmerald() throws Exception {
        TestServer server = new TestServer(dir);
        // Lowercase diamond is not a Material constant name, so the reward falls back to emerald
        // with the same amount.
        server.editConfig("material: DIAMOND", "material: diamond");
        server.game();

        // Only bob scores, and wait 65 runs past the minute and the results delay.
        server.run("fish bob COD", "wait 65");

        assertEquals(3, count("bob", Material.EMERALD));
        assertEquals(0, count("bob", Material.DIAMOND));
    }

    @Test
    void quittingLeavesTheLobbyAndAGameLeftWithOnePlayerEndsWithResults() throws Exception {
        TestServer server = new TestServer(dir);
        server.lobby();
        // carol joins and quits before the start; quitting takes her out of the lobby, leaving two
        // players.
        server.run("join carol", "click carol 12 64 12", "quit carol");
        assertTrue(server.run("/fpb status").contains("ロビー参加者: 2人"));
        server.run("admin /fpb start 1", "wait 6");

        // alice quitting leaves a single player, which ends the game early.
        String quit = server.run("quit alice");
        assertTrue(quit.contains("[console] [釣り大会] 参加者が少なくなったため、ゲームを終了します。"));
        String results = server.run("wait 3");
        // A player who quit is left out of the ranking; bob wins with 0 points and still gets the
        // first-place diamonds.
        assertTrue(results.contains("[console] [釣り大会] 🥇 bob - 0ポイント"));
        assertFalse(results.contains("alice - "));
        assertEquals(3, count("bob", Material.DIAMOND));
    }
}
