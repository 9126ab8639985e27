// Stand-in for the Bukkit server API: how strongly a registered service is preferred.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
