/*
 * Shows a nine-slot emergency menu of three service heads and a back button, then turns a click on
 * a service into a broadcast. The menu title ties the two halves together: any open inventory
 * whose title equals the emergency title is handled by the click listener. A chosen service builds
 * one message from the help text, the caller's saved number read from contacts.yml, and block
 * coordinates. It sends that message to every online player holding that service's permission.
 */
package Nats.phonev2;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Must be registered as a listener for its click handler to run; the plugin is kept for the data
 * folder and the back-button GUI.
 */
public class emergency implements Listener {

    private final Plugin plugin;

    public emergency(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openEmergency(Player player) {
        Inventory initialGUI = Bukkit.createInventory(null, 9, MessageManager.getMessage("messages_emergency"));

        ItemStack police = createEmergencyItem(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDBiMWRlNzA5NjAwOTM2NzZkYmVjYjgxNzI4ODdhYjA5YjQwMTI0N2I3YTQxMDk2MWU4ZGE5NzE2YTg0ZGY3OCJ9fX0=",
                MessageManager.getMessage("message_police_item"));

        ItemStack fire = createEmergencyItem(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDYwZTk2MGM3N2JiOTQ1YWRlZjcxZWM2YWI0YTkxY2ZkZTZjOTQ2YzM1NjNjNWE3YzcxN2FiOGY4NDFiY2M3YSJ9fX0=",
                MessageManager.getMessage("message_firefighters_item"));

        ItemStack medic = createEmergencyItem(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODhkZjhkN2U0Y2EwN2E2NTVlYzI0ODEzNzgxZDFhMjc3NTEzOWM2ODUyMDgwZjgxM2Q0NjNhNjFmMjAyNzY5OSJ9fX0=",
                MessageManager.getMessage("message_medics_item"));

        ItemStack goBack = CustomHeads.getHead(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=",
                MessageManager.getMessage("message_back_button_item"));

        // Services sit in slots 2, 4 and 6 and the back button in slot 8; the click handler relies
        // on slot 8 staying the back button.
        initialGUI.setItem(2, police);
        initialGUI.setItem(4, fire);
        initialGUI.setItem(6, medic);
        initialGUI.setItem(8, goBack);

        ItemStack glassPane = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        // Only slots left empty after the four items get a pane, so here that is slots 0, 1, 3, 5
        // and 7.
        for (int i = 0; i < 9; i++) {
            if (initialGUI.getItem(i) == null) {
                initialGUI.setItem(i, glassPane);
            }
        }

        player.openInventory(initialGUI);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(MessageManager.getMessage("messages_emergency"))) return;

        // Every click in a matching view is cancelled first, so items cannot be taken even when no
        // action follows.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        // Raw slot 8 is in the top menu, because the player's own inventory starts at raw slot 9,
        // so this check comes before any item lookup.
        if (event.getRawSlot() == 8) {
            TelefonoGUI phoneGUI = new TelefonoGUI(plugin);
            phoneGUI.openGUI(player);
            return;
        }

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Colour codes are stripped here because createEmergencyItem adds a red prefix, so the
        // name can be compared with the plain message text.
        String itemName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());

        if (itemName.equals(MessageManager.getMessage("message_police_item"))) {
            handleEmergencyCall(player, "police");
        } else if (itemName.equals(MessageManager.getMessage("message_firefighters_item"))) {
            handleEmergencyCall(player, "firefighter");
        } else if (itemName.equals(MessageManager.getMessage("message_medics_item"))) {
            handleEmergencyCall(player, "medic");
        }
    }

    private void handleEmergencyCall(Player player, String emergencyType) {
        // The type picks both keys, so "police" reads police_help_message and, after sending,
        // police_message_sent.
        String emergencyMessage = MessageManager.getMessage(emergencyType + "_help_message");
        String phoneNumber = getPlayerPhoneNumber(player.getUniqueId());
        String coordinates = getPlayerCoordinates(player);

        // The format string gets the help text, number and coordinates as its three arguments, in
        // that order.
        String finalMessage = String.format(MessageManager.getMessage("custom_message_format"), emergencyMessage, phoneNumber, coordinates);
        sendEmergencyMessage(finalMessage, emergencyType);

        player.sendMessage(MessageManager.getMessage(emergencyType + "_message_sent"));
        player.closeInventory();
    }

    private void sendEmergencyMessage(String message, String type) {
        // Recipients are chosen by permission, for example phone.medic, so the caller also gets
        // the call if they hold it.
        String permission = "phone." + type;
        Bukkit.getOnlinePlayers().stream()
                .filter(p -> p.hasPermission(permission))
                .forEach(p -> p.sendMessage(message));
    }

    private String getPlayerPhoneNumber(UUID playerUUID) {
        // The file is loaded again on each call, so a number saved since the last call is seen.
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        return contactsConfig.contains(playerUUID + ".saved_sim_number") ?
                contactsConfig.getString(playerUUID + ".saved_sim_number") :
                MessageManager.getMessage("emergency_phone_not_assigned");
    }

    private String getPlayerCoordinates(Player player) {
        Location loc = player.getLocation();
        // Block coordinates are floored, so an x of -0.5 becomes -1 and 10.7 becomes 10.
        return String.format("X: %d, Y: %d, Z: %d", loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    private ItemStack createEmergencyItem(String textureValue, String displayName) {
        return CustomHeads.getHead(textureValue, ChatColor.RED + displayName);
    }
}
