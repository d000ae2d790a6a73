// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * An online player of the stand-in server; what it receives and opens is printed by the server.
 */
public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location = new Location(0, 64, 0);
    private InventoryView openView;

    public Player(Server server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** Granted to this player, or else declared default: true in a plugin.yml. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, server.isDefaultPermission(permission));
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, this);
        server.printInventory("[" + name + "] opens \"" + ChatColor.stripColor(top.getTitle()) + "\" (" + top.getSize() + " slots)", top);
        return openView;
    }

    public void closeInventory() {
        if (openView != null) {
            openView = null;
            server.print("[" + name + "] closes");
        }
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, List.of(value));
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.remove(key);
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }
}
