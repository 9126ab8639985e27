// Stand-in for the Bukkit server API: the contents of a plugin's plugin.yml.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        // A missing name gives the string "null" here, while a real server rejects a plugin.yml
        // without a name.
        return String.valueOf(yaml.get("name"));
    }

    /** The system property plugin.version.<name> stands for a jar of another version. */
    public String getVersion() {
        return System.getProperty("plugin.version." + getName(), String.valueOf(yaml.get("version")));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    /** Each command name with its settings (usage, aliases). */
    public Map<String, Map<?, ?>> getCommands() {
        Map<String, Map<?, ?>> commands = new LinkedHashMap<>();
        if (yaml.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) yaml.get("commands")).entrySet()) {
                commands.put(String.valueOf(entry.getKey()), entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Map.of());
            }
        }
        return commands;
    }

    private List<String> list(String key) {
        List<String> names = new ArrayList<>();
        if (yaml.get(key) instanceof List) {
            for (Object name : (List<?>) yaml.get(key)) {
                names.add(String.valueOf(name));
            }
        }
        return names;
    }
}
