/*
 * Handles /givesim by giving a player who holds phone.givesim a paper item that carries a random
 * five-digit SIM number. The paper's name and its "label: number" lore follow the same layout as
 * SimMenu.createSimPaper. That match is what lets SimMenu recognize the paper and parse its
 * number. The number is not compared with saved numbers here, because SimMenu checks ownership
 * when the paper is inserted.
 */
package Nats.phonev2;

import java.util.Collections;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ObtenerSimCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("givesim")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(MessageManager.getMessage("player_only_command"));
                // Returning false makes Bukkit also show the command's usage text from plugin.yml.
                return false;
            }

            Player player = (Player) sender;
            if (player.hasPermission("phone.givesim")) {
                int simNumber = generateRandomSimNumber();
                ItemStack simPaper = createSimPaper(simNumber);
                player.getInventory().addItem(simPaper);
                player.sendMessage(MessageManager.getMessage("sim_number_obtained"));
                return true;
            } else {
                player.sendMessage(MessageManager.getMessage("no_permission"));
            }
        }
        // This line is also reached when the permission is missing, so a denied player sees the
        // usage text as well.
        return false;
    }

    
    private int generateRandomSimNumber() {
        Random random = new Random();
        // nextInt(90000) yields 0 to 89999, so the result is always five digits, from 10000 to
        // 99999.
        return 10000 + random.nextInt(90000); // Número entre 10000 y 99999
    }

    private ItemStack createSimPaper(int simNumber) {
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta itemMeta = paper.getItemMeta();
        itemMeta.setDisplayName(MessageManager.getMessage("sim_number_item_name"));
        // Lore is a single line such as "Number: 12345", which SimMenu splits on ": " to get the
        // number back.
        itemMeta.setLore(Collections.singletonList(MessageManager.getMessage("contact_number_label") + ": " + simNumber));
        paper.setItemMeta(itemMeta);
        return paper;
    }
}
