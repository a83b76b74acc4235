// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

/**
 * A place in the world; the stand-in's world has no coordinates.
 */
public class Location {
}
