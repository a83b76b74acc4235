// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.inventory;

/**
 * 36 slots, the first being the one in hand; items do not stack here.
 */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    public int firstEmpty() {
        for(int slot = 0; slot < contents.length; slot++) {
            if(contents[slot] == null) return slot;
        }
        return -1;
    }

    /**
     * Puts each item in the first empty slot; with none left the item is not kept.
     */
    public void addItem(ItemStack... items) {
        for(ItemStack item : items) {
            int slot = firstEmpty();
            // Items with no free slot are lost here; Bukkit returns them.
            if(slot != -1) contents[slot] = item;
        }
    }

    /**
     * The slots themselves, not a copy.
     */
    public ItemStack[] getContents() {
        return contents;
    }
}
