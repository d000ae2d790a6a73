package Nats.phonev2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Messages menu: the conversations with contacts, the messages from unknown senders, and back to
 * the phone.
 */
public class OpcionesMensajes implements Listener {

    private final Plugin plugin;

    public OpcionesMensajes(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openOpcionesMensajes(Player player) {
        Inventory gui = Bukkit.createInventory(null, 9, MessageManager.getMessage("message_options_title"));

        // Named after the menus they open, as the phone's buttons are.
        gui.setItem(2, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjFiZDg5OGNjYjFlNWFmNzFkNjQ0MTFhMTU5YzBkNDY5YWY2MzkxMDYyZTgwMmJmZTgxOTk1NjVlOGQ3YmU2OCJ9fX0=", MessageManager.getMessage("messages_inventory_title")));
        gui.setItem(6, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmIzNzFhYzdlYzNiNjRhNzBjOTI3NDhhNzUxM2U2ZjQwMzM3MzFmM2JhYTVkYWZlYTFhZGU3ZTE2NjBiYWVkMSJ9fX0=", MessageManager.getMessage("unknown_messages_menu_title")));
        gui.setItem(8, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=", MessageManager.getMessage("back_menu_item")));

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(MessageManager.getMessage("message_options_title"))) return;

        // Every click in this view is cancelled, so nothing can be taken out of the menu.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        // Raw slot 8 is the back head; raw slots 9 and up belong to the player's own inventory.
        if (event.getRawSlot() == 8) {
            new TelefonoGUI(plugin).openGUI(player);
            return;
        }

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getItemMeta() == null) return;

        String itemName = clickedItem.getItemMeta().getDisplayName();
        if (itemName.equals(MessageManager.getMessage("messages_inventory_title"))) {
            new MensajesMenu(plugin).openMensajesMenu(player);
        } else if (itemName.equals(MessageManager.getMessage("unknown_messages_menu_title"))) {
            new MensajesDesconocidosMenu(plugin).openMensajesDesconocidos(player);
        }
    }
}
