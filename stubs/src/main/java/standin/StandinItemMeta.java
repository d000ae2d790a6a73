// The stand-in server's item meta, not the real one.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

public class StandinItemMeta implements ItemMeta, Cloneable {
    private String displayName;
    private List<String> lore;

    /** "" when no name is set. */
    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public StandinItemMeta clone() {
        try {
            return (StandinItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only the name and lore are compared, unlike Bukkit, whose item meta equality also
        // compares enchantments, flags and other stored data.
        return other != null && other.getClass() == getClass() && Objects.equals(((StandinItemMeta) other).displayName, displayName)
                && Objects.equals(((StandinItemMeta) other).lore, lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }
}
