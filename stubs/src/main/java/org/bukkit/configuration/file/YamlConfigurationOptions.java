// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration configuration;
    String header;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Copies each default whose path is not set yet. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            configuration.defaults.forEach((path, def) -> {
                if (!configuration.contains(path)) {
                    configuration.set(path, def);
                }
            });
        }
        return this;
    }
}
