// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/**
 * Holds the one server and asks it for its players.
 */
public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
