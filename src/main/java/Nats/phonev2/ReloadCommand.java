package Nats.phonev2;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /reloadphone by loading messages.yml from the data folder again. The console may use it.
 */
public class ReloadCommand implements CommandExecutor {

    private final Phonev2 plugin;

    public ReloadCommand(Phonev2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("phone.reload")) {
            sender.sendMessage(MessageManager.getMessage("no_permission"));
            return true;
        }

        plugin.loadMessages();
        sender.sendMessage(MessageManager.getMessage("reload_success"));
        return true;
    }
}
