// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a file that is not valid YAML.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
