/*
 * Tests seven special items, given by model data 39301 to 39307 and used by right-click through
 * use(). A fresh server and running game are built before each test, so effects, traps and beacons
 * never carry over. TestServer.effect returns null when the player lacks that effect, which is how
 * the tests show an item left a player untouched. TestServer.count sums a material over all slots,
 * which shows whether an item was spent or kept.
 */
package com.evralio.fishingpointbattle;

import static com.evralio.fishingpointbattle.TestServer.count;
import static com.evralio.fishingpointbattle.TestServer.effect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** alice and bob in a running game at 25 64 25, each holding the game rod in slot 0. */
class SpecialItemTest {

    @TempDir
    File dir;

    private TestServer server;

    @BeforeEach
    void startGame() throws Exception {
        server = new TestServer(dir);
        server.game();
    }

    /** alice gets the item with that model data in slot 1 and right-clicks the air with it. */
    private String use(String material, int model) {
        // Slot 1 is used so the game rod in slot 0 stays where it is.
        return server.run("give alice " + material + " 1 " + model, "hold alice 1", "use alice");
    }

    @Test
    void inkBombAndFreezeBallHitOthersButNotTheThrower() {
        use("INK_SAC", 39301);
        // Using the ink bomb consumes it.
        assertEquals(0, count("alice", Material.INK_SAC));
        assertTrue(server.run("hit alice bob").contains("[bob] [釣り大会] イカスミ爆弾が命中！前が見えない！"));
        // 60 ticks, three seconds of blindness.
        assertEquals(60, effect("bob", PotionEffectType.BLINDNESS).getDuration());
        server.run("hit alice alice");
        assertNull(effect("alice", PotionEffectType.BLINDNESS));

        use("SNOWBALL", 39302);
        assertTrue(server.run("hit alice bob").contains("[bob] [釣り大会] 凍結弾が命中！体が凍りついた！"));
        // Amplifier 255 is the highest slowness level, so bob cannot move.
        assertEquals(255, effect("bob", PotionEffectType.SLOWNESS).getAmplifier());
        assertFalse(server.run("hit alice alice").contains("[alice]"));
    }

    @Test
    void lineCutterLosesTheNearestRodHoldersNextCatchOnly() {
        server.run("walk bob 40 64 40");
        // bob at 40 64 40 is out of range, so no target is found and the shears are kept.
        assertTrue(use("SHEARS", 39303).contains("[alice] [釣り大会] 周囲に釣り中のプレイヤーがいません。"));
        assertEquals(1, count("alice", Material.SHEARS));

        server.run("walk bob 26 64 26");
        // At 26 64 26 bob is close enough, and choosing him spends the shears.
        assertTrue(server.run("use alice").contains("[alice] [釣り大会] bob の釣り糸を狙っています..."));
        assertEquals(0, count("alice", Material.SHEARS));
        // The cut catch gives neither item nor points, and the next catch scores normally, so only
        // one catch is lost.
        String cut = server.run("fish bob COD");
        assertTrue(cut.contains("[bob] [釣り大会] 釣り糸を切られた！"));
        assertTrue(cut.contains("[server] bob's catch got away"));
        assertFalse(cut.contains("action bar"));
        assertEquals(0, count("bob", Material.COD));
        assertTrue(server.run("fish bob COD").contains("[bob] (action bar) 🎣 +1ポイント | 合計: 1"));
    }

    @Test
    void luckyBaitMakesTheNextCatchRareAndIsRefusedWhileActive() {
        assertTrue(use("GOLDEN_APPLE", 39304).contains("[alice] [釣り大会] 幸運の餌を使った！次の釣りはレアアイテム確定！"));
        // A second bait while the first is active is refused and not consumed, so one of the two
        // apples remains.
        assertTrue(use("GOLDEN_APPLE", 39304).contains("[alice] [釣り大会] 既に幸運の餌の効果がかかっています。"));
        assertEquals(1, count("alice", Material.GOLDEN_APPLE));

        // The COD is replaced by a rare item and bob sees the announcement. The bait is then
        // spent, so the next COD is an ordinary catch.
        String out = server.run("fish alice COD");
        assertTrue(out.contains("[alice] [釣り大会] 🍀 幸運の餌効果でレアアイテムが釣れた！"));
        assertTrue(out.contains("[bob] [釣り大会] alice がレアアイテム「"));
        assertEquals(0, count("alice", Material.COD));
        assertTrue(server.run("fish alice COD").contains("[server] alice caught COD x1"));
    }

    @Test
    void speedBaitGivesLuckForTheConfiguredTime() {
        assertTrue(use("SUGAR", 39305).contains("[alice] [釣り大会] 加速エサを使った！30秒間釣りやすくなる！"));
        // 600 ticks is the 30 seconds the message promises; amplifier 1 is Luck II.
        assertEquals(600, effect("alice", PotionEffectType.LUCK).getDuration());
        assertEquals(1, effect("alice", PotionEffectType.LUCK).getAmplifier());
    }

    @Test
    void trapFloatSlowsAnOpponentWithinOneBlockButNeverItsOwner() throws Exception {
        assertTrue(use("LILY_PAD", 39306).contains("[alice] [釣り大会] トラップ浮きを設置しました。"));
        // alice walks over her own trap without being slowed.
        assertFalse(server.run("walk alice 25.5 64 25.5", "walk alice 25 64 25").contains("トラップにかかった"));
        assertNull(effect("alice", PotionEffectType.SLOWNESS));

        assertFalse(server.run("walk bob 27 64 25").contains("トラップにかかった"));
        assertTrue(server.run("walk bob 26.5 64 24.5").contains("[bob] [釣り大会] トラップにかかった！動きが遅くなった！"));
        // Amplifier 2 is Slowness III.
        assertEquals(2, effect("bob", PotionEffectType.SLOWNESS).getAmplifier());

        // a new trap on the block of a fired one keeps its own time when the old removal comes due
        server.editConfig("trap-duration: 60", "trap-duration: 10");
        // A ten-second trap fires on bob, and 5 seconds later a new one is laid on the same block.
        // The next 6 seconds pass the first trap's removal time, yet the new trap still fires.
        use("LILY_PAD", 39306);
        server.run("walk bob 26 64 24", "walk bob 40 64 40", "wait 5");
        use("LILY_PAD", 39306);
        assertTrue(server.run("wait 6", "walk bob 26.5 64 24.5").contains("[bob] [釣り大会] トラップにかかった！"));
    }

    @Test
    void fishBeaconBoostsCatchesWithinThreeBlocksUntilItExpires() {
        assertTrue(use("SEA_LANTERN", 39307).contains("[alice] [釣り大会] 魚寄せビーコンを設置しました。"));
        // At 28 64 25, three blocks from alice's beacon at 25 64 25, SALMON scores 3 instead of
        // its base 2.
        assertTrue(server.run("walk bob 28 64 25", "fish bob SALMON").contains("[bob] (action bar) 🎣 +3ポイント ( ビーコン)"));
        // At 29 64 25, four blocks away, the base 2 applies, so 3 + 2 makes 5.
        assertTrue(server.run("walk bob 29 64 25", "fish bob SALMON").contains("[bob] (action bar) 🎣 +2ポイント | 合計: 5"));
        // After 46 seconds the beacon has expired, so bob gets no bonus even back within three
        // blocks.
        String expired = server.run("walk bob 28 64 25", "wait 46", "fish bob SALMON");
        assertTrue(expired.contains("[bob] (action bar)"));
        assertFalse(expired.contains("ビーコン"));
    }
}
