package dev.belberia;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server with the plug-in loaded from plugin.yml into a new folder, once for the test
 * JVM, since the singletons keep the first enabled instance.
 */
public class TestServer {
    /**
     * Declared before plugin, since start() uses it while the fields are set in this order.
     */
    public static final Server server = new Server();
    public static final ExpBottle plugin = start();

    private static ExpBottle start() {
        try {
            // Set before loading so the plug-in's Bukkit calls reach this server.
            Bukkit.setServer(server);
            // A fresh folder each run, so config.yml and lang.yml are written from the templates.
            return (ExpBottle) server.loadPlugin(Files.createTempDirectory("plugins").toFile());
        } catch(Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Player join(String name, String... permissions) {
        return server.join(name, permissions);
    }

    /**
     * Runs the command line as the player and returns what the player was sent.
     */
    public static List<String> as(Player player, String commandLine) {
        // Cleared first so only this command's messages come back; the copy does not change with
        // later commands.
        player.messages.clear();
        server.dispatchCommand(player, commandLine);
        return new ArrayList<>(player.messages);
    }

    /**
     * Runs the command line at the console and returns what the console was sent.
     */
    public static List<String> console(String commandLine) {
        ConsoleCommandSender console = server.getConsoleSender();
        console.messages.clear();
        server.dispatchCommand(console, commandLine);
        return new ArrayList<>(console.messages);
    }

    public static void fill(Player player) {
        // Every slot gets the same stack, so no slot is left empty.
        Arrays.fill(player.getInventory().getContents(), new ItemStack(Material.EXP_BOTTLE, 1, (short) 0));
    }
}
