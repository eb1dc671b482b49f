/*
 * Integration tests for catch scoring, driven by TestServer console lines such as "fish alice COD"
 * and checked against the printed output. Each test builds a fresh server on a JUnit temporary
 * folder, and most start a one-minute game with alice and bob through game(). Points are read from
 * alice's action-bar lines: gained() collects every "+N" in order, so a test can compare a whole
 * sequence of catches at once.
 */
package com.evralio.fishingpointbattle;

import static com.evralio.fishingpointbattle.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FishingTest {

    @TempDir
    File dir;

    /**
     * Matches only alice's action-bar lines; group 1 holds the gained points, without the combo or
     * bonus text that can follow.
     */
    private static final Pattern GAINED = Pattern.compile("\\[alice\\] \\(action bar\\) 🎣 \\+(\\d+)ポイント");

    private static List<Integer> gained(String out) {
        List<Integer> points = new ArrayList<>();
        Matcher m = GAINED.matcher(out);
        while (m.find()) {
            points.add(Integer.parseInt(m.group(1)));
        }
        return points;
    }

    @Test
    void catchesScoreConfiguredPointsAndRareCatchesAreBroadcast() throws Exception {
        TestServer server = new TestServer(dir);
        server.game();

        assertTrue(server.run("fish alice TROPICAL_FISH").contains("[alice] (action bar) 🎣 +5ポイント | 合計: 5"));
        String rare = server.run("fish alice ENCHANTED_BOOK");
        assertTrue(rare.contains("[bob] [釣り大会] alice がレアアイテム「ENCHANTED_BOOK」を釣り上げました！"));
        assertTrue(rare.contains("[alice] (action bar) 🎣 +15ポイント | 合計: 20"));
        // carol joined the server but not the game, so her catch prints no action-bar line.
        assertFalse(server.run("join carol", "fish carol COD").contains("action bar"));
        assertTrue(server.run("bite alice").contains("[server] A fish bites alice's hook\n"));
    }

    @Test
    void aCatchWorthNoPointsMayTurnIntoASpecialItem() throws Exception {
        TestServer server = new TestServer(dir);
        server.game();

        String out = "";
        // The special item comes by chance, so the loop retries up to 200 catches. A STICK scores
        // nothing, so no attempt may print an action bar.
        for (int i = 0; i < 200 && !out.contains("特殊アイテム"); i++) {
            out = server.run("fish alice STICK");
            assertFalse(out.contains("action bar"));
        }

        assertTrue(out.contains("を手に入れた！"));
        assertFalse(out.contains("caught STICK"));
        // Special items carry model data 393xx, as in 39301 or 39307, so dividing by 100 checks
        // for the family without naming one item.
        assertTrue(Arrays.stream(player("alice").getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() / 100 == 393));
    }

    @Test
    void comboMultiplierFollowsTheHighestThresholdReachedUntilTheTimeout() throws Exception {
        TestServer server = new TestServer(dir);
        // With the combo timeout cut to one second, the 1100 ms sleep below outlasts the combo
        // window.
        server.editConfig("timeout-seconds: 10", "timeout-seconds: 1");
        server.game();

        String out = "";
        for (int i = 0; i < 11; i++) {
            out += server.run("fish alice TROPICAL_FISH");
        }
        // Base 5 per TROPICAL_FISH. The combo raises this to 6 from the third catch (x1.2), to 8
        // from the fifth, and to 10 from the tenth (x2.0). The total is 5+5+6+6+8*5+10+10 = 82.
        assertEquals(List.of(5, 5, 6, 6, 8, 8, 8, 8, 8, 10, 10), gained(out));
        assertTrue(out.contains("+10ポイント (コンボx2.0) | 合計: 82"));

        Thread.sleep(1100);
        assertEquals(List.of(5), gained(server.run("fish alice TROPICAL_FISH")));
    }

    @Test
    void goldenTimeFishSpotAndBeaconMultiplyAndTheResultIsRoundedUp() throws Exception {
        TestServer server = new TestServer(dir);
        server.game();
        // admin marks the fish spot at the area centre where alice stands, and alice holds a fish
        // beacon (model 39307) in slot 1.
        server.run("walk admin 25 64 25", "admin /fpb setup fishspot", "give alice SEA_LANTERN 1 39307", "hold alice 1");

        // COD is worth 1 point; the spot bonus alone lifts it to 2.
        assertTrue(server.run("fish alice COD").contains("+2ポイント ( スポット) | 合計: 2"));

        // Forty seconds into the one-minute game, the golden time must be active.
        String golden = server.run("wait 40", "/fpb status");
        assertTrue(golden.contains("ゴールデンタイム: 発動中"));
        server.run("use alice");
        // SALMON is worth 2 on its own. Golden time x2.0 plus the spot and beacon bonuses rounds
        // up to 8; the second catch is still below the combo threshold.
        assertTrue(server.run("fish alice SALMON").contains("+8ポイント (GTx2.0 スポット ビーコン) | 合計: 10"));
        server.run("walk alice 40 64 40");
        // At 40 64 40 alice is out of reach of both the spot and the beacon. The third catch
        // brings combo x1.2, so 2 × 1.2 × 2.0 = 4.8 rounds up to 5, making 15.
        assertTrue(server.run("fish alice SALMON").contains("+5ポイント (コンボx1.2 GTx2.0) | 合計: 15"));
    }
}
