// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
