/*
 * Tracks traps placed on blocks and slows any non-owner who comes within one block of one.
 * placeTrap stores an owner and an absolute expiry time, and schedules a removal. checkTrap is
 * called with a player and fires at most one foreign trap. A repeating task, started by the
 * constructor, draws particles over live traps and sweeps out expired ones. clearAll empties the
 * map and stops that task, and nothing here restarts it.
 */
package com.evralio.fishingpointbattle.game;

import com.evralio.fishingpointbattle.FishingPointBattle;
import com.evralio.fishingpointbattle.utils.SoundUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TrapManager {
    private final FishingPointBattle plugin;
    /**
     * Keys come from getBlock().getLocation(), so they hold whole-block coordinates; a lookup only
     * matches when the probe location is built the same way.
     */
    private final Map<Location, TrapData> traps = new HashMap<>();
    private int particleTaskId = -1;
    
    public TrapManager(FishingPointBattle plugin) {
        this.plugin = plugin;
        startParticleTask();
    }

    public void placeTrap(Location location, UUID owner) {
        Location blockLoc = location.getBlock().getLocation();
        
        int duration = plugin.getConfigManager().getTrapDuration();
        // Multiplying by 1000L makes the product a long; a 30-second duration gives an expiry
        // 30,000 ms from now.
        TrapData trap = new TrapData(owner, System.currentTimeMillis() + duration * 1000L);
        
        traps.put(blockLoc, trap);
        
        // Removal is delayed by duration seconds × 20 ticks, so a 30-second trap is dropped after
        // 600 ticks even if the sweep below has not yet caught it. Only this trap is removed, so a
        // newer trap on the same block keeps its own time.
        Bukkit.getScheduler().runTaskLater(plugin, () -> traps.remove(blockLoc, trap), duration * 20L);
    }
    
    public boolean checkTrap(Player player) {
        Location playerLoc = player.getLocation().getBlock().getLocation();
        
        // Scans the 3×3 square of blocks at the player's own height, so a trap one block away
        // diagonally still fires; traps above or below are not checked.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Location checkLoc = playerLoc.clone().add(dx, 0, dz);
                
                TrapData trap = traps.get(checkLoc);
                // Owners never set off their own traps, and the first foreign trap found ends the
                // scan.
                if (trap != null && !trap.owner.equals(player.getUniqueId())) {
                    triggerTrap(player, checkLoc);
                    return true;
                }
            }
        }
        return false;
    }
    
    private void triggerTrap(Player player, Location trapLoc) {
        // Removed before any effect is applied, so the same trap cannot fire twice.
        traps.remove(trapLoc);
        
        // 100 ticks is five seconds; amplifier 2 is Slowness III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2, false, true));
        
        SoundUtil.playTrapTrigger(player);
        
        player.getWorld().spawnParticle(Particle.SPLASH, 
                player.getLocation().add(0, 1, 0), 30, 0.5, 0.5, 0.5, 0.1);
        
        player.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("trap-triggered"));
    }
    
    private void startParticleTask() {
        particleTaskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            Iterator<Map.Entry<Location, TrapData>> iterator = traps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Location, TrapData> entry = iterator.next();
                Location loc = entry.getKey();
                TrapData trap = entry.getValue();
                
                // 期限切れチェック
                if (System.currentTimeMillis() > trap.expireTime) {
                    // Removal goes through the iterator because removing from the map in the
                    // middle of the loop would throw a ConcurrentModificationException.
                    iterator.remove();
                    continue;
                }
                
                loc.getWorld().spawnParticle(Particle.WITCH, 
                        loc.clone().add(0.5, 0.5, 0.5), 3, 0.3, 0.1, 0.3, 0.01);
            }
        }, 10L, 10L).getTaskId();
    }

    public void clearAll() {
        traps.clear();
        if (particleTaskId != -1) {
            Bukkit.getScheduler().cancelTask(particleTaskId);
            particleTaskId = -1;
        }
    }
    
    /**
     * Counts every stored trap of the owner, including expired ones that the sweep has not yet
     * dropped.
     */
    public int getTrapCount(UUID owner) {
        return (int) traps.values().stream()
                .filter(t -> t.owner.equals(owner))
                .count();
    }

    private static class TrapData {
        final UUID owner;
        final long expireTime;
        
        TrapData(UUID owner, long expireTime) {
            this.owner = owner;
            this.expireTime = expireTime;
        }
    }
}
