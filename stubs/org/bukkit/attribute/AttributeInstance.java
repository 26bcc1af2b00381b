// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    double getValue();

    void addTransientModifier(AttributeModifier modifier);

    void removeModifier(AttributeModifier modifier);
}
