/*
 * Runs a 9-slot SIM menu where a player inserts a SIM paper from their inventory or takes the
 * inserted one out. The choice is stored as "<uuid>.saved_sim_number" in contacts.yml. Opening the
 * menu reads the saved number and shows its paper in slot 4 between green panes, with a back head
 * in slot 8. Each click reloads contacts.yml into customConfig, parses the number from the clicked
 * paper's lore and checks that no other player saved it. Only then does it insert or take out, and
 * saveCustomConfig writes the whole loaded file back.
 */
package Nats.phonev2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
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
import org.bukkit.plugin.Plugin;

public class SimMenu implements Listener {

    private final Plugin plugin;
    /**
     * Read from disk at each click and used for owner lookups and saves. saveCustomConfig writes
     * it back to contacts.yml.
     */
    private FileConfiguration customConfig;

    public SimMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openSimMenu(Player player) {
        Inventory gui = Bukkit.createInventory(null, 9, MessageManager.getMessage("sim_menu_inventory_title")); // Usar MessageManager

        // Rellenar el inventario con cristales verdes
        for (int i = 0; i < 9; i++) {
            // Slot 4 is left empty so the saved SIM can be shown there.
            if (i != 4) {
                gui.setItem(i, new ItemStack(Material.GREEN_STAINED_GLASS_PANE));
            }
        }

        // Cargar el número de SIM guardado en el archivo
        int savedSimNumber = loadSavedSimNumber(player.getUniqueId());
        // 0 means nothing is saved, since loadSavedSimNumber returns 0 for a missing path, while
        // numbers from /givesim are at least 10000.
        if (savedSimNumber > 0) {
            ItemStack simPaper = createSimPaper(savedSimNumber);
            gui.setItem(4, simPaper);
        }

        gui.setItem(8, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=", MessageManager.getMessage("back_menu_item")));

        player.openInventory(gui);
    }

    private int loadSavedSimNumber(UUID playerUUID) {
        FileConfiguration customConfig = getCustomConfig();
        String path = playerUUID.toString() + ".saved_sim_number";

        // contains separates a missing entry from a stored one. getInt also returns 0 for a value
        // that is not an integer, which is then treated the same as no SIM.
        if (customConfig.contains(path)) {
            return customConfig.getInt(path);
        } else {
            return 0;
        }
    }

    /**
     * Reads the file fresh on each call, with no caching.
     */
    private FileConfiguration getCustomConfig() {
        File configFile = new File(plugin.getDataFolder(), "contacts.yml");
        return YamlConfiguration.loadConfiguration(configFile);
    }

    @EventHandler
    public void onSimMenuClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(MessageManager.getMessage("sim_menu_inventory_title"))) {
            return;
        }
        event.setCancelled(true);
        // This must be assigned before getOwnerOfSimNumber and the handlers run, because they read
        // and save the field.
        customConfig = getCustomConfig();
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        if (clickedItem != null && clickedItem.getType() == Material.PAPER && clickedItem.getItemMeta() != null) {
            String displayName = clickedItem.getItemMeta().getDisplayName();

            if (displayName.equals(MessageManager.getMessage("sim_number_item_name"))) { // Comparación con el mensaje configurado
                List<String> lore = clickedItem.getItemMeta().getLore();

                if (lore != null && !lore.isEmpty()) {
                    // For example, lore "Number: 12345" splits into "Number" and "12345". A label
                    // that itself contains ": " gives more than two parts, so the paper is
                    // ignored. A second part that is not an integer makes parseInt throw, which
                    // ends the handler.
                    String[] parts = lore.get(0).split(": ");
                    if (parts.length == 2) {
                        int simNumber = Integer.parseInt(parts[1]);

                        UUID ownerUUID = getOwnerOfSimNumber(simNumber);
                        // The action proceeds only if nobody owns the number or the clicking
                        // player already owns it.
                        if (ownerUUID == null || ownerUUID.equals(player.getUniqueId())) { // Verifica si el número SIM no está ocupado o si el jugador es el dueño
                            // The SIM in slot 4 is taken out; a paper in the player's own inventory
                            // is inserted and its number stored.
                            if (event.getRawSlot() != 4) {
                                handleInsertSim(player, simNumber, event);
                            } else {
                                handleTakeOutSim(player, simNumber, event);
                            }
                        } else {
                            player.sendMessage(MessageManager.getMessage("sim_number_occupied")); // Mensaje si el número SIM ya ha sido usado
                        }
                    }
                }
            }
        }

