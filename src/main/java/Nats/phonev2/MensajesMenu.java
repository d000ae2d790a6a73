/*
 * Lists a player's contacts from contacts.yml as named heads in a 36-slot menu and opens the
 * conversation view for the clicked one. openMensajesMenu reads every child of "<uuid>.contacts",
 * skips the unknown-contact entry and adds one head per contact, and slot 35 holds a back button
 * to TelefonoGUI. On a click, the head's display name is used as the contact key to read the
 * number from the file again. Then VerMensajesMenu opens with that name and number. The file is
 * reloaded on each open and each click, so changes made by other menus show up without a restart.
 */
package Nats.phonev2;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;

public class MensajesMenu implements Listener {

    private final Plugin plugin;

    public MensajesMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openMensajesMenu(Player player) {
        Inventory gui = Bukkit.createInventory(null, 36, MessageManager.getMessage("messages_inventory_title"));
        Map<String, String> contacts = loadContactsFromConfig(player.getUniqueId());
        
        // HashMap iteration order is unspecified, so heads may not follow the file's order.
        // addItem fills the first free slot, starting at slot 0.
        contacts.forEach((name, number) -> {
            if (!name.equals(MessageManager.getMessage("unknown_contact_name"))) {
                ItemStack contactHead = createContactHead(name, number);
                gui.addItem(contactHead);
            }
        });

        // The back button is set after the heads, so it replaces whatever addItem placed in slot
        // 35, and at most 35 contact heads stay visible.
        gui.setItem(35, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=", MessageManager.getMessage("back_menu_item")));

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(MessageManager.getMessage("messages_inventory_title"))) {
            return;
        }

        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        // Raw slot 35 is the top inventory's last slot, so clicks in the player's own inventory
        // never trigger this.
        if (event.getRawSlot() == 35) { // Botón de regreso
            TelefonoGUI telefonoGUI = new TelefonoGUI(plugin);
            telefonoGUI.openGUI(player);
        } else if (clickedItem != null && clickedItem.getType() == Material.PLAYER_HEAD && clickedItem.getItemMeta() != null) {
            // The display name serves as the YAML key, which works because createContactHead sets
            // it to the key unchanged.
            String contactName = clickedItem.getItemMeta().getDisplayName();
            String contactNumber = getContactNumber(player.getUniqueId(), contactName);
            // The number is null when the contact has no entry under the number label, and then
            // the click does nothing.
            if (contactNumber != null) {
                VerMensajesMenu verMensajesMenu = new VerMensajesMenu(plugin);
                verMensajesMenu.openVerMensajesMenu(player, contactName, contactNumber);
            }
        }
    }

    /**
     * Each contact is a child key of "<uuid>.contacts", and its number sits under a sub-key named
     * by the contact_number_label text. For example, with label "Number" and contact "Ana" the
     * path is "<uuid>.contacts.Ana.Number". A missing number is stored as a null value in the map.
     */
    private Map<String, String> loadContactsFromConfig(UUID playerUUID) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
        Map<String, String> contacts = new HashMap<>();

        if (contactsSection != null) {
            for (String contactName : contactsSection.getKeys(false)) {
                String contactNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                contacts.put(contactName, contactNumber);
            }
        }

        return contacts;
    }

    /**
     * This lookup is package-private and reloads contacts.yml on every call.
     */
    String getContactNumber(UUID playerUUID, String contactName) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        return contactsConfig.getString(playerUUID + ".contacts." + contactName + "." + MessageManager.getMessage("contact_number_label"));
    }

    private ItemStack createContactHead(String contactName, String contactNumber) {
        ItemStack contactHead = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) contactHead.getItemMeta();
        skullMeta.setDisplayName(contactName);
        // Lore has the form "label: number", for example "Number: 12345", which is the same layout
        // the SIM papers use.
        skullMeta.setLore(Collections.singletonList(MessageManager.getMessage("contact_number_label") + ": " + contactNumber));
        contactHead.setItemMeta(skullMeta);
        return contactHead;
    }
}
