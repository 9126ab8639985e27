/*
 * Creates, loads, saves and reloads the plugin's YAML files and keeps them in one static registry
 * keyed by short names. registerAll builds one entry per file. Each constructor call creates a
 * file under the plugin data folder when it is absent, fills it from the bundled resource at the
 * same relative path, then parses it. The static getters read from that registry, so registerAll
 * must run before any of them. getMessage and translateMessage turn main-config text into chat
 * text with colors and the %tag% placeholder filled in.
 */
package me.ulrich.king.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;

import me.ulrich.king.King;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigFile {
    private Plugin plugin;
    private FileConfiguration config;
    private File file;
    private String name;
    /**
     * Shared by every caller; an entry put under an existing key replaces the earlier one.
     */
    public static HashMap<String, ConfigFile> configs = new HashMap<>();

    /**
     * Example for "kings": the file is the data folder plus "/yaml-storage/kings.yml", and its
     * defaults come from the resource "yaml-storage/kings.yml".
     */
    public static void registerAll() {
        configs.put("config", new ConfigFile("", "config", "config", "yml"));
        configs.put("items", new ConfigFile("", "items", "items", "yml"));
        configs.put("gui", new ConfigFile("", "gui", "gui", "yml"));
        configs.put("paginationgui", new ConfigFile("", "paginationgui", "paginationgui", "yml"));
        configs.put("kings", new ConfigFile("/yaml-storage/", "kings", "yaml-storage/kings", "yml"));
        configs.put("bank", new ConfigFile("/yaml-storage/", "bank", "yaml-storage/bank", "yml"));
        configs.put("perks", new ConfigFile("", "perks", "perks", "yml"));
    }
    /**
     * folder is joined to the data folder path as plain text, name and type form the file name,
     * and def is the resource path without its extension.
     */
    public ConfigFile(String folder, String name, String def, String type) {
        this.name = name;

        this.plugin = King.getCore();
        this.file = new File(plugin.getDataFolder()+folder, name + "." + type);

        // Defaults are copied only for a file that does not exist yet, so a user's edited file is
        // never overwritten.
        if(!this.file.exists()){
            try{
                this.file.getParentFile().mkdirs();
                this.file.createNewFile();

                if(def != null){
                    copyStream(King.getCore().getResource(def + "." + type), this.file);
                }
            }catch (IOException ex){
                System.out.println("Could not create " + name + "." + type + "!");
            }
        }

        // Parsing comes after the copy, so a newly created file is read with its default content.
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public File getFile(){
        return this.file;
    }

    public void save() {
        try {
            this.config.save(this.file);
        } catch (IOException e) {
            System.out.println("Could not save " + this.name + ".yml!");
        }
    }

    /**
     * The config object is replaced, so a FileConfiguration obtained earlier from getConfig keeps
     * its old values.
     */
    public void reload() {
        try {
            this.config = YamlConfiguration.loadConfiguration(this.file);
        } catch (Exception e) {
            System.out.println("Could not reload " + this.name + ".yml!");
        }
    }
    /**
     * Copies in 1024-byte chunks until read returns no more bytes. Try-with-resources closes both
     * streams, including the one passed in. Errors are only printed.
     */
    public static void copyStream(InputStream inputStream, File outputFile){
        try (inputStream; OutputStream outputStream = new FileOutputStream(outputFile)) {
            int read;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public ConfigFile self() {
        return this;
    }
    /**
     * A missing path makes getString null; the exception yields a red "{path}" marker instead.
     * translateMessage replaces %tag%.
     */
    public static String getMessage(String path) {
        try {
            return translateMessage(Objects.requireNonNull(getMainConfig().getString(path)));
        } catch (Exception e) {
            return ChatColor.RED + "{" + path + "}";
        }
    }
    /**
     * Example: with Config.tag "[K]", the text "&aHi %tag%" becomes "Hi [K]" with the & code
     * turned into a green color code. A missing tag is replaced by an empty string.
     */
    public static String translateMessage(String path) {
        try {
            return ChatColor.translateAlternateColorCodes('&', path.replace("%tag%", getMainConfig().getString("Config.tag") != null ? getMainConfig().getString("Config.tag") : ""));
        } catch (NullPointerException e) {
            // A null text, such as an item without a name, stays null.
            return path;
        }
    }
    public static HashMap<String, ConfigFile> getRegistry() {
        return configs;
    }

    /**
     * Throws NullPointerException if registerAll has not put a "config" entry; the getters below
     * behave the same for their own keys.
     */
    public static FileConfiguration getMainConfig() {
        return getRegistry().get("config").getConfig();
    }

    public static FileConfiguration getItemsConfig() {
        return getRegistry().get("items").getConfig();
    }
    public static FileConfiguration getKingsConfig() {
        return getRegistry().get("kings").getConfig();
    }
    public static FileConfiguration getBankConfig() {
        return getRegistry().get("bank").getConfig();
    }
    public static FileConfiguration getPaginationConfig() { return getRegistry().get("paginationgui").getConfig(); }
    public static FileConfiguration getGuiConfig() {
        return getRegistry().get("gui").getConfig();
    }
    public static FileConfiguration getPerksConfig() { return getRegistry().get("perks").getConfig(); }

}
