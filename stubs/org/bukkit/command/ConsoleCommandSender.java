// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * The server console: holds every permission, and keeps and prints what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[console] " + text);
    }

    @Override
    public boolean hasPermission(String name) {
        // True even for nodes that default to FALSE, which Bukkit's console is denied.
        return true;
    }
}
