/*
 * Builds the perk map from the "Perks" section of the perks config. Each key becomes one PerksData
 * entry under that key, and the count is logged. The shared instance is reached through the core's
 * data manager accessor.
 */
package me.ulrich.king.gui;

import java.util.HashMap;

import me.ulrich.king.King;
import me.ulrich.king.data.PerksData;

public class PerksLoader {
    private HashMap<String, PerksData> perksData = new HashMap<>();
    public static PerksLoader getInstance() {
        return King.getCore().getDataManager();
    }
    public void loadPerks(){
        // Clearing first makes a reload drop perks that were removed from the file.
        getPerks().clear();
        // If the section is missing, the section lookup returns null and this line throws after
        // the clear, leaving the map empty. A missing number is read as 0.
        for(String key : ConfigFile.getPerksConfig().getConfigurationSection("Perks").getKeys(false)) {
            PerksData data = new PerksData(key,
                    ConfigFile.getPerksConfig().getString("Perks." + key + ".name"),
                    ConfigFile.getPerksConfig().getInt("Perks." + key + ".cooldown_use"),
                    ConfigFile.getPerksConfig().getStringList("Perks." + key + ".effects"),
                    ConfigFile.getPerksConfig().getInt("Perks." + key + ".price"));
            getPerks().put(key,data);
        }
        System.out.println(King.getCore().getPrefix() + "Loaded " + getPerks().size() + " perks.");
    }

    public HashMap<String, PerksData> getPerks() {
        return perksData;
    }

    public void setPerks(HashMap<String, PerksData> data) {
        this.perksData = data;
    }
}
