// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    void setSkin(URL skinUrl);
}
