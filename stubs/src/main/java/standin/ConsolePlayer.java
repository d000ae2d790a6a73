// The stand-in server's player, not the real one.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * An online player of the stand-in server; what it receives and opens is printed by the server.
 */
public class ConsolePlayer implements Player {
    private final ConsoleServer server;
    private final String name;
    private final UUID uniqueId;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location = new Location(0, 64, 0);
    private InventoryView openView;

    public ConsolePlayer(ConsoleServer server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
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

    @Override
    public StandinPlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        String title = ((StandinInventory) top).getTitle();
        openView = new InventoryView(top, this, title);
        server.printInventory("[" + name + "] opens \"" + ChatColor.stripColor(title) + "\" (" + top.getSize() + " slots)", top);
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            openView = null;
            server.print("[" + name + "] closes");
        }
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        // This replaces whatever any plugin set under the key, while Bukkit keeps one value for
        // each owning plugin.
        metadata.put(key, List.of(value));
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        // The owning plugin is ignored, so every value under the key goes, where Bukkit removes
        // only that plugin's value.
        metadata.remove(key);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }
}
