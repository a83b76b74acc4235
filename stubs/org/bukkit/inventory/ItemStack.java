// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of one material; its meta is kept as it is set, not copied.
 */
public class ItemStack {
    private final Material type;
    private final short damage;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        // Edits apply directly here; Bukkit returns a copy that needs setItemMeta.
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return type + ":" + damage + " x" + amount + meta;
    }
}
