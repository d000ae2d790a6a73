/*
 * Shows the stored message history between a player and one contact as pages of books in a 36-slot
 * menu, and sends a new message that the player types in chat. Clicking the paper button checks
 * the contact's number against the players' saved SIM numbers and then records a pending send. The
 * player's next chat line, caught on the async chat thread, is written to contacts.yml under both
 * the recipient and the sender. All message data lives in contacts.yml and every lookup reloads
 * that file; only pending sends and the page index are kept in memory. The contact name is carried
 * from screen to screen in the menu title.
 */
package Nats.phonev2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class VerMensajesMenu implements Listener {
    private final Plugin plugin;
    /**
     * Players who clicked send and whose next chat line becomes the message text. The entry is
     * removed once that line arrives. Clicks fill it on the main thread and chat reads it on the
     * async chat threads.
     */
    private Map<UUID, PendingMessage> pendingMessages = new ConcurrentHashMap<>();
    /**
     * Zero-based page index per player, shared by all contacts, so the page reached for one
     * contact carries over to the next contact opened. It is read and written only by
     * openVerMensajesMenu and the click handler.
     */
    private Map<UUID, Integer> currentPage = new HashMap<>();
    /**
     * 27 books fill slots 0 to 26, the first three rows, which leaves the bottom row for the
     * controls at 28, 31 and 34.
     */
    private int messagesPerPage = 27;

    public VerMensajesMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The title is the view-messages text, then ": ", then the contact name; onInventoryClick
     * finds this menu and gets the contact name back from that exact prefix, so both must keep the
     * same format.
     */
    public void openVerMensajesMenu(Player player, String contactName, String contactNumber) {
        Inventory gui = Bukkit.createInventory(null, 36, MessageManager.getMessage("view_messages_title") + ": " + contactName);

        List<String> messages = loadMessagesFromConfig(player.getUniqueId(), contactName);

        UUID playerUUID = player.getUniqueId();
        int currentPageNum = currentPage.getOrDefault(playerUUID, 0);

        // Example: page 1 with 40 messages gives start 27 and end min(54, 40) = 40, so 13 books go
        // into slots 0 to 12. Math.max stops a negative stored page from giving a negative start.
        int startIndex = Math.max(currentPageNum * messagesPerPage, 0);
        int endIndex = Math.min(startIndex + messagesPerPage, messages.size());

        int slot = 0;
        for (int i = startIndex; i < endIndex && i < messages.size(); i++) {
            String message = messages.get(i);
            ItemStack messageItem = new ItemStack(Material.BOOK);
            ItemMeta messageMeta = messageItem.getItemMeta();

            // Books are numbered by their position in the whole list plus one, not by slot, so
            // numbering continues across pages (28 to 40 in the example above).
            messageMeta.setDisplayName(MessageManager.getMessage("message_name_prefix") + (i + 1));
            messageMeta.setLore(Collections.singletonList(message));
            messageItem.setItemMeta(messageMeta);
            gui.setItem(slot, messageItem);
            slot++;
        }

        // Add the item (PAPER) to send a message at slot 31
        ItemStack sendMessageItem = new ItemStack(Material.PAPER);
        ItemMeta sendMessageMeta = sendMessageItem.getItemMeta();
        sendMessageMeta.setDisplayName(MessageManager.getMessage("send_message_item_name"));
        sendMessageItem.setItemMeta(sendMessageMeta);
        gui.setItem(31, sendMessageItem);

        // Add previous page arrow at slot 28
        ItemStack prevPageItem = new ItemStack(Material.ARROW);
        ItemMeta prevPageMeta = prevPageItem.getItemMeta();
        prevPageMeta.setDisplayName(MessageManager.getMessage("previous_page_action_name"));
        prevPageItem.setItemMeta(prevPageMeta);
        gui.setItem(28, prevPageItem);

        // Add next page arrow at slot 34
        ItemStack nextPageItem = new ItemStack(Material.ARROW);
        ItemMeta nextPageMeta = nextPageItem.getItemMeta();
        nextPageMeta.setDisplayName(MessageManager.getMessage("next_page_action_name"));
        nextPageItem.setItemMeta(nextPageMeta);
        gui.setItem(34, nextPageItem);

        player.openInventory(gui);
    }

    /**
     * The path is "<uuid>.contacts.<contactName>.messages"; getStringList gives an empty list when
     * nothing is stored, so a contact with no history shows only the controls.
     */
    private List<String> loadMessagesFromConfig(UUID playerUUID, String contactName) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        String messagePath = playerUUID.toString() + ".contacts." + contactName + ".messages";
        return contactsConfig.getStringList(messagePath);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only the title prefix is checked, because the rest of the title is the contact name.
        if (!event.getView().getTitle().startsWith(MessageManager.getMessage("view_messages_title") + ": ")) {
            return;
        }

        // Cancels every click in the view, including the player's own inventory, so books and
        // controls cannot be taken.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();
        // replace removes each occurrence of the prefix, leaving the contact name that
        // openVerMensajesMenu appended.
        String contactName = event.getView().getTitle().replace(MessageManager.getMessage("view_messages_title") + ": ", "");

        if (clickedItem != null && clickedItem.getType() == Material.PAPER && clickedItem.getItemMeta() != null) {
            String itemName = clickedItem.getItemMeta().getDisplayName();
            if (itemName.equals(MessageManager.getMessage("send_message_item_name"))) {
                MensajesMenu mensajesMenu = new MensajesMenu(plugin);
                String contactNumber = mensajesMenu.getContactNumber(player.getUniqueId(), contactName);
                // The number must both exist for this contact and equal some player's saved SIM;
                // otherwise no pending send is recorded and the menu stays open.
                if (contactNumber != null && isSimNumberValid(contactNumber)) {
                    // Keyed by UUID, so a later click replaces an earlier pending send from the
                    // same player.
                    pendingMessages.put(player.getUniqueId(), new PendingMessage(contactName, contactNumber));
                    player.closeInventory();
                    player.sendMessage(MessageManager.getMessage("write_message_instruction"));
                    player.sendMessage(MessageManager.getMessage("cancel_message_instruction"));
                } else {
                    player.sendMessage(MessageManager.getMessage("no_valid_sim_message"));
                }
            }
        }

        // Check if the click is in the slot where the left arrow is located
        if (event.getRawSlot() == 28) {
            // Raw slots 0 to 35 belong to this menu, so clicks in the player's inventory never
            // turn pages; page turns depend only on the slot, not on the item in it.
            UUID playerUUID = player.getUniqueId();
            int currentPageNum = currentPage.getOrDefault(playerUUID, 0);
            currentPageNum = Math.max(0, currentPageNum - 1); // Decrement only if not below the first page
            currentPage.put(playerUUID, currentPageNum);

            // The menu reopens only if the contact's number is still in contacts.yml; if it is
            // absent, the page index has already changed but nothing is redrawn.
            String contactNumber = getContactNumberFromConfig(playerUUID, contactName);
            if (contactNumber != null) {
                openVerMensajesMenu(player, contactName, contactNumber);
            }
        } else if (event.getRawSlot() == 34) {
            UUID playerUUID = player.getUniqueId();
            // maxPages is the page count: 40 messages give ceil(40 / 27) = 2, so page 0 moves to 1
            // and page 1 stays at min(1, 2) = 1. With no messages maxPages is 0 and the stored
            // page becomes -1, which openVerMensajesMenu turns into start index 0.
            int maxPages = (int) Math.ceil((double) loadMessagesFromConfig(playerUUID, contactName).size() / messagesPerPage);
            int currentPageNum = currentPage.getOrDefault(playerUUID, 0);
            currentPageNum = Math.min(maxPages - 1, currentPageNum + 1); // Increment only if not on the last page
            currentPage.put(playerUUID, currentPageNum);

            String contactNumber = getContactNumberFromConfig(playerUUID, contactName);
            if (contactNumber != null) {
                openVerMensajesMenu(player, contactName, contactNumber);
            }
        }
    }

    private String getContactNumberFromConfig(UUID playerUUID, String contactName) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        // The key under the contact is the localized contact_number_label text, so changing that
        // message changes which YAML key is read.
        String contactNumberPath = playerUUID.toString() + ".contacts." + contactName + "." + MessageManager.getMessage("contact_number_label");
        return contactsConfig.getString(contactNumberPath);
    }

	/**
	 * Checks each top-level section of contacts.yml and returns true at the first whose
	 * saved_sim_number, turned back into its decimal string, equals contactNumber exactly; a
	 * number stored with a leading zero or spaces never matches.
	 */
	private boolean isSimNumberValid(String contactNumber) {
	    YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "contacts.yml"));
	    for (String playerUUID : contactsConfig.getKeys(false)) {
	        if (contactsConfig.isConfigurationSection(playerUUID)) {
	            int playerSavedSimNumber = contactsConfig.getInt(playerUUID + ".saved_sim_number");
	            String playerSimNumber = Integer.toString(playerSavedSimNumber);
	            if (playerSimNumber.equals(contactNumber)) {
	                return true;
	            }
	        }
	    }
	    return false;
	}


    /**
     * Runs on an async chat thread and affects only players with a pending send; their line is
     * cancelled so it is not broadcast, and it becomes the message text.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (pendingMessages.containsKey(playerUUID)) {
            event.setCancelled(true);
            String message = event.getMessage();

            // Typing the cancel word ends the pending send without storing anything.
            if (message.equalsIgnoreCase(MessageManager.getMessage("cancel_command"))) {
                player.sendMessage("Envío de mensaje cancelado.");
            } else {
                PendingMessage pendingMessage = pendingMessages.get(playerUUID);
                String contactName = pendingMessage.getContactName();
                String contactNumber = pendingMessage.getContactNumber();

                // The recipient is looked up again from the number captured at click time, since
                // contacts.yml may have changed in between; the first player whose saved SIM
                // matches is used.
                UUID recipientUUID = getRecipientUUIDByContactNumber(contactNumber);
                if (recipientUUID != null) {
                    // If the recipient has saved the sender, the recipient's copy goes under the
                    // name they gave the sender with the received prefix, and the sender's copy
                    // goes under contactName with the sent prefix.
                    String senderContactName = getSenderContactName(recipientUUID, playerUUID);
                    if (senderContactName != null) {
                        saveMessageToConfig(recipientUUID, senderContactName, MessageManager.getMessage("received_message_prefix") + message);
                        saveMessageToConfig(playerUUID, contactName, MessageManager.getMessage("sent_message_prefix") + message);
                        String confirmationMessage = MessageManager.getMessage("message_sent_confirmation").replace("%contact_name%", contactName);
                        player.sendMessage(confirmationMessage);
                    } else {
                        // The recipient has not saved the sender as a contact
                        String senderSimNumber = getSenderSimNumber(playerUUID);
                        // received_from_unknown is a String.format pattern that takes the sender's
                        // SIM number first and then the message text.
                        String finalMessage = String.format(MessageManager.getMessage("received_from_unknown"), senderSimNumber, message);
                        String unknownSenderName = MessageManager.getMessage("unknown_contact_name");
                        // Every message from senders the recipient has not saved goes into one
                        // shared history under the unknown contact name.
                        saveMessageToConfig(recipientUUID, unknownSenderName, finalMessage);
                        String messageSentMessage = MessageManager.getMessage("message_sent").replace("%message%", message);
                        saveMessageToConfig(playerUUID, contactName, messageSentMessage);
                        // This confirmation names the recipient by account name, not by contact
                        // name.
                        String messageSentSuccessMessage = MessageManager.getMessage("message_sent_success").replace("%player_name%", Bukkit.getOfflinePlayer(recipientUUID).getName());
                        player.sendMessage(messageSentSuccessMessage);
                    }
                } else {
                    player.sendMessage(MessageManager.getMessage("invalid_contact_number_message"));
                }
            }
            // Removed in every branch, including cancel and an unknown number, so each pending
            // send uses up exactly one chat line.
            pendingMessages.remove(playerUUID);
        }
    }

    /**
     * getString returns the stored number as text, or null when the sender has no saved SIM.
     */
    private String getSenderSimNumber(UUID senderUUID) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        String path = senderUUID.toString() + ".saved_sim_number";
        return contactsConfig.getString(path);
    }

    /**
     * Returns the first of the recipient's contacts whose stored number equals the sender's saved
     * SIM as text, or null if the recipient has no contacts section or none matches. A sender with
     * no saved SIM reads as 0 and is compared as "0".
     */
    private String getSenderContactName(UUID recipientUUID, UUID senderUUID) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);

        if (contactsConfig.isConfigurationSection(recipientUUID.toString() + ".contacts")) {
            ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(recipientUUID.toString() + ".contacts");
            for (String contactName : contactsSection.getKeys(false)) {
                String contactNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                int senderSavedSimNumber = contactsConfig.getInt(senderUUID.toString() + ".saved_sim_number");
                if (contactNumber != null && Integer.toString(senderSavedSimNumber).equals(contactNumber)) {
                    return contactName;
                }
            }
        }
        return null;
    }

    /**
     * Appends one line and writes the whole file back. An IOException is only printed, and the
     * message is then not stored. Synchronized, so two chat threads never save over each other.
     */
    private synchronized void saveMessageToConfig(UUID playerUUID, String contactName, String message) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        // The reload happens inside the lock, so each append starts from what the previous save
        // wrote; the lock is this instance's monitor and covers only calls through the same
        // object.
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        String messagePath = playerUUID.toString() + ".contacts." + contactName + ".messages";
        List<String> messages = contactsConfig.getStringList(messagePath);
        messages.add(message);
        contactsConfig.set(messagePath, messages);
        try {
            contactsConfig.save(contactsFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only top-level sections that hold saved_sim_number are checked, in key order, and the first
     * match wins if two players share a number. If the matching top-level key is not a UUID
     * string, UUID.fromString throws IllegalArgumentException.
     */
    private UUID getRecipientUUIDByContactNumber(String contactNumber) {
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "contacts.yml"));
        for (String playerUUID : contactsConfig.getKeys(false)) {
            ConfigurationSection playerSection = contactsConfig.getConfigurationSection(playerUUID);
            if (playerSection != null && playerSection.contains("saved_sim_number")) {
                int playerSavedSimNumber = playerSection.getInt("saved_sim_number");
                if (Integer.toString(playerSavedSimNumber).equals(contactNumber)) {
                    return UUID.fromString(playerUUID);
                }
            }
        }
        return null;
    }

    /**
     * Immutable pair of the contact name and number captured when send was clicked, so the chat
     * handler uses the values that passed the check at click time.
     */
    private static class PendingMessage {
        private final String contactName;
        private final String contactNumber;

        public PendingMessage(String contactName, String contactNumber) {
            this.contactName = contactName;
            this.contactNumber = contactNumber;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactNumber() {
            return contactNumber;
        }
    }
}
