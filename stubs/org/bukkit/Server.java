// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The server's part for one plug-in: loads it from plugin.yml, keeps the online players in the order
 * they joined, runs command lines and makes the events of a click and of a death.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Creates the class that plugin.yml's main names, gives it the data folder
     * pluginsFolder/&lt;name&gt;/ and the commands that plugin.yml lists, and enables it.
     */
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try(InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) commands.put(name.toString(), new PluginCommand());
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Runs a command line, without its slash, as the sender typed it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if(command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * No join event is called here, unlike on a Bukkit server; a repeated name replaces the
     * player.
     */
    public Player join(String name, String... permissions) {
        Player player = new Player(name, world, Arrays.asList(permissions));
        players.put(name.toLowerCase(), player);
        return player;
    }

    /**
     * Exact name, any case; Bukkit's getPlayer also matches a name's start.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * The player right-clicks the air with the item in hand.
     */
    public PlayerInteractEvent use(Player player) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand());
        pluginManager.callEvent(event);
        return event;
    }

    /**
     * The player dies, killed by the killer unless that is null. As in the game, seven experience
     * a level drops, 100 at most; what the event leaves falls into the world, and the player
     * starts again with no experience.
     */
    public PlayerDeathEvent kill(Player victim, Player killer) {
        victim.setKiller(killer);
        PlayerDeathEvent event = new PlayerDeathEvent(victim, new ArrayList<ItemStack>(), Math.min(victim.getLevel() * 7, 100));
        pluginManager.callEvent(event);
        for(ItemStack drop : event.getDrops()) world.dropItemNaturally(victim.getLocation(), drop);
        if(event.getDroppedExp() > 0) System.out.println("[world] experience orbs worth " + event.getDroppedExp());
        victim.setLevel(0);
        victim.setExp(0);
        victim.setTotalExperience(0);
        return event;
    }
}
