// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * A player's 36 slots; the main hand is the held hotbar slot (0-8).
 */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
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

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
