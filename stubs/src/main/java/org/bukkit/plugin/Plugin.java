// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    Server getServer();

    void saveResource(String resourcePath, boolean replace);

    boolean isEnabled();
}
