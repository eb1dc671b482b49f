// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the one loaded world, "world", holding its blocks.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    /** Particles are taken and show nothing. */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
    }

    public Item dropItem(Location location, ItemStack item) {
        Bukkit.getServer().log(item.getType() + " x" + item.getAmount() + " dropped at " + location);
        return new Item(location, item);
    }
}
