// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
