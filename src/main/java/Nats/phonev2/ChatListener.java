/*
 * Runs a two-step chat dialogue for adding a contact. Each instance handles one chat message from
 * one player, and infoType decides which step it is. In the name step it rejects names that are
 * already saved (ignoring case), puts the name into the shared contactList map and registers a
 * fresh instance for the number step. In the number step it accepts a cancel word or an unused
 * five-digit number, writes the contact to contacts.yml and reopens the phone GUI on the main
 * thread. Every instance unregisters itself after its message, so contactList is the only state
 * the two steps share.
 */
package Nats.phonev2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

public class ChatListener implements Listener {
    private final Player player;
    private final String infoType;
    private final Plugin plugin;
    /**
     * Per-player scratch entries keyed by the message-file values for the name and number labels.
     * The name step fills it, the number step completes it, and saveContactsToFile reads it.
     */
    private final Map<UUID, Map<String, String>> contactList;

    public ChatListener(Player player, String infoType, Plugin plugin, Map<UUID, Map<String, String>> contactList) {
        this.player = player;
        this.infoType = infoType;
        this.plugin = plugin;
        this.contactList = contactList;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // This compares references, so only the Player object given to the constructor is handled.
        // Every other player's chat passes through untouched.
        if (event.getPlayer() == player) {
            // Cancelling keeps the typed name or number out of public chat.
            event.setCancelled(true);

            String input = event.getMessage();
            // The map is created on first use, so the same map object is shared by both steps for
            // this player.
            Map<String, String> contactInfo = contactList.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());

            // The step is chosen by comparing against message-file values, so info_type_name and
            // info_type_number must be different strings.
            if (infoType.equals(MessageManager.getMessage("info_type_name"))) {
                // The comparison ignores case: "home" is rejected when "Home" is already saved.
                if (!isContactNameDuplicate(player.getUniqueId(), input)) {
                    contactInfo.put(MessageManager.getMessage("info_type_name"), input);

                    player.sendMessage(MessageManager.getMessage("enter_contact_number"));

                    // The new instance handles the player's next message. This instance
                    // unregisters at the end of this call, so after that only the number-step
                    // listener reacts.
                    plugin.getServer().getPluginManager().registerEvents(new ChatListener(player, MessageManager.getMessage("info_type_number"), plugin, contactList), plugin);
                } else {
                    player.sendMessage(MessageManager.getMessage("contact_name_duplicate"));
                }
            } else if (infoType.equals(MessageManager.getMessage("info_type_number"))) {
                String cancelCommand = MessageManager.getMessage("cancel_command");

                // Cancel returns early after unregistering. The name already put into contactList
                // stays there.
                if (input.equalsIgnoreCase(cancelCommand)) {
                    player.sendMessage(MessageManager.getMessage("save_cancelled"));
                    AsyncPlayerChatEvent.getHandlerList().unregister(this);

                    return;
                }

                // The whole string must be exactly five digits: "01234" passes, while "1234",
                // "123456" and "12a45" fail.
                if (input.matches("\\d{5}")) {
                    if (!isContactNumberDuplicate(player.getUniqueId(), input)) {
                        contactInfo.put(MessageManager.getMessage("info_type_number"), input);

                        player.sendMessage(MessageManager.getMessage("contact_saved"));

                        saveContactsToFile();

                        // The chat event runs off the main thread, so opening the inventory is
                        // handed to the scheduler to run on the main server thread.
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            TelefonoGUI telefonoGUI = new TelefonoGUI(plugin);
                            telefonoGUI.openGUI(player);
                        });
                    } else {
                        player.sendMessage(MessageManager.getMessage("contact_number_duplicate"));
                    }
                } else {
                    player.sendMessage(MessageManager.getMessage("invalid_contact_number"));
                }
            }

            // This is reached on every path except cancel, including a rejected name or number.
            // After it, this instance handles no further messages from the player.
            AsyncPlayerChatEvent.getHandlerList().unregister(this);
        }
    }

    /**
     * Reloads contacts.yml on every call and checks each key under "<uuid>.contacts", ignoring
     * case.
     */
    private boolean isContactNameDuplicate(UUID playerUUID, String input) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);

        ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
        if (contactsSection != null) {
            for (String contactName : contactsSection.getKeys(false)) {
                if (contactName.equalsIgnoreCase(input)) {
                    return true; // Nombre duplicado encontrado
                }
            }
        }

        return false; // No se encontró duplicado
    }

    /**
     * Checks each saved contact's number field (named by contact_number_label) with an exact
     * string match, so "01234" and "1234" count as different.
     */
    private boolean isContactNumberDuplicate(UUID playerUUID, String input) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);

        ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
        if (contactsSection != null) {
            for (String contactName : contactsSection.getKeys(false)) {
                String existingNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                if (existingNumber != null && existingNumber.equals(input)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes the current player's entry in contactList into a copy freshly loaded from disk.
     */
    private void saveContactsToFile() {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);

        // Only the current player's entry is written, even if contactList holds entries for other
        // players.
        for (Map.Entry<UUID, Map<String, String>> entry : contactList.entrySet()) {
            if (!entry.getKey().equals(player.getUniqueId())) {
                continue;
            }
            UUID playerUUID = entry.getKey();
            Map<String, String> contactInfo = entry.getValue();
            String contactName = contactInfo.get(MessageManager.getMessage("info_type_name"));
            String contactNumber = contactInfo.get(MessageManager.getMessage("info_type_number"));

            // Example: UUID u, name "Home" and number "12345" set "u.contacts.Home.<number label>"
            // to "12345".
            String path = playerUUID + ".contacts." + contactName;
            contactsConfig.set(path + "." + MessageManager.getMessage("contact_number_label"), contactNumber);

            // The real-name lookup runs only for an all-digit number. The number step has already
            // required exactly five digits.
            if (contactNumber != null && !contactNumber.isEmpty() && contactNumber.matches("\\d+")) {
                int simNumber = Integer.parseInt(contactNumber);
                // Treats each key of the section fetched for the empty path as a player UUID. The
                // first key whose saved_sim_number equals the contact's number supplies the
                // offline player name, which is stored as the contact's real name.
                ConfigurationSection simNumbersSection = contactsConfig.getConfigurationSection("");
                boolean foundSimNumber = false;

                for (String key : simNumbersSection.getKeys(false)) {
                    // isInt skips any key that has no integer saved_sim_number, so only entries
                    // holding a saved number can match.
                    if (contactsConfig.isInt(key + ".saved_sim_number") && contactsConfig.getInt(key + ".saved_sim_number") == simNumber) {
                        String savedPlayerName = Bukkit.getOfflinePlayer(UUID.fromString(key)).getName();
                        contactsConfig.set(path + "." + MessageManager.getMessage("real_name_label"), savedPlayerName);
                        foundSimNumber = true;
                        break;
                    }
                }

                // With no match, the real-name field is cleared, so a name stored by an earlier
                // save of the same contact does not remain.
                if (!foundSimNumber) {
                    contactsConfig.set(path + "." + MessageManager.getMessage("real_name_label"), null);
                }
            }
        }

        // A failed save is only logged. The player has already been told that the contact was
        // saved.
        try {
            contactsConfig.save(contactsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Error al guardar el archivo contacts.yml: " + e.getMessage());
        }
    }
}
