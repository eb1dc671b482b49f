// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a fixed metadata value.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }
}
