// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
