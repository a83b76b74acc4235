// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Keeps and prints what falls into it.
 */
public class World {
    public final List<ItemStack> drops = new ArrayList<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("[world] " + item);
    }
}
