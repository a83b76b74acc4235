// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * A plug-in's base class: the server hands it its data folder and commands, then enables it.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;

    public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Copies the resource from the plug-in's jar into the data folder, unless the file is there
     * and replace is false.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        // Returns silently here; Bukkit logs a warning that the file already exists.
        if(file.exists() && !replace) return;
        try(InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if(in == null) throw new IllegalArgumentException("No resource " + resourcePath + " in the plug-in");
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A server reads config.yml again into the copy that its own getConfig returns; this stand-in
     * keeps no such copy, since the plug-in keeps its own.
     */
    public void reloadConfig() {
    }
}