        // This check runs after the SIM handling, but the back head is not paper, so a click on
        // slot 8 only opens TelefonoGUI.
        if (event.getRawSlot() == 8) {
            TelefonoGUI telefonoGUI = new TelefonoGUI(plugin);
            telefonoGUI.openGUI(player);
        }
    }

    /**
     * Scans every top-level key of contacts.yml, and the first key whose saved number equals
     * simNumber is returned. Keys without saved_sim_number read as 0, so they never match a
     * five-digit number.
     */
    private UUID getOwnerOfSimNumber(int simNumber) {
        for (String playerUUIDStr : customConfig.getKeys(false)) {
            if (customConfig.getInt(playerUUIDStr + ".saved_sim_number") == simNumber) {
                return UUID.fromString(playerUUIDStr);
            }
        }
        return null;
    }

    private void handleTakeOutSim(Player player, int simNumber, InventoryClickEvent event) {
        // firstEmpty returns -1 when the inventory is full, so the paper is only moved out when
        // there is room.
        if (player.getInventory().firstEmpty() >= 0) {
            ItemStack slot4Item = event.getView().getItem(4);
            if (slot4Item != null && slot4Item.getType() == Material.PAPER) {
                player.getInventory().addItem(slot4Item);
                event.getView().setItem(4, null);

                // Setting the path to null deletes the key, so loadSavedSimNumber returns 0
                // afterwards.
                customConfig.set(player.getUniqueId().toString() + ".saved_sim_number", null);
                saveCustomConfig();
            } else {
                player.sendMessage(MessageManager.getMessage("no_sim_number_message"));
            }
        } else {
            player.sendMessage(MessageManager.getMessage("inventory_full_message")); // Mensaje si el inventario está lleno
        }
    }

    private void handleInsertSim(Player player, int simNumber, InventoryClickEvent event) {
        if (player.getInventory().firstEmpty() >= 0) {
            // The paper is rebuilt from the parsed number with the standard name and lore, and the
            // same stack is added to the player and shown in slot 4.
            ItemStack simPaper = createSimPaper(simNumber);
            player.getInventory().addItem(simPaper);
            event.getView().setItem(4, simPaper);
            event.getClickedInventory().remove(event.getCurrentItem());

            // This overwrites any number saved earlier, so each player keeps a single saved SIM.
            customConfig.set(player.getUniqueId().toString() + ".saved_sim_number", simNumber);
            saveCustomConfig();
        } else {
            player.sendMessage(MessageManager.getMessage("inventory_full_message")); // Mensaje si el inventario está lleno
        }
    }

    /**
     * This layout must match ObtenerSimCommand's paper and the ": " split done on click.
     */
    private ItemStack createSimPaper(int simNumber) {
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta itemMeta = paper.getItemMeta();
        itemMeta.setDisplayName(MessageManager.getMessage("sim_number_item_name"));
        itemMeta.setLore(Collections.singletonList(MessageManager.getMessage("contact_number_label") + ": " + simNumber));
        paper.setItemMeta(itemMeta);
        return paper;
    }

    private void saveCustomConfig() {
        try {
            File configFile = new File(plugin.getDataFolder(), "contacts.yml");
            // The whole configuration loaded at click time replaces contacts.yml, keeping the
            // other entries it held.
            customConfig.save(configFile);
        } catch (IOException e) {
            // Only logged; the change is lost.
            plugin.getLogger().severe(MessageManager.getMessage("config_save_error"));
            e.printStackTrace();
        }
    }
}
