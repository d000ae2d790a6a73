/*
 * Lists the player's saved contacts as player heads in a 36-slot view and handles clicks in it.
 * openContactosMenu reads contacts.yml fresh each time, builds a head per contact with its number
 * and real name in the lore, and puts a back button in the last slot. Clicking a head opens the
 * delete confirmation for that contact, recovering its name and number from the head's display
 * name and lore. Clicking slot 35 returns to the phone GUI. The heads appear in HashMap iteration
 * order, not in the order the contacts were saved.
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

public class ContactosMenu implements Listener {
    private final Plugin plugin;

    public ContactosMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openContactosMenu(Player player) {
        // addItem fills from slot 0 upward. The back button is set into slot 35 after the heads,
        // so slot 35 always ends up holding the back button.
        Inventory gui = Bukkit.createInventory(null, 36, MessageManager.getMessage("contacts_inventory_title"));

        Map<String, String> contacts = loadContactsFromConfig(player.getUniqueId());

        contacts.forEach((contactName, contactNumber) -> {
            // A contact whose key equals the unknown_contact_name message gets no head.
            if (!contactName.equals(MessageManager.getMessage("unknown_contact_name"))) {
                ItemStack contactHead = createContactHead(contactName, contactNumber);
                gui.addItem(contactHead);
            }
        });

        // CustomHeads.preloadHeads caches this same texture string, so when preloading has run,
        // this lookup is served from the profile cache.
        gui.setItem(35, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=", MessageManager.getMessage("back_menu_item")));

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals(MessageManager.getMessage("contacts_inventory_title"))) {
            event.setCancelled(true);
            Player player = (Player) event.getWhoClicked();

            // Raw slots 0 to 34 are the contact area and 35 is the back button. Higher slots
            // belong to the player's inventory and only get cancelled.
            if (event.getRawSlot() >= 0 && event.getRawSlot() < 35) {
                ItemStack clickedItem = event.getCurrentItem();

                if (clickedItem != null && clickedItem.getType() == Material.PLAYER_HEAD) {
                    // Worked example: with the label "Number", the lore "Number: 12345 (null)"
                    // loses its first 8 characters (6 for the label plus ": ") and is cut at " (",
                    // which leaves "12345".
                    String contactName = clickedItem.getItemMeta().getDisplayName();
                    // Drops the "label: " prefix and the " (name)" suffix of the lore line that
                    // createContactHead builds.
                    String contactNumber = clickedItem.getItemMeta().getLore().get(0).substring(MessageManager.getMessage("contact_number_label").length() + 2).split(" \\(")[0];

                    BorrarContactoMenu borrarContactoMenu = new BorrarContactoMenu(plugin);
                    borrarContactoMenu.openBorrarContactoMenu(player, contactName, contactNumber);
                }
            } else if (event.getRawSlot() == 35) {
                TelefonoGUI telefonoGUI = new TelefonoGUI(plugin);
                telefonoGUI.openGUI(player);
            }
        }
    }

    /**
     * Each map value has the form "<number> (<real name>)". A missing field is joined in as the
     * text "null", so a contact with no stored real name gives "12345 (null)".
     */
    private Map<String, String> loadContactsFromConfig(UUID playerUUID) {
        FileConfiguration contactsConfig = getContactsConfig();
        ConfigurationSection contactsSection = contactsConfig.getConfigurationSection(playerUUID + ".contacts");
        Map<String, String> contacts = new HashMap<>();

        if (contactsSection != null) {
            for (String contactName : contactsSection.getKeys(false)) {
                String contactNumber = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                String playerName = contactsSection.getString(contactName + "." + MessageManager.getMessage("real_name_label"));
                contacts.put(contactName, contactNumber + " (" + playerName + ")");
            }
        }

        return contacts;
    }

    /**
     * onInventoryClick parses this exact lore format, so changing one requires changing the other.
     */
    private ItemStack createContactHead(String contactName, String contactInfo) {
        ItemStack contactHead = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) contactHead.getItemMeta();
        skullMeta.setDisplayName(contactName);
        skullMeta.setLore(Collections.singletonList(MessageManager.getMessage("contact_number_label") + ": " + contactInfo));
        contactHead.setItemMeta(skullMeta);
        return contactHead;
    }

    private FileConfiguration getContactsConfig() {
        File configFile = new File(plugin.getDataFolder(), "contacts.yml");
        return YamlConfiguration.loadConfiguration(configFile);
    }
}
