// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.profile;

import java.net.URL;

public class PlayerTextures {
    private URL skin;

    public void setSkin(URL skinUrl) {
        skin = skinUrl;
    }
}
