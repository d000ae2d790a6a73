/*
 * Loads contacts.yml from the plugin's data folder once, when constructed, first copying the
 * bundled default file if none exists. It then answers phone-number lookups from that in-memory
 * copy, so later changes other classes write to the file are not seen here.
 */
package Nats.phonev2;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ContactManager {
    private final Plugin plugin;
    private FileConfiguration contactsConfig;
    private File contactsFile;

    public ContactManager(Plugin plugin) {
        this.plugin = plugin;
        contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        if (!contactsFile.exists()) {
            plugin.saveResource("contacts.yml", false);
        }
        contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
    }

    /**
     * Looks in a top-level "contacts" section keyed by player name. Returns null when the section
     * or the name is missing.
     */
    public String getPhoneNumber(String playerName) {
        ConfigurationSection contactsSection = contactsConfig.getConfigurationSection("contacts");
        if (contactsSection != null && contactsSection.contains(playerName)) {
            return contactsSection.getString(playerName);
        }
        return null;
    }
}
