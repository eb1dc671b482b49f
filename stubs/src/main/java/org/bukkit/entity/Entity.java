// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: something in the world, with a place and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private final UUID uniqueId;
    private Location location;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /**
     * Replaces every value under the key, whereas Bukkit keeps one value per owning plugin and
     * replaces only that plugin's value.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, List.of(value));
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }
}
