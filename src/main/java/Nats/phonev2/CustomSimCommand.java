/*
 * Handles /customsim <number> for players with the phone.customsim permission. A five-digit number
 * gives the player a paper item whose lore carries that number. A non-player sender gets an error
 * and the method returns false. A wrong argument count, a non-number and an out-of-range number
 * each get their own message.
 */
package Nats.phonev2;

import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomSimCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("customsim")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;

                // Every branch for a player returns true, so the server never shows the command's
                // usage text to a player. Only the console branch and other command names return
                // false.
                if (player.hasPermission("phone.customsim")) {
                    if (args.length != 1) {
                        player.sendMessage(MessageManager.getMessage("customsim"));
                        return true;
                    }

                    try {
                        // parseInt accepts a sign, so "-12345" parses but then fails the range
                        // check. "abc", or a number too large for an int such as "123456789012",
                        // throws and gets sim_number_valid.
                        int simNumber = Integer.parseInt(args[0]);

                        if (isValidSimNumber(simNumber)) {
                            ItemStack simPaper = createSimPaper(simNumber);
                            player.getInventory().addItem(simPaper);
                            player.sendMessage(MessageManager.getMessage("sim_number_obtained"));
                        } else {
                            player.sendMessage(MessageManager.getMessage("sim_number_digits"));
                        }
                    } catch (NumberFormatException e) {
                        player.sendMessage(MessageManager.getMessage("sim_number_valid"));
                    }
                } else {
                    player.sendMessage(MessageManager.getMessage("no_permission"));
                }

                return true;
            } else {
                sender.sendMessage(MessageManager.getMessage("player_only_command"));
                return false;
            }
        }

        return false;
    }

    private boolean isValidSimNumber(int simNumber) {
        // The range 10000 to 99999 allows only five-digit values without a leading zero: "01234"
        // parses to 1234 and is rejected.
        return simNumber >= 10000 && simNumber <= 99999;
    }

    private ItemStack createSimPaper(int simNumber) {
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta itemMeta = paper.getItemMeta();
        itemMeta.setDisplayName(MessageManager.getMessage("sim_number_item_name"));
        // The lore is "<label>: 12345", the same label-colon-space prefix that ContactosMenu puts
        // on contact heads.
        itemMeta.setLore(Collections.singletonList(MessageManager.getMessage("contact_number_label") + ": " + simNumber));
        paper.setItemMeta(itemMeta);
        return paper;
    }
}
