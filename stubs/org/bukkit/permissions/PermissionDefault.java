// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.permissions;

public enum PermissionDefault {
    FALSE
}
