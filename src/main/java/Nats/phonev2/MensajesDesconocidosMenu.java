/*
 * Shows a 27-slot menu listing the stored messages of the contact whose key equals the configured
 * unknown-contact name. Each message becomes one numbered book, and a back head sits in the last
 * slot. Messages are read fresh from contacts.yml every time the menu opens, and nothing is
 * written back. Clicks in any view whose title equals the menu title are cancelled, and a click on
 * slot 26 opens OpcionesMensajes.
 */
package Nats.phonev2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class MensajesDesconocidosMenu implements Listener {
    private final Plugin plugin;

    public MensajesDesconocidosMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openMensajesDesconocidos(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, MessageManager.getMessage("unknown_messages_menu_title"));

        // Botón de regreso
        ItemStack backButton = CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=", MessageManager.getMessage("back_menu_item"));
        gui.setItem(26, backButton);

        // Cargar y mostrar mensajes desconocidos
        List<String> mensajesDesconocidos = loadMensajesDesconocidosFromConfig(player.getUniqueId());
        // Slots 0 to 25 hold messages, and stopping before 26 keeps slot 26 for the back button,
        // so with 30 stored messages only the first 26 appear.
        for (int i = 0; i < mensajesDesconocidos.size() && i < 26; i++) {
            // Numbering shown to the player is 1-based, so the message in slot 0 is titled "#1".
            ItemStack mensajeItem = createMessageItem(mensajesDesconocidos.get(i), i + 1);
            gui.setItem(i, mensajeItem);
        }

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals(MessageManager.getMessage("unknown_messages_menu_title"))) {
            event.setCancelled(true);
            Player player = (Player) event.getWhoClicked();

            // Regresar al menú de opciones de mensajes
            if (event.getRawSlot() == 26) {
                new OpcionesMensajes(plugin).openOpcionesMensajes(player);
            }
        }
    }

    private ItemStack createMessageItem(String mensaje, int numero) {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageManager.getMessage("message_title") + " #" + numero);
        // The whole message becomes a single lore line.
        meta.setLore(Collections.singletonList(mensaje));
        item.setItemMeta(meta);
        return item;
    }

    private List<String> loadMensajesDesconocidosFromConfig(UUID playerUUID) {
        File contactsFile = new File(plugin.getDataFolder(), "contacts.yml");
        YamlConfiguration contactsConfig = YamlConfiguration.loadConfiguration(contactsFile);
        // The section path is "<uuid>.contacts.<unknown name>", and its "messages" list is
        // returned. If that section is missing, the empty list leaves only the back button in the
        // menu.
        ConfigurationSection section = contactsConfig.getConfigurationSection(playerUUID + ".contacts." + MessageManager.getMessage("unknown_contact_name"));
        return section != null ? section.getStringList("messages") : new ArrayList<>();
    }
}
