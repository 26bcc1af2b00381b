// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class AttributeModifier implements Keyed {
    private final NamespacedKey key;
    private final double amount;

    /**
     * The operation is dropped here, while Bukkit stores it and returns it from getOperation.
     */
    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key;
        this.amount = amount;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public double getAmount() {
        return amount;
    }

    public enum Operation {
        MULTIPLY_SCALAR_1
    }
}
