// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
