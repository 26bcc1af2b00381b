// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount);

    void damage(double amount, Entity source);

    double getHealth();

    void setHealth(double health);

    double getAbsorptionAmount();

    void setAbsorptionAmount(double amount);

    @Deprecated
    double getMaxHealth();
}
