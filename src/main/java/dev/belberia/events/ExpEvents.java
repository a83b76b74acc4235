package dev.belberia.events;

import dev.belberia.ExpBottle;
import dev.belberia.utility.ExperienceUtil;
import dev.belberia.utility.ItemUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Gives a bottle's experience back on a right click, and drops a dying player's experience as the
 * death bottle.
 */
public class ExpEvents implements Listener {

    /**
     * Read once when the listener is made, so the plug-in's instance must already be set by then.
     */
    ExpBottle instance = ExpBottle.getInstance();

    /**
     * Groups thousands for {amount}, as the bottles' lore does.
     */
    DecimalFormat df = new DecimalFormat("#,###");

    @EventHandler
    public void onRedeem(PlayerInteractEvent e) {
        // Left clicks and physical actions leave the item alone.
        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = e.getItem();
        if(item == null) return;
        // The withdrawn bottle is tried first; any other item falls to the death bottle's path and
        // is refused by the next check.
        String path = isBottle(item, "xpbottle-item") ? "xpbottle-item" : "xpbottle-on-death-item";
        if(!isBottle(item, path)) return;

        // Cancelled so the bottle is not thrown as a bottle o' enchanting.
        e.setCancelled(true);
        Player p = e.getPlayer();
        int amount = getAmount(item, path);
        // One bottle of a stack is used up; the last one empties the hand.
        if(item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
        else p.setItemInHand(null);
        // The new total is counted from the level and the bar, so the experience already held is
        // kept.
        ExperienceUtil.setTotalExperience(p, ExperienceUtil.getTotalExperience(p) + amount);
        p.updateInventory();

        for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-redeem")) p.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(amount))));
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        int exp = ExperienceUtil.getTotalExperience(p);
        // With no experience there is no bottle, and the event's own drop stands.
        if(exp == 0) return;

        String killer = p.getKiller() != null ? p.getKiller().getName() : instance.getConfig().getString("settings.default-signer");
        // Zeroed so the experience is not given both as orbs and as the bottle.
        e.setDroppedExp(0);
        e.getDrops().add(ItemUtil.getInstance().createOnDeath(exp, p.getName(), killer));
    }

    /**
     * A bottle is known by the configured material and display name, where {player} stands for
     * any name.
     */
    private boolean isBottle(ItemStack item, String path) {
        String name = item.getItemMeta().getDisplayName();
        // The name matches literally except {player}, which closes the quote, matches any text and
        // reopens it.
        String pattern = Pattern.quote(instance.formatColor(instance.getConfig().getString(path + ".name"))).replace("{player}", "\\E.*\\Q");
        return item.getType() == Material.getMaterial(instance.getConfig().getInt(path + ".id")) && name != null && name.matches(pattern);
    }

    /**
     * Reads the amount back from the lore line that holds {amount} in config.yml.
     */
    private int getAmount(ItemStack item, String path) {
        List<String> baseLore = instance.getConfig().getStringList(path + ".lore");
        for(int i = 0; i < baseLore.size(); i++) {
            if(!baseLore.get(i).contains("{amount}")) continue;
            // The limit -1 keeps a trailing empty part, so "Amount: {amount}" gives ["Amount: ",
            // ""] and around[1] exists.
            String[] around = ChatColor.stripColor(instance.formatColor(baseLore.get(i))).split(Pattern.quote("{amount}"), -1);
            // The item's lore line is read at the config line's index, so both lists must keep one
            // order.
            String line = ChatColor.stripColor(item.getItemMeta().getLore().get(i));
            // The grouping mark follows the server's locale (1,250 or 1.250), so only the sign and
            // the digits are read.
            return Integer.parseInt(line.substring(around[0].length(), line.length() - around[1].length()).replaceAll("[^-0-9]", ""));
        }
        // A lore with no {amount} line gives 0.
        return 0;
    }
}
