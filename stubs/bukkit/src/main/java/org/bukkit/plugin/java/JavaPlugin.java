// Stand-in for the Bukkit server API: the base class of a plugin; server, description and data folder are set before the subclass's fields.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    static PluginClassLoader loading;

    private final PluginClassLoader loader;
    private final Logger logger;
    private boolean enabled;

    protected JavaPlugin() {
        // A plugin made outside PluginClassLoader.createPlugin gets a null loader here, so later
        // getters fail, whereas a real JavaPlugin constructor throws at once.
        this.loader = loading;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Override
    public Server getServer() {
        return loader.getServer();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return loader.getDescription();
    }

    @Override
    public String getName() {
        return getDescription().getName();
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the flag changes here, while on a real server this method is protected and itself calls
     * onEnable or onDisable.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Reads a file of this plugin's own jar or classes folder; null when it has none. */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** A command of this plugin's plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = loader.getServer().getPluginManager().getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
