// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

/**
 * An online player: holds only the permissions granted, and keeps and prints what it is sent and
 * the sounds it hears. Level and bar are kept apart from the total score, as the game does.
 */
public class Player implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions;
    private final World world;
    private final Location location = new Location();
    private final PlayerInventory inventory = new PlayerInventory();
    private int level;
    private float exp;
    private int totalExperience;
    private Player killer;

    public Player(String name, World world, Collection<String> permissions) {
        this.name = name;
        this.world = world;
        this.permissions = new HashSet<>(permissions);
    }

    public String getName() {
        return name;
    }

    /**
     * A new random id for each object, where a real player keeps one id across joins.
     */
    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        // Always slot 0; Bukkit gives the selected hotbar slot.
        return inventory.getContents()[0];
    }

    public void setItemInHand(ItemStack item) {
        inventory.getContents()[0] = item;
    }

    /**
     * The game sends the inventory to the player's client again; there is no client here.
     */
    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Unlike Bukkit, the sound also lands in messages as text.
        sendMessage("(sound " + sound + ")");
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    public boolean hasPermission(Permission perm) {
        return hasPermission(perm.getName());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The bar's share of the next level, from 0 to 1.
     */
    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(int exp) {
        this.totalExperience = exp;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
