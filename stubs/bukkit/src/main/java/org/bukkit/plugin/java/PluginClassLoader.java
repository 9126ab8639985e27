// Stand-in for the Bukkit server API: each plugin's own class loader, as on a real server: a fresh copy of the plugin's classes per
// server start, which finds the classes of the other plugins it uses through the plugin manager.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;

    public PluginClassLoader(URL source, ClassLoader parent, Server server, PluginDescriptionFile description, File dataFolder) {
        super(new URL[] {source}, parent);
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    /** Creates the plugin's main class; its constructor sees this loader. */
    public JavaPlugin createPlugin() throws ReflectiveOperationException {
        synchronized (JavaPlugin.class) {
            JavaPlugin.loading = this;
            try {
                return (JavaPlugin) loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            } finally {
                JavaPlugin.loading = null;
            }
        }
    }

    /** True when the class file is in this plugin's own jar or folder. */
    public boolean owns(String className) {
        return findResource(className.replace('.', '/') + ".class") != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> found = findLoadedClass(name);
            if (found == null && owns(name)) {
                found = findClass(name);
            }
            if (found == null) {
                found = server.getPluginManager().findPluginClass(name, this);
            }
            return found != null ? found : super.loadClass(name, resolve);
        }
    }

    Server getServer() {
        return server;
    }

    PluginDescriptionFile getDescription() {
        return description;
    }

    File getDataFolder() {
        return dataFolder;
    }
}
