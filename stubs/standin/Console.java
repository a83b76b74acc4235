// Stand-in for the Bukkit server's console, not the real server: the start of the plug-in here.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the plug-in into plugins/ and runs the lines typed on standard input (see the README):
 * join, level, as, use, kill, inv, or else a command at the server console. Disables the plug-in
 * at the end of input.
 */
public class Console {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        JavaPlugin plugin = server.loadPlugin(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for(String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split(" +");
            Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
            try {
                switch(words[0]) {
                case "":
                    break;
                case "join":
                    server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "level":
                    player.setLevel(Integer.parseInt(words[2]));
                    player.setExp(0);
                    break;
                case "as":
                    server.dispatchCommand(player, line.trim().split(" +", 3)[2]);
                    break;
                case "use":
                    server.use(player);
                    break;
                case "kill":
                    server.kill(player, words.length > 2 ? server.getPlayer(words[2]) : null);
                    break;
                case "inv":
                    System.out.println("[" + player.getName() + "] level " + player.getLevel() + " and " + player.getExp() + " of the next, total experience " + player.getTotalExperience());
                    for(ItemStack item : player.getInventory().getContents()) {
                        if(item != null) System.out.println("[" + player.getName() + "] holds " + item);
                    }
                    break;
                default:
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            } catch(RuntimeException e) {
                System.out.println("[console] could not run '" + line + "': " + e);
            }
        }
        plugin.onDisable();
    }
}
