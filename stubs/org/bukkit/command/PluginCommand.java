// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.command;

/**
 * A command that plugin.yml lists, run by the executor the plug-in sets.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor set this throws; Bukkit falls back to the owning plugin.
        return executor.onCommand(sender, this, label, args);
    }
}
