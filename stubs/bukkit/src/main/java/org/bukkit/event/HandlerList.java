// Stand-in for the Bukkit server API: an event's handler list (the stand-in finds handlers by parameter type instead).
package org.bukkit.event;

public class HandlerList {
}
