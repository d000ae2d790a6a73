// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.profile;

public interface PlayerProfile {
    PlayerTextures getTextures();

    void setTextures(PlayerTextures textures);
}
