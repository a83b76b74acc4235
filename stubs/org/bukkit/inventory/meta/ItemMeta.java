// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Ignores the level limit, and gives false when only the level changes, where Bukkit gives
        // true.
        return enchants.put(ench, level) == null;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    /**
     * The name and lore without colours, and the enchantments unless they are hidden.
     */
    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + ChatColor.stripColor(displayName) + "\"")
                + (lore == null ? "" : " [" + ChatColor.stripColor(String.join(" | ", lore)) + "]")
                + (enchants.isEmpty() ? "" : flags.contains(ItemFlag.HIDE_ENCHANTS) ? " (glowing)" : " " + enchants);
    }
}
