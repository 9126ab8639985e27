// Stand-in for the PlaceholderAPI plugin: the base class of a plugin's placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String getPlugin() {
        return null;
    }

    public boolean persist() {
        return false;
    }

    public abstract String onPlaceholderRequest(Player player, String params);

    /** Adds this expansion under its identifier; false when the identifier is taken. */
    public boolean register() {
        return PlaceholderAPIPlugin.getInstance().getExpansions().putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }
}
