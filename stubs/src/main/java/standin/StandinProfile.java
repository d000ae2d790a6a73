// The stand-in server's player profile and its textures, not the real ones.
package standin;

import java.net.URL;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StandinProfile implements PlayerProfile {
    private final UUID uniqueId;
    private PlayerTextures textures = new Textures();

    public StandinProfile(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public PlayerTextures getTextures() {
        return textures;
    }

    @Override
    public void setTextures(PlayerTextures textures) {
        // Keeps this very object, where Bukkit copies the given textures.
        this.textures = textures;
    }

    static class Textures implements PlayerTextures {
        private URL skin;

        @Override
        public void setSkin(URL skinUrl) {
            skin = skinUrl;
        }
    }
}
