// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a block of the world with its state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockState state = new BlockState();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return state;
    }

    /** Stand-in only: what stands at this block, a sign for example. */
    public void setState(BlockState state) {
        this.state = state;
    }
}
