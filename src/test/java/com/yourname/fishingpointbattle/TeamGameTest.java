/*
 * Drives the fishing point battle through a scripted test server and checks the printed lines.
 * Each script line joins players, assigns teams, starts or stops the event, simulates a catch or
 * advances time. The tests then assert message text, the order of rankings and diamond rewards.
 * Each test builds its own server in a JUnit temporary directory.
 */
package com.yourname.fishingpointbattle;

import static com.evralio.fishingpointbattle.TestServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evralio.fishingpointbattle.TestServer;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamGameTest {

    @TempDir
    File dir;

    @Test
    void fishingeventStartsAnnouncesAndEndsWithTeamAndPersonalRewards() throws Exception {
        TestServer server = new TestServer(dir);
        // dave and erin never join but are still put on teams, and green is still ranked with 0
        // points.
        server.run("join alice", "join bob", "join carol", "team red alice", "team red dave", "team red carol",
                "team blue bob", "team green erin");
        // A missing minutes value, a non-number and an unknown subcommand each print a usage or
        // error line to the console.
        assertTrue(server.run("/fishingevent start").contains("[console] 使用方法: /fishingevent start <分>"));
        assertTrue(server.run("/fishingevent start ten").contains("[console] 数値を入力してください。"));
        assertTrue(server.run("/fishingevent dance").contains("[console] /fishingevent start <分> | /fishingevent stop"));

        // Waiting 121 seconds runs past the 120 seconds of a 2-minute event, so the end, rankings
        // and rewards all appear in this output.
        String out = server.run("/fishingevent start 2", "fish carol SALMON", "fish bob SALMON", "fish alice COD",
                "wait 121");
        assertTrue(out.contains("[console] 🎣 Fishing Point Battle を開始します！ 制限時間: 2分"));
        for (String left : new String[] {"120", "60", "10", "1", "0"}) {
            assertTrue(out.contains("[console] 残り " + left + " 秒\n"), left);
        }
        // The countdown speaks only at set marks, so 11 seconds, just above the 10 mark, must stay
        // silent.
        assertFalse(out.contains("残り 11 秒"));
        // Teams are ranked by points, high to low: red has carol's salmon (2) plus alice's cod (1)
        // for 3, then blue has bob's salmon for 2, then green has 0.
        assertTrue(out.indexOf("[console] red: 3 ポイント") < out.indexOf("[console] blue: 2 ポイント"));
        assertTrue(out.indexOf("[console] blue: 2 ポイント") < out.indexOf("[console] green: 0 ポイント"));
        assertTrue(out.contains("[console] 🏆 勝利チーム: red"));
        assertTrue(out.contains("[alice] 🎁 勝利チーム報酬を受け取りました！"));
        assertTrue(out.indexOf("[console] 1位: carol - 2 ポイント") < out.indexOf("[console] 3位: alice - 1 ポイント"));
        assertTrue(out.contains("[carol] 🎁 個人成績１位報酬を受け取りました！"));
        // alice gets one diamond for the red win, carol gets two for the red win plus first place,
        // and bob gets none because blue lost.
        assertEquals(1, count("alice", Material.DIAMOND));
        assertEquals(2, count("carol", Material.DIAMOND));
        assertEquals(0, count("bob", Material.DIAMOND));

        server.run("/fishingevent start 1");
        // Stopping ends the event early but still names a winner, and a catch after the stop earns
        // no points.
        String stopped = server.run("/fishingevent stop", "fish bob COD");
        assertTrue(stopped.contains("[console] 🎣 Fishing Point Battle 終了！"));
        assertTrue(stopped.contains("[console] 🏆 勝利チーム: "));
        assertFalse(stopped.contains("ポイント獲得"));
    }

    @Test
    void fishScorePerTypeToPlayerAndTeamAndRareItemsAreAnnouncedWithTheTeam() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join alice", "join bob", "team red alice", "/fishingevent start 1");

        // A pufferfish is worth 3 points.
        assertTrue(server.run("fish alice PUFFERFISH").contains("[alice] 🎣 3 ポイント獲得！ 現在の合計: 3 ポイント"));
        // A rare catch is announced to other players with the catcher's team, and the heart of the
        // sea adds 10, so alice's total is 3 + 10 = 13.
        String rare = server.run("fish alice HEART_OF_THE_SEA");
        assertTrue(rare.contains("[bob] 🎉 alice (red) がレアアイテム「HEART_OF_THE_SEA」を釣り上げました！"));
        assertTrue(rare.contains("[alice] 🎣 10 ポイント獲得！ 現在の合計: 13 ポイント"));
        // A player without a team is shown with the no-team label.
        assertTrue(server.run("fish bob GOLDEN_APPLE").contains("[alice] 🎉 bob (チームなし) がレアアイテム「GOLDEN_APPLE」"));
        assertFalse(server.run("fish bob STICK").contains("ポイント獲得"));
        // red's 13 equals alice's total because she is red's only member who fished.
        assertTrue(server.run("/fishingevent stop").contains("[console] red: 13 ポイント"));
    }
}
