// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
