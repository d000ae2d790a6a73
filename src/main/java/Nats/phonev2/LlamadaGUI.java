/*
 * Shows the dialing screen for one saved contact and places the call. openLlamadaGUI puts the
 * contact name in the title after call_title and a colon. On a green-wool click the handler reads
 * the name back from the title, looks up the number in the clicker's own contacts and finds the
 * online player whose saved_sim_number equals it. If both players have a saved number, it opens
 * the incoming-call screen for that player through a new LlamadaEntranteGUI. Red wool returns to
 * LlamarMenu, and every lookup rereads contacts.yml.
 */
package Nats.phonev2;

import java.io.File;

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

public class LlamadaGUI implements Listener {

    private final Plugin plugin;

    public LlamadaGUI(Plugin plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration getContactsConfig() {
        File configFile = new File(plugin.getDataFolder(), "contacts.yml");
        return YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * The title carries the contact name, which is all the click handler uses to find the contact
     * again.
     */
    public void openLlamadaGUI(Player player, String contactName, String contactNumber) {
        Inventory gui = Bukkit.createInventory(null, 9, MessageManager.getMessage("call_title") + ": " + contactName);

        ItemStack llamarItem = new ItemStack(Material.GREEN_WOOL);
        ItemMeta llamarMeta = llamarItem.getItemMeta();
        llamarMeta.setDisplayName(MessageManager.getMessage("call_action_name"));
        llamarItem.setItemMeta(llamarMeta);

        ItemStack atrasItem = new ItemStack(Material.RED_WOOL);
        ItemMeta atrasMeta = atrasItem.getItemMeta();
        atrasMeta.setDisplayName(MessageManager.getMessage("back_action_name"));
        atrasItem.setItemMeta(atrasMeta);

        gui.setItem(3, llamarItem);
        gui.setItem(5, atrasItem);

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Screens are recognised by title prefix, so every click in any view whose title starts
        // with call_title is cancelled here.
        if (!event.getView().getTitle().startsWith(MessageManager.getMessage("call_title"))) {
            return;
        }

        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        if (clickedItem != null && clickedItem.getType() == Material.GREEN_WOOL && clickedItem.getItemMeta() != null) {
            // Strips the prefix to recover the name. For example, if call_title were Llamar, the
            // title "Llamar: Ana" gives Ana.
            String contactName = event.getView().getTitle().replace(MessageManager.getMessage("call_title") + ": ", "");
            String contactNumber = getContactNumberByName(player, contactName);

            // A name with no saved number gives null, and the click then does nothing further and
            // sends no message.
            if (contactNumber != null) {
                Player contactPlayer = findPlayerByContactNumber(contactNumber);

                if (contactPlayer != null) {
                    if (haveSavedNumbers(player, contactPlayer)) {
                        // The clicker is the caller, and contactPlayer is the receiver who gets
                        // the ringing screen.
                        LlamadaEntranteGUI llamadaEntranteGUI = new LlamadaEntranteGUI(plugin);
                        llamadaEntranteGUI.openLlamadaEntranteGUI(player, contactPlayer);
                        // Closes only the caller's screen, since the receiver's screen was just
                        // opened above.
                        player.closeInventory();
                    } else {
                        player.sendMessage(MessageManager.getMessage("missing_sim_number"));
                    }
                } else {
                    player.sendMessage(MessageManager.getMessage("unavailable_number"));
                }
            }
        } else if (clickedItem != null && clickedItem.getType() == Material.RED_WOOL && clickedItem.getItemMeta() != null) {
            LlamarMenu llamarMenu = new LlamarMenu(plugin);
            llamarMenu.openLlamarMenu(player);
        }
    }

    private String getContactNumberByName(Player player, String contactName) {
        FileConfiguration contactsConfig = getContactsConfig();
        String playerUUID = player.getUniqueId().toString();

        if (contactsConfig.contains(playerUUID + ".contacts." + contactName + "." + MessageManager.getMessage("contact_number_label"))) {
            return contactsConfig.getString(playerUUID + ".contacts." + contactName + "." + MessageManager.getMessage("contact_number_label"));
        }
        return null;
    }

    /**
     * Returns the first online player, in getOnlinePlayers order, whose saved_sim_number equals
     * the number. Each check rereads contacts.yml, so one search reads the file once per online
     * player.
     */
    private Player findPlayerByContactNumber(String contactNumber) {
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            String savedNumber = getSavedNumber(onlinePlayer);
            if (savedNumber != null && savedNumber.equals(contactNumber)) {
                return onlinePlayer;
            }
        }
        return null;
    }

    private boolean haveSavedNumbers(Player player, Player contactPlayer) {
        String playerNumber = getSavedNumber(player);
        String contactNumber = getSavedNumber(contactPlayer);
        return playerNumber != null && contactNumber != null;
    }

    private String getSavedNumber(Player player) {
        FileConfiguration contactsConfig = getContactsConfig();
        String playerUUID = player.getUniqueId().toString();

        if (contactsConfig.contains(playerUUID + ".saved_sim_number")) {
            return contactsConfig.getString(playerUUID + ".saved_sim_number");
        }
        return null;
    }
}
