/*
 * Shows a 36-slot menu of the player's saved contacts as heads and opens the dialing screen for
 * the one clicked. Contacts load from the player's section of contacts.yml into a HashMap, so
 * their order in the menu is not fixed. Each head's lore holds the number and real name, and the
 * click handler parses the number back out of it. Slot 35 holds a back button that reopens
 * TelefonoGUI, and the contacts file is created empty if missing before it is read.
 */
package Nats.phonev2;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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

public class LlamarMenu implements Listener {
    private final Plugin plugin;
    /**
     * Last slot of the 36-slot menu. Contacts fill slots 0 to 34, so at most 35 are shown.
     */
    private static final int BACK_BUTTON_SLOT = 35;
    private static final String CONTACTS_FILE = "contacts.yml";

    public LlamarMenu(Plugin plugin) {
        this.plugin = plugin;
    }

    public void openLlamarMenu(Player player) {
        Inventory gui = Bukkit.createInventory(null, 36, MessageManager.getMessage("call_menu_title"));
        Map<String, String> contacts = loadContactsFromConfig(player.getUniqueId());
        int slot = 0;

        for (Map.Entry<String, String> entry : contacts.entrySet()) {
            // Stops before the back button slot, so any further contacts are left out.
            if (slot >= BACK_BUTTON_SLOT) break;
            // Entries named exactly as unknown_contact_name are skipped and do not use a slot.
            if (!entry.getKey().equals(MessageManager.getMessage("unknown_contact_name"))) {
                gui.setItem(slot, createContactHead(entry.getKey(), entry.getValue()));
                slot++;
            }
        }

        ItemStack backButton = CustomHeads.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0=",
                ChatColor.RED + MessageManager.getMessage("back_menu_item"));
        gui.setItem(BACK_BUTTON_SLOT, backButton);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String viewedTitle = ChatColor.stripColor(event.getView().getTitle());
        String targetTitle = ChatColor.stripColor(MessageManager.getMessage("call_menu_title"));

        // Colors are stripped from both sides so that a colored title still matches.
        if (!viewedTitle.equals(targetTitle)) return;

        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        int clickedSlot = event.getRawSlot();

        // Raw slots at or beyond the menu size belong to the player's own inventory and are
        // ignored. Outside clicks, which report a negative slot, are ignored too.
        if (clickedSlot < 0 || clickedSlot >= event.getInventory().getSize()) return;

        if (clickedSlot == BACK_BUTTON_SLOT) {
            new TelefonoGUI(plugin).openGUI(player);
        } else if (clickedSlot < BACK_BUTTON_SLOT) {
            ItemStack clickedItem = event.getCurrentItem();
            if (clickedItem != null && clickedItem.getType() == Material.PLAYER_HEAD) {
                SkullMeta meta = (SkullMeta) clickedItem.getItemMeta();
                String contactName = ChatColor.stripColor(meta.getDisplayName());
                String contactInfo = ChatColor.stripColor(meta.getLore().get(0));
                // Recovers the number from the lore built in createContactHead. If the label were
                // Number, "Number: 555 (Ana)" gives "555 (Ana)" from two characters past the first
                // colon, and the part before the first space is "555".
                String contactNumber = contactInfo.substring(contactInfo.indexOf(":") + 2).split(" ")[0];

                new LlamadaGUI(plugin).openLlamadaGUI(player, contactName, contactNumber);
            }
        }
    }

    private Map<String, String> loadContactsFromConfig(UUID playerUUID) {
        FileConfiguration config = getContactsConfig();
        Map<String, String> contacts = new HashMap<>();
        ConfigurationSection contactsSection = config.getConfigurationSection(playerUUID + ".contacts");

        if (contactsSection != null) {
            for (String contactName : contactsSection.getKeys(false)) {
                String number = contactsSection.getString(contactName + "." + MessageManager.getMessage("contact_number_label"));
                String realName = contactsSection.getString(contactName + "." + MessageManager.getMessage("real_name_label"));
                // The value is the number followed by the real name in parentheses, e.g. "555
                // (Ana)". A missing field shows as the text null.
                contacts.put(contactName, number + " (" + realName + ")");
            }
        }
        return contacts;
    }

    private ItemStack createContactHead(String contactName, String contactInfo) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + contactName);
        meta.setLore(Collections.singletonList(ChatColor.GRAY + MessageManager.getMessage("contact_number_label") + ": " + contactInfo));
        head.setItemMeta(meta);
        return head;
    }

    private FileConfiguration getContactsConfig() {
        File configFile = new File(plugin.getDataFolder(), CONTACTS_FILE);
        try {
            // Creates the folder and an empty file on first use. A failure is only logged, and
            // loading still proceeds.
            if (!configFile.exists()) {
                configFile.getParentFile().mkdirs();
                configFile.createNewFile();
            }
        } catch (Exception e) {
            Bukkit.getLogger().severe("Error al cargar contacts.yml: " + e.getMessage());
        }
        return YamlConfiguration.loadConfiguration(configFile);
    }
}
