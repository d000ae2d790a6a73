// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void remove(ItemStack item);

    ItemStack[] getContents();

    int firstEmpty();
}
