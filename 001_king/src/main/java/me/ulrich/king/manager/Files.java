/*
 * Keeps one loaded YAML configuration per named file in a static map, and on first run creates
 * each file from the bundled resource at the same path. setupFiles must run before any static
 * getter, since each getter looks up its key in that map. The getters return the live
 * FileConfiguration, so changes made through them reach disk only when save is called on the
 * matching entry. getText and getColor turn config text into colored messages with %tag% filled
 * in.
 */
package me.ulrich.king.manager;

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

/**
 * This class is for create/edit files.
 */
public class Files {

	private Plugin plugin;
	private FileConfiguration config;
	private File pdfile;
	private String name;
	/**
	 * Filled by setupFiles with the keys config, items, gui, paginationgui, kings and bank, and
	 * read by every static getter below.
	 */
	public static HashMap<String, Files> files = new HashMap<String, Files>();

	public static void setupFiles() {
		files.put("config", new Files("", "config", "config", "yml"));
		files.put("items", new Files("", "items", "items", "yml"));
		files.put("gui", new Files("", "gui", "gui", "yml"));
		files.put("paginationgui", new Files("", "paginationgui", "paginationgui", "yml"));
		files.put("kings", new Files("/yaml-storage/", "kings", "yaml-storage/kings", "yml"));
		files.put("bank", new Files("/yaml-storage/", "bank", "yaml-storage/bank", "yml"));
	}

	public Files(String path, String name, String resource, String format) {
		this.name = name;
		plugin = King.getCore();

		// path is appended to the data folder as text, so "/yaml-storage/" with name "bank" gives
		// <data folder>/yaml-storage/bank.yml.
		this.pdfile = new File(plugin.getDataFolder() + path, name + "." + format);
		if (!this.pdfile.exists())
			try {
				this.pdfile.getParentFile().mkdirs();
				// An empty file is created first and then overwritten by the resource copy. If
				// creation fails, the IOException is only logged.
				this.pdfile.createNewFile();
				if (resource != null) {
					copy(King.getCore().getResource(resource + "." + format), this.pdfile);
				}
			} catch (IOException ex) {
				System.out.println("Could not create " + name + "." + format + "!");
			}
		// The file is loaded whether or not it was created or copied here.
		config = YamlConfiguration.loadConfiguration(this.pdfile);
	}

	/**
	 * Returns the FileConfiguration of the file
	 * 
	 * @return config
	 */
	public FileConfiguration get() {
		return config;
	}

	/**
	 * Returns the file
	 * 
	 * @return file
	 */
	public File getFile() {
		return pdfile;
	}

	/**
	 * Saves the file
	 */
	public void save() {
		try {
			config.save(this.pdfile);
		} catch (IOException ex) {
			System.out.println("Could not save " + name + ".yml!");
		}
	}

	/**
	 * Reloads the file
	 */
	public void reload() {
		try {
			// Replaces the held config with a fresh read from disk, which drops unsaved changes.
			config = YamlConfiguration.loadConfiguration(this.pdfile);
		} catch (Exception ex) {
			System.out.println("Could not reload " + name + ".yml!");
		}
	}

	public static void copy(InputStream is, File file) {
		// Both the given stream and the output file are closed when the block ends.
		try (is; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Files getFiles() {
		return this;
	}

	public static String getText(String key) {
		try {
			// getColor replaces %tag% with Config.tag. A missing key, or any other failure, returns
			// the key in red braces, for example "{Messages.x}".
			String text = Objects.requireNonNull(getConfig().getString(key));
			return getColor(text);
		} catch (Exception ignore) {
			ignore.printStackTrace();
			return ChatColor.RED + "{" + key + "}";
		}
	}

	public static String getColor(String key) {
		try {
			return ChatColor.translateAlternateColorCodes('&',
					key.replace("%tag%", getConfig().getString("Config.tag") != null ? getConfig().getString("Config.tag") : ""));
		} catch (NullPointerException e) {
			// A null text, such as an item without a name, stays null.
			return key;
		}
	}

	public static HashMap<String, Files> getHashFiles() {
		return files;
	}

	public static FileConfiguration getConfig() {
		// Before setupFiles has run, this lookup returns null and the get() call throws a
		// NullPointerException, which getColor catches.
		return getHashFiles().get("config").get();
	}

	public static FileConfiguration getItems() {
		return getHashFiles().get("items").get();
	}

	public static FileConfiguration getKings() {
		return getHashFiles().get("kings").get();
	}

	public static FileConfiguration getBank() {
		return getHashFiles().get("bank").get();
	}

	public static FileConfiguration getPaginationGui() {
		return getHashFiles().get("paginationgui").get();
	}

	public static FileConfiguration getGui() {
		return getHashFiles().get("gui").get();
	}
}
