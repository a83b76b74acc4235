// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.permissions;

/**
 * A permission node. A player here holds only what was granted, so every default works as FALSE.
 */
public class Permission {
    private final String name;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
