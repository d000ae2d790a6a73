/*
 * Cancels every click in an inventory view whose title is exactly "AppConnectGUI", so items there
 * can't be taken or moved. Then, only when a plugin was passed in, it schedules a task through
 * that plugin to run on the main server thread.
 */
package Nats.phonev2;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;

public class AppConnectGUIListener implements Listener {
    private final Plugin appConnectPlugin;

    public AppConnectGUIListener(Plugin appConnectPlugin) {
        this.appConnectPlugin = appConnectPlugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals("AppConnectGUI")) {
            event.setCancelled(true);
            if (appConnectPlugin != null) {
                appConnectPlugin.getServer().getScheduler().runTask(appConnectPlugin, () -> {

                });
            }
        }
    }
}
