// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.event;

// Handlers run from LOWEST to MONITOR.
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
