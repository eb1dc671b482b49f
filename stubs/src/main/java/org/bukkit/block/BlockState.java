// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the state of a block.
package org.bukkit.block;

public class BlockState {
}
