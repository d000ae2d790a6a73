// The stand-in server's inventory, not the real one.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of item stacks. getItem gives the stored stack itself; setItem and addItem store copies.
 */
public class StandinInventory implements Inventory {
    /**
     * A fixed 64 caps every item in addItem, unlike Bukkit, whose addItem also respects each
     * material's own maximum stack size, such as 16 for ender pearls or 1 for tools.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] contents;
    private final String title;

    public StandinInventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return contents.length;
    }

    /** The title a view of this inventory shows. */
    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getItem(int index) {
        return contents[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        return contents.clone();
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null material just gives false here, unlike Bukkit, which throws IllegalArgumentException.
     */
    public boolean contains(Material material) {
        for (ItemStack item : contents) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    /** Removes every stack equal to the given one. */
    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (item.equals(contents[i])) {
                contents[i] = null;
            }
        }
    }

    /** Tops up similar stacks first, then fills empty slots; returns what did not fit. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null element throws NullPointerException here, unlike Bukkit, which throws
            // IllegalArgumentException.
            int amount = items[i].getAmount();
            for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                if (items[i].isSimilar(contents[slot]) && contents[slot].getAmount() < MAX_STACK) {
                    int moved = Math.min(amount, MAX_STACK - contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            while (amount > 0 && firstEmpty() >= 0) {
                ItemStack stack = items[i].clone();
                stack.setAmount(Math.min(amount, MAX_STACK));
                contents[firstEmpty()] = stack;
                amount -= stack.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
