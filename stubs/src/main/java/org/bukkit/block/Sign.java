// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a sign with its two sides.
package org.bukkit.block;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class Sign extends BlockState {
    private final Map<Side, SignSide> sides = new EnumMap<>(Side.class);

    public SignSide getSide(Side side) {
        return sides.computeIfAbsent(side, s -> new SignSide());
    }
}
