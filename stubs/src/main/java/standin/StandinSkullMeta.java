// The stand-in server's skull meta, not the real one.
package standin;

import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StandinSkullMeta extends StandinItemMeta implements SkullMeta {
    private PlayerProfile ownerProfile;

    @Override
    public void setOwnerProfile(PlayerProfile profile) {
        ownerProfile = profile;
    }
}
