// Stand-in for the Bukkit server API: the sounds that the plugins and their YAML files name.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, BLOCK_CHEST_OPEN, BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO
}
