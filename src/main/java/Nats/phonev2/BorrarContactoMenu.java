/*
 * Shows a 27-slot confirmation screen for deleting one contact and handles its clicks.
 * openBorrarContactoMenu stores the contact's name and number as player metadata right after
 * opening the view. When slot 10 (green, confirm) is clicked, onInventoryClick reads the name
 * back, removes that contact from contacts.yml under the player's UUID and reopens the contact
 * list. Slot 16 (red, cancel) only reopens the list. The view is recognised solely by its title
 * from the message file, so any other view that uses the same title text is handled here too.
 */
package Nats.phonev2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class BorrarContactoMenu implements Listener {
    private final Plugin plugin;

    public BorrarContactoMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openBorrarContactoMenu(Player player, String contactName, String contactNumber) {
        Inventory gui = Bukkit.createInventory(null, 27, MessageManager.getMessage("delete_contact_inventory_title"));

        gui.setItem(10, createButtonItem(Material.GREEN_WOOL, MessageManager.getMessage("confirm_button_title"),
                MessageManager.getMessage("confirm_button_description")));

        gui.setItem(16, createButtonItem(Material.RED_WOOL, MessageManager.getMessage("cancel_button_title"),
                MessageManager.getMessage("cancel_button_description")));

        player.openInventory(gui);

        // onInventoryClick reads this value with get(0) when slot 10 is clicked, so it must be set
        // before the player can confirm.
        player.setMetadata("borrar_contacto_name", new FixedMetadataValue(plugin, contactName));
        player.setMetadata("borrar_contacto_number", new FixedMetadataValue(plugin, contactNumber));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals(MessageManager.getMessage("delete_contact_inventory_title"))) {
            event.setCancelled(true);
            Player player = (Player) event.getWhoClicked();

            // Raw slots 0 to 26 belong to this 27-slot view, so 10 and 16 are the two buttons.
            // Clicks in the player's own inventory have higher raw slots and only get cancelled.
            if (event.getRawSlot() == 10) {
                String contactName = player.getMetadata("borrar_contacto_name").get(0).asString();

                File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
                FileConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);

                UUID playerUUID = player.getUniqueId();
                // Example: contact "Home" for a player whose UUID is u gives path
                // "u.contacts.Home". Setting that path to null drops the whole contact node,
                // including its number and real-name fields.
                String path = playerUUID + ".contacts." + contactName;

                contactsConfig.set(path, null);
                try {
                    // A failed save is only logged. The player is still told the contact was
                    // deleted, and the list is still reopened.
                    contactsConfig.save(contactsFile);
                } catch (IOException e) {
                    plugin.getLogger().severe("Error al guardar el archivo contacts.yml: " + e.getMessage());
                }

                player.sendMessage(String.format(MessageManager.getMessage("contact_deleted"), contactName));

                // openContactosMenu reloads contacts.yml, so after a successful save the deleted
                // contact no longer appears.
                ContactosMenu contactosMenu = new ContactosMenu(plugin);
                contactosMenu.openContactosMenu(player);
            } else if (event.getRawSlot() == 16) {
                ContactosMenu contactosMenu = new ContactosMenu(plugin);
                contactosMenu.openContactosMenu(player);
            }

            // Cleared only after a click on one of the two buttons.
            if (event.getRawSlot() == 10 || event.getRawSlot() == 16) {
                player.removeMetadata("borrar_contacto_name", plugin);
                player.removeMetadata("borrar_contacto_number", plugin);
            }
        }
    }

    /**
     * Builds a button whose lore is exactly one line.
     */
    private ItemStack createButtonItem(Material material, String displayName, String lore) {
        ItemStack itemStack = new ItemStack(material);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(displayName);
        itemMeta.setLore(Collections.singletonList(lore));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
}
