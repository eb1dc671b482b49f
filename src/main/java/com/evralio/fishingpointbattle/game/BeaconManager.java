/*
 * Keeps short-lived bonus zones, each stored under its block location with an owner and an expiry
 * time. placeBeacon records a zone and schedules its removal after the configured duration. A
 * repeating task, started by the constructor, drops expired entries and draws the particles.
 * getBeaconBonus gives the configured bonus to any point within three blocks of a zone in the same
 * world. clearAll empties the map and cancels the repeating task, and nothing in this class starts
 * it again.
 */
package com.evralio.fishingpointbattle.game;

import com.evralio.fishingpointbattle.FishingPointBattle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;

public class BeaconManager {

    private final FishingPointBattle plugin;
    /**
     * Keys are block locations, so a second beacon on the same block replaces the first.
     */
    private final Map<Location, BeaconData> beacons = new HashMap<>();
    private int particleTaskId = -1;

    // ビーコンの効果範囲
    private static final double BEACON_RADIUS = 3.0;

    public BeaconManager(FishingPointBattle plugin) {
        this.plugin = plugin;
        startParticleTask();
    }

    public void placeBeacon(Location location, UUID owner) {
        // Snaps to the block's corner coordinates; particles later add 0.5 to reach the block
        // centre.
        Location blockLoc = location.getBlock().getLocation();
        int duration = plugin.getConfigManager().getBeaconDuration();

        // Expiry in milliseconds: a 45-second duration puts it 45000 ms from now.
        BeaconData beacon = new BeaconData(owner, System.currentTimeMillis() + duration * 1000L);
        beacons.put(blockLoc, beacon);

        // 自動消滅
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The two-argument remove deletes the entry only if this same beacon is still mapped,
            // so a newer beacon on the block survives the older timer. The delay is in ticks: 45 s
            // × 20 = 900.
            beacons.remove(blockLoc, beacon);
        }, duration * 20L);
    }

    public double getBeaconBonus(Location location) {
        for (Map.Entry<Location, BeaconData> entry : beacons.entrySet()) {
            Location beaconLoc = entry.getKey();
            // Worlds are compared first because Location.distance throws IllegalArgumentException
            // for points in different worlds. Distance is measured from the block corner, not its
            // centre.
            if (beaconLoc.getWorld().equals(location.getWorld())) {
                double distance = beaconLoc.distance(location);
                if (distance <= BEACON_RADIUS) {
                    // The first beacon in range decides the result, and overlapping beacons do not
                    // stack.
                    return plugin.getConfigManager().getBeaconBonus();
                }
            }
        }
        return 1.0;
    }

    public boolean isInBeaconRange(Location location) {
        // Depends on the bonus being above 1.0; a configured bonus of 1.0 or lower reports false
        // even inside range.
        return getBeaconBonus(location) > 1.0;
    }

    private void startParticleTask() {
        // Runs every 5 ticks after a 5-tick delay. The iterator removal here also drops beacons
        // whose timed removal has not fired yet.
        particleTaskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            Iterator<Map.Entry<Location, BeaconData>> iterator = beacons.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Location, BeaconData> entry = iterator.next();
                Location loc = entry.getKey();
                BeaconData beacon = entry.getValue();

                if (System.currentTimeMillis() > beacon.expireTime) {
                    iterator.remove();
                    continue;
                }

                // エンドロッドのパーティクルを上に表示
                for (int i = 0; i < 3; i++) {
                    loc.getWorld().spawnParticle(Particle.END_ROD,
                            loc.clone().add(0.5, 1 + i, 0.5),
                            2, 0.1, 0.1, 0.1, 0.02);
                }

                // 効果範囲を示す円
                double angle = (System.currentTimeMillis() % 3600) / 10.0;
                // The angle goes through 0 to 359.9 degrees every 3.6 s; a remainder of 900 ms
                // gives 90°, so x = 0 and z = 3, and one particle marks a point on the radius
                // circle.
                double rad = Math.toRadians(angle);
                double x = Math.cos(rad) * BEACON_RADIUS;
                double z = Math.sin(rad) * BEACON_RADIUS;
                loc.getWorld().spawnParticle(Particle.DRIPPING_WATER,
                        loc.clone().add(0.5 + x, 0.5, 0.5 + z),
                        1, 0, 0, 0, 0);
            }
        }, 5L, 5L).getTaskId();
    }

    public void clearAll() {
        // Pending removal timers are not cancelled; when they run they find no entry to remove.
        beacons.clear();
        if (particleTaskId != -1) {
            Bukkit.getScheduler().cancelTask(particleTaskId);
            particleTaskId = -1;
        }
    }

    /**
     * Counts every entry the owner has in the map, including ones past expiry that the particle
     * task has not yet pruned, which can last up to 5 ticks.
     */
    public int getBeaconCount(UUID owner) {
        return (int) beacons.values().stream()
                .filter(b -> b.owner.equals(owner))
                .count();
    }

    /**
     * Immutable record of who placed a beacon and when it expires.
     */
    private static class BeaconData {
        final UUID owner;
        final long expireTime;

        BeaconData(UUID owner, long expireTime) {
            this.owner = owner;
            this.expireTime = expireTime;
        }
    }
}
