// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An open window: its raw slots are the top inventory's, then the player's 36 in order.
 */
public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, HumanEntity player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /** The inventory the raw slot falls in, or null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + player.getInventory().getSize()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    private int slot(int rawSlot) {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(slot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        getInventory(rawSlot).setItem(slot(rawSlot), item);
    }
}
