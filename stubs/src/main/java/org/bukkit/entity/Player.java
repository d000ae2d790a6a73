// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    UUID getUniqueId();

    Location getLocation();

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    List<MetadataValue> getMetadata(String metadataKey);

    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
