// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
}
