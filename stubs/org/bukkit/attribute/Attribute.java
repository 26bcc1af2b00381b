// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_JUMP_STRENGTH
}
