// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR,
    RIGHT_CLICK_BLOCK
}
