/*
 * Plays game sound cues to players, each at the player's own location so only that player hears
 * it. Every event-specific helper ends up in the four-argument single-player play, either directly
 * or through the collection overload that loops over the players, so the null check there covers
 * them all. The short overloads default volume and pitch to 1. Golden time start, victory and
 * special item pickup each play two sounds back to back.
 */
package com.evralio.fishingpointbattle.utils;

import java.util.Collection;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundUtil {

    public static void play(Player p, Sound sound, float volume, float pitch) {
        // A null player or sound makes the call do nothing, so callers can pass a player that may
        // be missing without checking first.
        if (p == null || sound == null) {
            return;
        }
        // Volume and pitch are passed through unchanged with no clamping here; only playCombo caps
        // its own pitch.
        p.playSound(p.getLocation(), sound, volume, pitch);
    }

    public static void play(Player p, Sound sound) {
        play(p, sound, 1f, 1f);
    }

    public static void play(Collection<Player> players, Sound sound, float volume, float pitch) {
        // Each player gets the sound through the single-player method, so an empty collection
        // plays nothing.
        for (Player p : players) {
            play(p, sound, volume, pitch);
        }
    }

    public static void play(Collection<Player> players, Sound sound) {
        play(players, sound, 1f, 1f);
    }

    // ---- 個別イベント用 Sound ----

    public static void playJoin(Player p) {
        play(p, Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);
    }

    public static void playLeave(Player p) {
        play(p, Sound.ENTITY_VILLAGER_NO, 0.8f, 1.0f);
    }

    public static void playCountdown(Collection<Player> players) {
        play(players, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
    }

    public static void playCountdownFinal(Collection<Player> players) {
        // This is the same note as the normal countdown at pitch 2 instead of 1, so the final
        // ticks sound an octave higher.
        play(players, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
    }

    public static void playGameStart(Collection<Player> players) {
        play(players, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.7f, 1.2f);
    }

    public static void playFishCatch(Player p) {
        play(p, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.8f, 1.2f);
    }

    public static void playRareCatch(Player p) {
        play(p, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
    }

    public static void playCombo(Player p, int combo) {
        // Pitch rises by 0.1 per combo step from a base of 0.8 and is capped at 2.0. For example,
        // combo 3 gives 1.1, combo 12 reaches exactly 2.0, and combo 20 would give 2.8 but is held
        // at 2.0.
        float pitch = Math.min(0.8f + 0.1f * combo, 2.0f);
        play(p, Sound.BLOCK_NOTE_BLOCK_CHIME, 0.8f, pitch);
    }

    public static void playGoldenTimeStart(Collection<Player> players) {
        play(players, Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.5f);
        play(players, Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 1f, 1f);
    }

    public static void playGoldenTimeEnd(Collection<Player> players) {
        play(players, Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
    }

    public static void playHit(Player target) {
        play(target, Sound.ENTITY_PLAYER_HURT, 1f, 1f);
    }

    public static void playThrow(Player p) {
        play(p, Sound.ENTITY_SNOWBALL_THROW, 1f, 1f);
    }

    public static void playItemUse(Player p) {
        play(p, Sound.ENTITY_PLAYER_BURP, 0.8f, 1.5f);
    }

    public static void playTrapPlace(Player p) {
        play(p, Sound.BLOCK_LILY_PAD_PLACE, 1f, 1f);
    }

    public static void playTrapTrigger(Player p) {
        play(p, Sound.ENTITY_PLAYER_SPLASH, 1f, 0.8f);
    }

    public static void playBeaconPlace(Player p) {
        play(p, Sound.BLOCK_BEACON_ACTIVATE, 0.8f, 1.2f);
    }

    public static void playGameEnd(Collection<Player> players) {
        play(players, Sound.ENTITY_ENDER_DRAGON_DEATH, 0.5f, 1.2f);
    }

    public static void playVictory(Player p) {
        play(p, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        play(p, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1f, 1f);
    }

    public static void playSpecialItemGet(Player p) {
        play(p, Sound.ENTITY_ITEM_PICKUP, 1f, 0.8f);
        play(p, Sound.BLOCK_NOTE_BLOCK_BELL, 0.8f, 1f);
    }

    public static void playError(Player p) {
        play(p, Sound.ENTITY_VILLAGER_NO, 0.8f, 1f);
    }

    public static void playSuccess(Player p) {
        play(p, Sound.ENTITY_VILLAGER_YES, 0.8f, 1f);
    }
}
