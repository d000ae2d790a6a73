// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import standin.StandinSection;

/**
 * Reads and writes YAML through snakeyaml.
 */
public class YamlConfiguration extends FileConfiguration {
    final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    /** A missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                configuration.load(reader);
            } catch (IOException | YAMLException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return configuration;
    }

    private void load(Reader reader) {
        Object data = new Yaml().load(reader);
        // A document whose top level is not a mapping is silently skipped here, leaving the
        // configuration empty; Bukkit rejects it as invalid, and loadConfiguration logs that.
        if (data instanceof Map) {
            fill(this, (Map<?, ?>) data);
        }
    }

    private static void fill(StandinSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map) {
                StandinSection child = new StandinSection();
                fill(child, (Map<?, ?>) value);
                section.set(String.valueOf(key), child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    private static Map<String, Object> toMap(StandinSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            map.put(key, value instanceof StandinSection ? toMap((StandinSection) value) : value);
        }
        return map;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(dumperOptions).dump(toMap(this));
        if (options.header != null) {
            text = "# " + options.header.replace("\n", "\n# ") + "\n" + text;
        }
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }
}
