// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    String getString(String path);

    int getInt(String path);

    List<String> getStringList(String path);
}
