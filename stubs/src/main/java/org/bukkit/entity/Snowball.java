// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a thrown snowball.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Snowball extends Entity {
    public Snowball(Location location) {
        super(UUID.randomUUID(), location);
    }
}
