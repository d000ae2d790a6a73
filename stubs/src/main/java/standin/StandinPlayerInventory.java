// The stand-in server's player inventory, not the real one.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's 36 slots; the main hand is the held hotbar slot (0-8).
 */
public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    private int heldItemSlot;

    public StandinPlayerInventory() {
        super(36, "Inventory");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldItemSlot = slot;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
