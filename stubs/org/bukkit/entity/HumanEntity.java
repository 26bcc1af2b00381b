// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    boolean isBlocking();

    int getCooldown(Material material);

    void setCooldown(Material material, int ticks);
}
