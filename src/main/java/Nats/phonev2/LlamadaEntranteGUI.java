/*
 * Shows a ringing player a nine-slot answer/hang-up screen, then runs the call as a private chat
 * between the two players. openLlamadaEntranteGUI records the pending ring in activeCalls and
 * starts chat routing. The click handler answers or hangs up, telling each side about the other
 * under the name it saved in contacts.yml, or under player names when neither saved the other.
 * While routing is active, chat is cancelled and relayed only to the partner, and typing /hang
 * ends the call for both. The handlers read only this instance's maps, so they see only calls
 * opened through this instance.
 */
package Nats.phonev2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class LlamadaEntranteGUI implements Listener {

    private final Plugin plugin;
    /**
     * Pending rings, keyed by the receiving player with the caller as value. An entry lasts from
     * openLlamadaEntranteGUI until the receiver answers, hangs up on the screen, or types /hang.
     */
    private Map<Player, Player> activeCalls = new HashMap<>();
    /**
     * Routes chat from sender to partner. Ringing adds only the receiver-to-caller direction, and
     * answering adds both. Read on the async chat threads.
     */
    private Map<Player, Player> privateChats = new ConcurrentHashMap<>();

    public LlamadaEntranteGUI(Plugin plugin) {
        this.plugin = plugin;
        // Registers this instance so that its three handlers receive events.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Opens the screen for receiver and then records the call. Answer sits in slot 3 and hang-up
     * in slot 5, but the click handler tells them apart by wool type, not by slot.
     */
    public void openLlamadaEntranteGUI(Player caller, Player receiver) {
        Inventory gui = Bukkit.createInventory(null, 9, MessageManager.getMessage("incoming_call_title"));

        ItemStack contestarItem = new ItemStack(Material.LIME_WOOL);
        ItemMeta contestarMeta = contestarItem.getItemMeta();
        contestarMeta.setDisplayName(MessageManager.getMessage("answer_button_title"));
        contestarItem.setItemMeta(contestarMeta);

        ItemStack cortarItem = new ItemStack(Material.RED_WOOL);
        ItemMeta cortarMeta = cortarItem.getItemMeta();
        cortarMeta.setDisplayName(MessageManager.getMessage("hang_up_action_name"));
        cortarItem.setItemMeta(cortarMeta);

        gui.setItem(3, contestarItem);
        gui.setItem(5, cortarItem);

        // Fills every still-empty slot with glass. Glass is neither lime nor red wool, so clicking
        // it is only cancelled and does nothing else.
        for (int i = 0; i < gui.getSize(); i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, new ItemStack(Material.GLASS_PANE));
            }
        }

        receiver.openInventory(gui);
        activeCalls.put(receiver, caller);
        // Clears any earlier hang-up mark so the receiver's red button works again for this new
        // call.
        declinedCalls.remove(receiver);
        privateChats.put(receiver, caller);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The cast assumes the clicker is a player.
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null) {
            return;
        }

        // Membership in activeCalls is the only test, not the screen title. While a call rings,
        // every inventory click by the receiver is cancelled, in any inventory.
        if (activeCalls.containsKey(player)) {
            event.setCancelled(true);

            if (clickedItem.getType() == Material.LIME_WOOL) {
                Player caller = activeCalls.get(player);

                // Both lookups read contacts.yml. callerContactName is what the caller saved this
                // receiver as, and receiverContactName is what the receiver saved the caller as.
                // The four branches below pick messages by which of the two exist.
                String callerContactName = getCallerContactName(caller, player);
                String receiverContactName = getReceiverContactName(player, caller);

                if (callerContactName != null && receiverContactName != null) {
                    String answeredCallMessage = MessageManager.getMessage("answered_call_message")
                            .replace("%receiver_name%", receiverContactName);
                    player.sendMessage(answeredCallMessage);

                    String callAnsweredMessage = MessageManager.getMessage("call_answered_message")
                            .replace("%caller_name%", callerContactName);
                    caller.sendMessage(callAnsweredMessage);
                } else if (callerContactName != null) {
                    player.sendMessage(MessageManager.getMessage("answered_call_unknown_contact"));
                    String callAnsweredMessage = MessageManager.getMessage("call_answered_by_contact")
                            .replace("%caller_name%", callerContactName);
                    caller.sendMessage(callAnsweredMessage);
                } else if (receiverContactName != null) {
                    String answeredCallMessage = MessageManager.getMessage("answered_call_message")
                            .replace("%receiver_name%", receiverContactName);
                    player.sendMessage(answeredCallMessage);

                    String answeredCallUnknownMessage = MessageManager.getMessage("answered_call_unknown");
                    caller.sendMessage(answeredCallUnknownMessage);
                } else {
                    String answeredCallPlayerMessage = MessageManager.getMessage("answered_call_player")
                            .replace("%caller_name%", caller.getName());
                    player.sendMessage(answeredCallPlayerMessage);

                    String callAnsweredByReceiverMessage = MessageManager.getMessage("call_answered_by_receiver")
                            .replace("%receiver_name%", player.getName());
                    caller.sendMessage(callAnsweredByReceiverMessage);
                }

                // From here chat flows both ways. The receiver's entry already existed from
                // ringing and is overwritten with the same caller.
                privateChats.put(player, caller);
                privateChats.put(caller, player);

                player.closeInventory();
                // Answering and hanging up both remove the pending entry.
                activeCalls.remove(player);
            } 
            else if (clickedItem.getType() == Material.RED_WOOL) {
                // declinedCalls is cleared when a new call rings, so a player hangs up from this
                // screen at most once per call.
                if (!hasDeclinedCall(player)) {
                    Player caller = activeCalls.get(player);

                    // Uses the same contact lookups as answering, so each side again sees the
                    // other under its own saved name where one exists.
                    String callerContactName = getCallerContactName(caller, player);
                    String receiverContactName = getReceiverContactName(player, caller);

                    if (callerContactName != null && receiverContactName != null) {
                        String callHangupBySenderMessage = MessageManager.getMessage("call_hangup_by_sender")
                                .replace("%receiver_name%", receiverContactName);
                        player.sendMessage(callHangupBySenderMessage);

                        String callHangupByReceiverMessage = MessageManager.getMessage("call_hangup_by_receiver")
                                .replace("%caller_name%", callerContactName);
                        caller.sendMessage(callHangupByReceiverMessage);
                    } else if (callerContactName != null) {
                        String callHangupWithUnknownMessage = MessageManager.getMessage("call_hangup_with_unknown");
                        player.sendMessage(callHangupWithUnknownMessage);

                        String callHangupByReceiverMessage = MessageManager.getMessage("call_hangup_by_receiver")
                                .replace("%caller_name%", callerContactName);
                        caller.sendMessage(callHangupByReceiverMessage);
                    } else if (receiverContactName != null) {
                        String callHangupByCallerMessage = MessageManager.getMessage("call_hangup_by_caller")
                                .replace("%receiver_name%", receiverContactName);
                        player.sendMessage(callHangupByCallerMessage);

                        String callHangupWithUnknownMessage = MessageManager.getMessage("call_hangup_unknown");
                        caller.sendMessage(callHangupWithUnknownMessage);
                    } else {
                        String callHangupByPlayerMessage = MessageManager.getMessage("call_hangup_by_player")
                                .replace("%caller_name%", caller.getName());
                        player.sendMessage(callHangupByPlayerMessage);

                        String callHangupByPlayerOtherMessage = MessageManager.getMessage("call_hangup_by_player_other")
                                .replace("%player_name%", player.getName());
                        caller.sendMessage(callHangupByPlayerOtherMessage);
                    }

                    // Ends chat routing for both sides, and the call no longer waits to be answered.
                    privateChats.remove(player);
                    privateChats.remove(caller);
                    activeCalls.remove(player);
                    // Marks the hang-up. openLlamadaEntranteGUI removes the mark when the next
                    // call rings for this player.
                    setDeclinedCall(player);

                    player.closeInventory();
                }
            }
        }
    }

    /**
     * Players who hung up from this screen since their last call rang.
     */
    private Set<Player> declinedCalls = new HashSet<>();

    private boolean hasDeclinedCall(Player player) {
        return declinedCalls.contains(player);
    }

    private void setDeclinedCall(Player player) {
        declinedCalls.add(player);
    }

    /**
     * Finds the given player's own top-level entry and returns the contact in it whose number,
     * under the contact_number_label key, is the other party's saved_sim_number.
     */
    private String getCallerContactName(Player caller, Player other) {
        FileConfiguration contactsConfig = getContactsConfig();
        // If other has no saved_sim_number this is null. Since equals(null) is false, no contact
        // then matches and the method returns null.
        String otherNumber = contactsConfig.getString(other.getUniqueId() + ".saved_sim_number");
        // Walks every top-level key, but only the key equal to caller's UUID can match. If several
        // contacts share the number, the first in file order wins.
        for (String playerUUID : contactsConfig.getKeys(false)) {
            if (contactsConfig.isConfigurationSection(playerUUID + ".contacts")) {
                ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
                for (String contactName : contactsSection.getKeys(false)) {
                    String contactNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                    // Any top-level key that has a contacts section must parse as a UUID,
                    // otherwise UUID.fromString throws IllegalArgumentException out of the calling
                    // handler.
                    UUID contactUUID = UUID.fromString(playerUUID);
                    if (contactNumber != null && contactNumber.equals(otherNumber) && isSamePlayer(caller, contactUUID)) {
                        return contactName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same search as getCallerContactName. It returns the contact under receiver's own
     * entry whose number equals other's saved_sim_number, or null.
     */
    private String getReceiverContactName(Player receiver, Player other) {
        FileConfiguration contactsConfig = getContactsConfig();
        String otherNumber = contactsConfig.getString(other.getUniqueId() + ".saved_sim_number");
        for (String playerUUID : contactsConfig.getKeys(false)) {
            if (contactsConfig.isConfigurationSection(playerUUID + ".contacts")) {
                ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
                for (String contactName : contactsSection.getKeys(false)) {
                    String contactNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                    UUID contactUUID = UUID.fromString(playerUUID);
                    if (contactNumber != null && contactNumber.equals(otherNumber) && isSamePlayer(receiver, contactUUID)) {
                        return contactName;
                    }
                }
            }
        }
        return null;
    }

    private boolean isSamePlayer(Player player, UUID contactUUID) {
        return player.getUniqueId().equals(contactUUID);
    }

    private FileConfiguration getContactsConfig() {
        // Reads contacts.yml from disk on every call, so each lookup sees the file's current
        // contents. One click or chat line can cause several reads.
        File configFile = new File(plugin.getDataFolder(), "contacts.yml");
        return YamlConfiguration.loadConfiguration(configFile);
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player sender = event.getPlayer();
        String mensaje = event.getMessage();

        if (privateChats.containsKey(sender)) {
            event.setCancelled(true);

            Player receiver = privateChats.get(sender);
            enviarMensajePrivado(sender, receiver, mensaje);
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();

        // Matches only the bare command, ignoring case, so /hang with arguments passes through.
        // While ringing, only the receiver has a routing entry, so the caller's /hang is not
        // intercepted until the call is answered.
        if (message.equalsIgnoreCase("/hang") && privateChats.containsKey(player)) {
            event.setCancelled(true);

            Player partner = privateChats.get(player);

            // The arguments come in the opposite order from the click handler. Here
            // callerContactName is what the partner saved this player as, and receiverContactName
            // is what this player saved the partner as, so the player sees their own name for the
            // partner.
            String callerContactName = getCallerContactName(partner, player);
            String receiverContactName = getReceiverContactName(player, partner);

            if (callerContactName != null && receiverContactName != null) {
                String callHangupBySenderMessage = MessageManager.getMessage("call_hangup_by_sender")
                        .replace("%receiver_name%", receiverContactName);
                player.sendMessage(callHangupBySenderMessage);

                String callHangupByReceiverMessage = MessageManager.getMessage("call_hangup_by_receiver")
                        .replace("%caller_name%", callerContactName);
                partner.sendMessage(callHangupByReceiverMessage);
            } else if (callerContactName != null) {
                String callHangupWithUnknownMessage = MessageManager.getMessage("call_hangup_with_unknown");
                player.sendMessage(callHangupWithUnknownMessage);

                String callHangupByReceiverMessage = MessageManager.getMessage("call_hangup_by_receiver")
                        .replace("%caller_name%", callerContactName);
                partner.sendMessage(callHangupByReceiverMessage);
            } else if (receiverContactName != null) {
                String callHangupByCallerMessage = MessageManager.getMessage("call_hangup_by_caller")
                        .replace("%receiver_name%", receiverContactName);
                player.sendMessage(callHangupByCallerMessage);

                String callHangupWithUnknownMessage = MessageManager.getMessage("call_hangup_unknown");
                partner.sendMessage(callHangupWithUnknownMessage);
            } else {
                String callHangupByPlayerMessage = MessageManager.getMessage("call_hangup_by_player")
                        .replace("%caller_name%", partner.getName());
                player.sendMessage(callHangupByPlayerMessage);

                String callHangupByPlayerOtherMessage = MessageManager.getMessage("call_hangup_by_player_other")
                        .replace("%player_name%", player.getName());
                partner.sendMessage(callHangupByPlayerOtherMessage);
            }

            // Clears the chat routing, and a call still ringing no longer waits to be answered.
            privateChats.remove(player);
            privateChats.remove(partner);
            activeCalls.remove(player);
        }
    }

    /**
     * Delivers one chat line under the name the receiver saved the sender as, or
     * unknown_contact_name. Example: the receiver saved the sender as Ana and the sender types hi,
     * so the receiver reads "Ana: hi" and the sender gets the your_message template with %message%
     * replaced by hi.
     */
    public void enviarMensajePrivado(Player sender, Player receiver, String mensaje) {
        String senderName = getReceiverName(receiver, sender);
        String receiverName = getSenderName(sender, receiver);

        if (senderName != null && receiverName != null) {
            receiver.sendMessage(senderName + ": " + mensaje);
            String yourMessage = MessageManager.getMessage("your_message").replace("%message%", mensaje);
            sender.sendMessage(yourMessage);
        }
    }

    /**
     * Returns the sender's contact for the receiver, or unknown_contact_name.
     */
    private String getSenderName(Player sender, Player receiver) {
        String callerContactName = getCallerContactName(sender, receiver);
        return callerContactName != null ? callerContactName : MessageManager.getMessage("unknown_contact_name");
    }

    /**
     * Returns what receiver saved sender as, or unknown_contact_name. enviarMensajePrivado uses it
     * as the prefix the receiver sees.
     */
    private String getReceiverName(Player receiver, Player sender) {
        String receiverContactName = getReceiverContactName(receiver, sender);
        return receiverContactName != null ? receiverContactName : MessageManager.getMessage("unknown_contact_name");
    }
}
