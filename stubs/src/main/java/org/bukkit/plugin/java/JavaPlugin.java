// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a plugin's main class: data folder, config.yml, commands, logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * State is set through init rather than by Bukkit's plugin class loader.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    /** Stand-in only: what the server's plugin loader hands the plugin before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                server.print(name, record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Writes the config.yml of the plugin jar to the data folder, unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        // A missing config.yml in the jar is only logged here, where Bukkit's saveResource throws
        // IllegalArgumentException.
        try (InputStream in = getResource("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException | NullPointerException e) {
            logger.severe("Could not save config.yml to " + configFile + ": " + e);
        }
    }

    /**
     * Unlike Bukkit, the jar's config.yml is not set as defaults, so keys missing from the data
     * folder's file read as absent.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
                try {
                if (configFile.exists()) {
                    config.load(configFile);
                }
            } catch (IOException | InvalidConfigurationException e) {
                logger.severe("Cannot load " + configFile + ": " + e.getMessage());
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save config to " + configFile + ": " + e);
        }
    }
}
