// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private final UUID uniqueId;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
