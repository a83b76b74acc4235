// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
