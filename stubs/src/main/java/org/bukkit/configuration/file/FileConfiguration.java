// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: settings read from and written to a YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Empties this configuration and reads the file into it. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(Files.readString(file.toPath()));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (data != null) {
            map.putAll(withStringKeys((Map<?, ?>) data));
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }

    // YAML reads "5: 1.5" with the number 5 as key; paths are strings.
    private static Map<String, Object> withStringKeys(Map<?, ?> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        data.forEach((k, v) -> result.put(String.valueOf(k), v instanceof Map<?, ?> m ? withStringKeys(m) : v));
        return result;
    }
}
