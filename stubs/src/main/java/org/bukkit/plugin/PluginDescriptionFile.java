// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The contents of plugin.yml, read as plain YAML: permission names hold dots.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Reader reader) {
        this.yaml = new Yaml().load(reader);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
    }
}
