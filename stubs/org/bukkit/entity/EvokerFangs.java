// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.entity;

public interface EvokerFangs extends Entity {
}
