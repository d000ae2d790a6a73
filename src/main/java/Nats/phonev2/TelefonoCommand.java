/*
 * Handles /Phone by giving a player who holds phone.use one amethyst shard named "Phone". Nothing
 * is given if the inventory already holds such an item or has no free room. Both detection and
 * creation use the fixed literal name "Phone" rather than a configured text, so the check finds
 * items this command made.
 */
package Nats.phonev2;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class TelefonoCommand implements CommandExecutor {

    private final TelefonoGUI telefonoGUI;

    public TelefonoCommand(Plugin plugin) {
        this.telefonoGUI = new TelefonoGUI(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Bukkit resolves aliases to the registered name, so comparing getName covers every alias,
        // and the comparison ignores case.
        if (cmd.getName().equalsIgnoreCase("Phone")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(MessageManager.getMessage("player_only_command"));
                // Returning false makes Bukkit also show the command's usage text.
                return false;
            }

            Player player = (Player) sender;
            if (player.hasPermission("phone.use")) {
                if (hasTelefono(player)) {
                    player.sendMessage(MessageManager.getMessage("already_have_phone_message"));
                    return true;
                }

                ItemStack telefonoItem = createTelefonoItem();
                // If the inventory is full, addItem returns the phone as leftover and it is not
                // given.
                if (!player.getInventory().addItem(telefonoItem).isEmpty()) {
                    player.sendMessage(MessageManager.getMessage("inventory_full_message"));
                    return true;
                }
                player.sendMessage(MessageManager.getMessage("received_phone_message"));
                return true;
            } else {
                player.sendMessage(MessageManager.getMessage("no_permission"));
            }
        }
        // Also reached when the permission is missing, so the usage text follows the no-permission
        // message.
        return false;
    }

    private boolean hasTelefono(Player player) {
        // getContents returns the player inventory's slots, with empty slots as null, which the
        // null check below handles.
        for (ItemStack item : player.getInventory().getContents()) {
            // Any amethyst shard whose display name is exactly "Phone" counts, wherever it came
            // from.
            if (item != null && item.getType() == Material.AMETHYST_SHARD && item.hasItemMeta() && item.getItemMeta().getDisplayName().equals("Phone")) {
                return true;
            }
        }
        return false;
    }

    private ItemStack createTelefonoItem() {
        ItemStack telefonoItem = new ItemStack(Material.AMETHYST_SHARD, 1);
        ItemMeta itemMeta = telefonoItem.getItemMeta();
        itemMeta.setDisplayName("Phone");
        telefonoItem.setItemMeta(itemMeta);
        return telefonoItem;
    }
}
