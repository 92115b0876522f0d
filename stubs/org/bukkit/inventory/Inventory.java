// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    /** The 36 slots, null where empty. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Puts each stack into the first empty slot; a stack that finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }
}
