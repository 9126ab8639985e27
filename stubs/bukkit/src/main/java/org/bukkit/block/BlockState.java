// Stand-in for the Bukkit server API: the state of a block (only named as a type by the plugins).
package org.bukkit.block;

public interface BlockState {
}
