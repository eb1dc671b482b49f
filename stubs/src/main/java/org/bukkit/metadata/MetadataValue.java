// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a value kept on an entity under a key.
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();
}
