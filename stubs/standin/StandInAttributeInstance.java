// Stand-in server: an attribute's base value and its modifiers, keyed by their keys.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class StandInAttributeInstance implements AttributeInstance {
    private final double base;
    private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();

    StandInAttributeInstance(double base) {
        this.base = base;
    }

    @Override
    public double getBaseValue() {
        return base;
    }

    // MULTIPLY_SCALAR_1, the only operation here, multiplies the value by 1 + amount.
    @Override
    public double getValue() {
        double value = base;
        for (AttributeModifier modifier : modifiers.values()) {
            value *= 1 + modifier.getAmount();
        }
        return value;
    }

    // As on a real server, a modifier whose key is already applied is refused.
    @Override
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getKey(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    @Override
    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier.getKey());
    }
}
