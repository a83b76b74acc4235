/*
 * Plugin entry point that, on enable, stores itself in a static field, copies the bundled lang.yml
 * and config.yml into the data folder when they are missing, and loads both into YAML objects. It
 * then attaches the command executor for xpbottle and registers the event listener. Other classes
 * reach the loaded settings through getInstance with getConfig or getLang, so configurations has
 * to finish before anything reads a setting. onDisable clears the static reference.
 */
package dev.belberia;

import dev.belberia.commands.ExpCommand;
import dev.belberia.events.ExpEvents;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ExpBottle extends JavaPlugin {
    public static ExpBottle instance;
    public File langF, configF;
    public FileConfiguration lang, config;

    @Override
    public void onEnable() {
        // Set before anything else, because the helper singletons read getInstance() once when
        // they are built and keep that reference.
        instance = this;
        configurations();
        this.getCommand("xpbottle").setExecutor(new ExpCommand());
        this.getServer().getPluginManager().registerEvents(new ExpEvents(), this);
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static ExpBottle getInstance() {
        return instance;
    }

    public void configurations() {
        langF = new File(getDataFolder().getAbsolutePath(), File.separator + "lang.yml");
        configF = new File(getDataFolder().getAbsolutePath(), File.separator + "config.yml");

        if(!langF.exists()) {
            System.out.println("Creating config from template: " + langF);
            langF.getParentFile().mkdirs();
            // Copies the resource of the same name out of the plugin jar; false means an existing
            // file is never overwritten.
            saveResource("lang.yml", false);
        }

        if(!configF.exists()) {
            System.out.println("Creating config from template: " + configF);
            configF.getParentFile().mkdirs();
            saveResource("config.yml", false);
        }

        lang = new YamlConfiguration();
        config = new YamlConfiguration();

        // Each file loads on its own: on a load failure the stack trace is printed and that file
        // stays empty, so its lookups return defaults or null, while the other file still loads.
        reloadConfig(lang, langF);
        reloadConfig(config, configF);
    }

    /**
     * Overrides JavaPlugin.getConfig so callers get the YAML loaded in configurations rather than
     * the default plugin config.
     */
    public FileConfiguration getConfig() {
        return config;
    }
    public FileConfiguration getLang() {
        return lang;
    }

    /**
     * Failures are only printed, so the caller gets no sign that the file was not written.
     */
    public void saveConfig(FileConfiguration ymlConfig, File ymlFile) {
        try {
            ymlConfig.save(ymlFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadConfig(FileConfiguration ymlConfig, File ymlFile) {
        try {
            ymlConfig.load(ymlFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String formatColor(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
