/*
 * Holds the configured UI texts in a static map keyed by the names under "messages" in
 * messages.yml, with '&' color codes translated. Every menu and command reads its text through
 * getMessage.
 */
package Nats.phonev2;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class MessageManager {
    private static Map<String, String> messages = new HashMap<>();

    /**
     * Keys are added or overwritten but never removed, so a reload keeps texts whose keys were
     * deleted from the file. The "messages" section must exist, and Phonev2.loadMessages checks
     * this before calling.
     */
    public static void loadMessages(FileConfiguration config) {
        ConfigurationSection messagesSection = config.getConfigurationSection("messages");
        for (String key : messagesSection.getKeys(false)) {
            messages.put(key, ChatColor.translateAlternateColorCodes('&', config.getString("messages." + key)));
        }
    }
    
    public static String getMessage(String key) {
        return messages.getOrDefault(key, ""); // Retorna un string vacío si el mensaje no se encuentra
    }
}
