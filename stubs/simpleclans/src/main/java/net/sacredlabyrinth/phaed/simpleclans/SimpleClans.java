// Stand-in for the SimpleClans API: the plugin, holding its clan manager.
package net.sacredlabyrinth.phaed.simpleclans;

import org.bukkit.plugin.java.JavaPlugin;

public class SimpleClans extends JavaPlugin {
    private final ClanManager clanManager = new ClanManager();

    public ClanManager getClanManager() {
        return clanManager;
    }
}
