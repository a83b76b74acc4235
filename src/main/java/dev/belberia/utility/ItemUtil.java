/*
 * Builds experience-bottle ItemStacks from config.yml. create makes the signed bottle from the
 * xpbottle-item section, and createOnDeath makes the variant from the xpbottle-on-death-item
 * section, filled in with player and killer names. Both read a numeric material id, a data value,
 * a name and a lore list. Both replace placeholders, with the amount formatted using grouping
 * separators, translate & colour codes, and can add a hidden enchantment so the item glows.
 */
package dev.belberia.utility;

import dev.belberia.ExpBottle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtil {

    ExpBottle instance = ExpBottle.getInstance();
    /**
     * Reassigned on every call, so it only holds the lore list read by the most recent call.
     */
    private List<String> baseLore;
    /**
     * Groups thousands in the default locale, for example 12345 becomes "12,345".
     */
    DecimalFormat df = new DecimalFormat("#,###");

    private static ItemUtil ourInstance = new ItemUtil();

    public static ItemUtil getInstance() {
        return ourInstance;
    }

    public ItemStack create(int i, String signer) {
        Material mat = Material.getMaterial(instance.getConfig().getInt("xpbottle-item.id"));
        int data = instance.getConfig().getInt("xpbottle-item.data");
        String name = instance.getConfig().getString("xpbottle-item.name");
        List<String> lore = new ArrayList<>();

        baseLore = instance.getConfig().getStringList("xpbottle-item.lore");
        for(String s1 : baseLore) {
            // With a null signer, {signer} is replaced with the colour-translated
            // settings.default-signer, and the whole line is then colour-translated again.
            if(signer != null) lore.add(instance.formatColor(s1.replace("{signer}", signer).replace("{amount}",df.format(i))));
            else lore.add(instance.formatColor(s1.replace("{signer}",
                    instance.formatColor(instance.getConfig().getString("settings.default-signer"))).replace("{amount}",df.format(i))));

        }

        // The configured data value is cast to short and used as the item's damage/data value.
        ItemStack xpbottle = new ItemStack(mat, 1, (short) data);
        ItemMeta meta = xpbottle.getItemMeta();

        meta.setDisplayName(instance.formatColor(name));
        meta.setLore(lore);
        if (instance.getConfig().getBoolean("xpbottle-item.glowing",false)) {
            // Level 0 is allowed because the level restriction is ignored, and HIDE_ENCHANTS hides
            // the enchantment line, so only the glint shows.
            meta.addEnchant(Enchantment.DURABILITY, 0, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        xpbottle.setItemMeta(meta);
        return xpbottle;
    }

    public ItemStack createOnDeath(int i, String player, String killer) {
        Material mat = Material.getMaterial(instance.getConfig().getInt("xpbottle-on-death-item.id"));
        int data = instance.getConfig().getInt("xpbottle-on-death-item.data");
        String name = instance.getConfig().getString("xpbottle-on-death-item.name");
        List<String> lore = new ArrayList<>();

        baseLore = instance.getConfig().getStringList("xpbottle-on-death-item.lore");
        // player and killer must not be null, because String.replace throws on a null replacement.
        lore.addAll(baseLore.stream().map(s -> instance.formatColor(s.replace("{player}",player).replace("{killer}",killer).replace("{amount}", df.format(i)))).collect(Collectors.toList()));

        ItemStack xpbottle = new ItemStack(mat, 1, (short) data);
        ItemMeta meta = xpbottle.getItemMeta();

        // Only {player} is replaced in the display name; {killer} and {amount} are replaced only
        // in the lore.
        meta.setDisplayName(instance.formatColor(name.replace("{player}",player)));
        meta.setLore(lore);
        if (instance.getConfig().getBoolean("xpbottle-on-death-item.glowing",false)) {
            meta.addEnchant(Enchantment.DURABILITY, 0, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        xpbottle.setItemMeta(meta);
        return xpbottle;
    }


}
