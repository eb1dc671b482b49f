package com.evralio.fishingpointbattle.utils;

import org.bukkit.Location;

/**
 * Static helpers for locations.
 */
public class LocationUtil {

    /**
     * The midpoint of a and b. Null when either is null or they lie in different worlds, so the
     * caller can fall back.
     */
    public static Location getCenter(Location a, Location b) {
        if (a == null || b == null || a.getWorld() != b.getWorld()) {
            return null;
        }
        return new Location(a.getWorld(), (a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2, (a.getZ() + b.getZ()) / 2);
    }

    // 同じワールドで、中心からの距離が半径以内か
    public static boolean isWithinRadius(Location center, Location location, double radius) {
        return center.getWorld() == location.getWorld() && center.distance(location) <= radius;
    }

    // 例: world (10.5, 64.0, -3.5) yaw=90.0 pitch=0.0
    public static String toString(Location loc) {
        return String.format("%s (%.1f, %.1f, %.1f) yaw=%.1f pitch=%.1f",
                loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }

    // 例: world 10, 64, -3（ワールドが読み込まれていない位置は null で渡される）
    public static String toShortString(Location loc) {
        if (loc == null) {
            return "§cワールド未読み込み";
        }
        return String.format("%s %d, %d, %d",
                loc.getWorld().getName(), (int) Math.floor(loc.getX()), (int) Math.floor(loc.getY()), (int) Math.floor(loc.getZ()));
    }
}
