// Stand-in for the Bukkit server API: loads every plugin.yml on the class path, enables plugins in dependency order, keeps their
// commands and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginClassLoader> loaders = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler settings) {
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Finds each plugin.yml on the class path, leaves out the named plugins, and creates the rest. */
    public void loadPlugins(File pluginsFolder, Set<String> without) throws Exception {
        Map<String, PluginDescriptionFile> found = new LinkedHashMap<>();
        Map<String, URL> sources = new LinkedHashMap<>();
        // Plugins come from each plugin.yml on the class path, while a real server reads the jars
        // in the plugins folder and ignores the class path.
        for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
                if (!without.contains(description.getName())) {
                    found.put(description.getName(), description);
                    String text = url.toString();
                    text = text.substring(0, text.length() - "plugin.yml".length());
                    sources.put(description.getName(), new URL(text.startsWith("jar:") ? text.substring(4, text.length() - 2) : text));
                }
            }
        }
        List<String> order = new ArrayList<>();
        for (String name : found.keySet()) {
            addInOrder(name, found, order, new ArrayList<>());
        }
        for (String name : order) {
            PluginDescriptionFile description = found.get(name);
            boolean missing = false;
            for (String depend : description.getDepend()) {
                if (!plugins.containsKey(depend)) {
                    System.out.println("Could not load " + name + ": unknown dependency " + depend);
                    missing = true;
                }
            }
            if (missing) {
                continue;
            }
            PluginClassLoader loader = new PluginClassLoader(sources.get(name), getClass().getClassLoader(), server,
                    description, new File(pluginsFolder, name));
            loaders.put(name, loader);
            try {
                JavaPlugin plugin = loader.createPlugin();
                plugins.put(name, plugin);
                for (Map.Entry<String, Map<?, ?>> entry : description.getCommands().entrySet()) {
                    List<String> aliases = new ArrayList<>();
                    if (entry.getValue().get("aliases") instanceof List) {
                        for (Object alias : (List<?>) entry.getValue().get("aliases")) {
                            aliases.add(String.valueOf(alias));
                        }
                    }
                    Object usage = entry.getValue().get("usage");
                    PluginCommand command = new PluginCommand(entry.getKey(), usage == null ? null : usage.toString(), aliases, plugin);
                    // A later plugin's command or alias replaces an earlier one here, while a real
                    // server keeps the first under the plain name and reaches the others through a
                    // plugin-name prefix.
                    commands.put(entry.getKey().toLowerCase(Locale.ROOT), command);
                    for (String alias : aliases) {
                        commands.put(alias.toLowerCase(Locale.ROOT), command);
                    }
                }
            } catch (Throwable e) {
                System.out.println("Could not load " + name);
                e.printStackTrace();
            }
        }
    }

    private static void addInOrder(String name, Map<String, PluginDescriptionFile> found, List<String> order, List<String> visiting) {
        if (order.contains(name) || visiting.contains(name) || !found.containsKey(name)) {
            return;
        }
        visiting.add(name);
        List<String> before = new ArrayList<>(found.get(name).getDepend());
        before.addAll(found.get(name).getSoftDepend());
        for (String other : before) {
            addInOrder(other, found, order, visiting);
        }
        order.add(name);
    }

    /** Enables the created plugins in load order; one that throws is reported and disabled. */
    public void enablePlugins() {
        for (JavaPlugin plugin : new ArrayList<>(plugins.values())) {
            System.out.println("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                System.out.println("Error occurred while enabling " + plugin.getName());
                e.printStackTrace();
                disablePlugin(plugin);
            }
        }
    }

    /** Runs onDisable once, then drops the plugin's listeners and tasks. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        System.out.println("Disabling " + plugin.getName());
        ((JavaPlugin) plugin).setEnabled(false);
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            System.out.println("Error occurred while disabling " + plugin.getName());
            e.printStackTrace();
        }
        // Unlike a real server, this leaves the plugin's registered services in place and calls no
        // PluginDisableEvent.
        handlers.removeIf(handler -> handler.plugin() == plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    /** Disables every plugin, last enabled first. */
    public void disablePlugins() {
        List<JavaPlugin> reverse = new ArrayList<>(plugins.values());
        Collections.reverse(reverse);
        for (JavaPlugin plugin : reverse) {
            disablePlugin(plugin);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** A class that another plugin's jar or folder holds, loaded by that plugin's loader; else null. */
    public Class<?> findPluginClass(String name, PluginClassLoader asking) {
        for (PluginClassLoader loader : loaders.values()) {
            if (loader != asking && loader.owns(name)) {
                try {
                    return loader.loadClass(name);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Registers every @EventHandler method of the listener, private ones too. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class count here. A real server also takes
        // public handler methods inherited from superclasses and logs handlers with a wrong
        // signature.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, settings));
            }
        }
    }

    /** Runs each handler that takes this event, LOWEST to MONITOR. */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.settings().priority()));
        for (Handler handler : matching) {
            if (handler.settings().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass event " + event.getEventName() + " to " + handler.plugin().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
