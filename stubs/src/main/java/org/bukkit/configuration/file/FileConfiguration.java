// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import standin.StandinSection;

public abstract class FileConfiguration extends StandinSection {
    public abstract void save(File file) throws IOException;
}
