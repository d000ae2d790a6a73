/*
 * Opens a 36-slot phone menu when a player interacts while holding an amethyst shard whose display
 * name is "Phone", and sends clicks inside that menu on to the other phone screens. The menu is
 * recognized only by its localized title, and each button only by its localized display name, so
 * both must match the MessageManager strings used when the menu is built. The player's saved SIM
 * number is read fresh from contacts.yml on each opening and shown as lore. The in-memory contact
 * map gets an entry per player on that player's first phone use, and the whole map is passed to
 * each chat listener the add-number button registers.
 */
package Nats.phonev2;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class TelefonoGUI implements Listener {
    /**
     * Per-player contact map keyed by UUID. It is held only in memory and handed to each
     * ChatListener created by the add-number button, which read and fill it on the async chat
     * threads.
     */
    private Map<UUID, Map<String, String>> contactList = new ConcurrentHashMap<>();
    private final Plugin plugin;

    public TelefonoGUI(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reacts to every interact action, not only right clicks, as long as the main-hand item
     * matches; the off-hand item is never checked.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack itemInHand = player.getInventory().getItemInMainHand();

        if (itemInHand != null && itemInHand.getType() == Material.AMETHYST_SHARD && itemInHand.hasItemMeta()) {
            ItemMeta itemMeta = itemInHand.getItemMeta();
            // Matching is an exact, case-sensitive comparison on the display name.
            if (itemMeta.getDisplayName().equals("Phone")) {
                // Creates the player's empty contact map only once, so later interactions keep the
                // contacts already added through chat for as long as this object lives.
                if (!contactList.containsKey(player.getUniqueId())) {
                    contactList.put(player.getUniqueId(), new HashMap<>());
                }
                openGUI(player);
            }
        }
    }

    /**
     * The click is cancelled before any item check, so every click in a view with the phone title
     * is blocked, including clicks in the player's own inventory below it.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(MessageManager.getMessage("phone_inventory_title"))) {
            return;
        }

        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        // Only player heads act as buttons; glass panes and empty slots stop here, already
        // cancelled.
        if (clickedItem == null || clickedItem.getType() != Material.PLAYER_HEAD || clickedItem.getItemMeta() == null) {
            return;
        }

        String displayName = clickedItem.getItemMeta().getDisplayName();

        // A button is identified by its display name text, so each branch must compare against the
        // same MessageManager key that openGUI gave that slot.
        if (displayName.equals(MessageManager.getMessage("add_number_item_name"))) {
            player.sendMessage(MessageManager.getMessage("enter_contact_name"));
            // Registers a new ChatListener on every click of this button, each sharing
            // contactList; closing the inventory lets the player type the contact name into chat.
            plugin.getServer().getPluginManager().registerEvents(new ChatListener(player, MessageManager.getMessage("info_type_name"), plugin, contactList), plugin);
            player.closeInventory();
        } else if (displayName.equals(MessageManager.getMessage("contacts_inventory_title"))) {
            ContactosMenu contactosMenu = new ContactosMenu(plugin);
            contactosMenu.openContactosMenu(player);
        } else if (displayName.equals(MessageManager.getMessage("sim_item_name"))) {
            SimMenu simMenu = new SimMenu(plugin);
            simMenu.openSimMenu(player);
        } else if (displayName.equals(MessageManager.getMessage("messages_inventory_title"))) { // Check if it's the "Mensajes" option
            OpcionesMensajes opcionesMensajes = new OpcionesMensajes(plugin); // Create an instance of OpcionesMensajes with the plugin
            opcionesMensajes.openOpcionesMensajes(player);
        } else if (displayName.equals(MessageManager.getMessage("call_menu_title"))) {
            LlamarMenu llamarMenu = new LlamarMenu(plugin);
            llamarMenu.openLlamarMenu(player);
        } else if (displayName.equals(MessageManager.getMessage("messages_emergency"))) {
            emergency emergency = new emergency(plugin);
            emergency.openEmergency(player);
        }
    }

    /**
     * Builds a new inventory on every call, with nothing cached between openings, so the SIM lore
     * always matches contacts.yml at that moment.
     */
    public void openGUI(Player player) {
        Inventory gui = Bukkit.createInventory(null, 36, MessageManager.getMessage("phone_inventory_title"));

        int savedSimNumber = loadSavedSimNumber(player.getUniqueId());

        ItemStack numeroTelefonoHead = CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmIzNzFhYzdlYzNiNjRhNzBjOTI3NDhhNzUxM2U2ZjQwMzM3MzFmM2JhYTVkYWZlYTFhZGU3ZTE2NjBiYWVkMSJ9fX0=", MessageManager.getMessage("phone_number_item_name"));
        ItemMeta numeroTelefonoMeta = numeroTelefonoHead.getItemMeta();

        // Example: a saved 4512 gives the single lore line "<sim_number_text>: 4512"; 0 or a
        // negative value shows the no-number text instead.
        if (savedSimNumber > 0) {
            List<String> lore = Collections.singletonList(MessageManager.getMessage("sim_number_text") + ": " + savedSimNumber);
            numeroTelefonoMeta.setLore(lore);
        } else {
            List<String> lore = Collections.singletonList(MessageManager.getMessage("no_number_saved"));
            numeroTelefonoMeta.setLore(lore);
        }

        numeroTelefonoHead.setItemMeta(numeroTelefonoMeta);
        gui.setItem(8, numeroTelefonoHead);

        gui.setItem(11, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjFkODU5ZThiMTRmNjI2NDY4NTljZjM4MDRhNjRmMTA2MGQ2ODc5MzQxYjRjMzM4NWI0NmEwZWM0MGZhZjczYyJ9fX0=", MessageManager.getMessage("add_number_item_name")));
        gui.setItem(13, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjNkOTNlOGI1ZmIwYjVkNTBhYmQ0ZWY4ODUzMmY0Njg3NGI5OTI0ZjY2OGRkYjAxMDkxNDY4ZTRlNjFiOWM4MyJ9fX0=", MessageManager.getMessage("contacts_inventory_title")));
        gui.setItem(15, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWE3OWRhYTkyMDhhMDU2NTAwYzgzY2QyMDkwZmFlYzkxZWFlNTQwNTc5MmU0ZjU0NzI2OTdiMGU3ZGFjMzIzYSJ9fX0=", MessageManager.getMessage("call_menu_title")));
        gui.setItem(20, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjFiZDg5OGNjYjFlNWFmNzFkNjQ0MTFhMTU5YzBkNDY5YWY2MzkxMDYyZTgwMmJmZTgxOTk1NjVlOGQ3YmU2OCJ9fX0=", MessageManager.getMessage("messages_inventory_title")));
        gui.setItem(22, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzNjZDkzNGYxMWYwNzY2ZjU0MTBlYmE5ZTdiNWYwY2ViNjZmNmIzMTdlODQ1Y2I2YTUwMWYzNzI1ODU1NmE0MyJ9fX0=", MessageManager.getMessage("messages_emergency")));
        gui.setItem(24, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk1NTQ0YTQwODBmNmE0YWYxOWUwODAxZGE0OTI4MzhmYjA0YmM1MzRmYzg0NjAwZTA0Yzg4MTVlMTMxZTI5ZCJ9fX0=", MessageManager.getMessage("sim_item_name")));
        gui.setItem(25, CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk1NTQ0YTQwODBmNmE0YWYxOWUwODAxZGE0OTI4MzhmYjA0YmM1MzRmYzg0NjAwZTA0Yzg4MTVlMTMxZTI5ZCJ9fX0=", "appconnect"));

        // Each slot outside the seven listed below gets a green pane named with one space, which
        // shows as a blank name; panes are not player heads, so clicks on them do nothing.
        for (int i = 0; i < 36; i++) {
            if (i != 8 && i != 11 && i != 13 && i != 15 && i != 20 && i != 22 && i != 24) {
                ItemStack glassPane = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
                ItemMeta glassMeta = glassPane.getItemMeta();
                glassMeta.setDisplayName(" ");
                glassPane.setItemMeta(glassMeta);
                gui.setItem(i, glassPane);
            }
        }

        player.openInventory(gui);
    }

    /**
     * Reads "<uuid>.saved_sim_number" from a fresh load of contacts.yml and returns 0 when the key
     * is absent, so an absent key and a stored 0 look the same to callers.
     */
    private int loadSavedSimNumber(UUID playerUUID) {
        FileConfiguration customConfig = getCustomConfig();
        String path = playerUUID.toString() + ".saved_sim_number";

        if (customConfig.contains(path)) {
            return customConfig.getInt(path);
        } else {
            return 0;
        }
    }

    /**
     * Loads contacts.yml from disk on every call, with no caching, so changes other code writes to
     * the file appear the next time the phone is opened.
     */
    private FileConfiguration getCustomConfig() {
        File configFile = new File(plugin.getDataFolder(), "contacts.yml");
        return YamlConfiguration.loadConfiguration(configFile);
    }

}
