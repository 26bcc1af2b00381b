// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.potion;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class PotionEffectType implements Keyed {
    public static final PotionEffectType SPEED = of("speed");
    public static final PotionEffectType SLOWNESS = of("slowness");
    public static final PotionEffectType STRENGTH = of("strength");
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage");
    public static final PotionEffectType JUMP_BOOST = of("jump_boost");
    public static final PotionEffectType NAUSEA = of("nausea");
    public static final PotionEffectType REGENERATION = of("regeneration");
    public static final PotionEffectType RESISTANCE = of("resistance");
    public static final PotionEffectType FIRE_RESISTANCE = of("fire_resistance");
    public static final PotionEffectType INVISIBILITY = of("invisibility");
    public static final PotionEffectType BLINDNESS = of("blindness");
    public static final PotionEffectType NIGHT_VISION = of("night_vision");
    public static final PotionEffectType WEAKNESS = of("weakness");
    public static final PotionEffectType POISON = of("poison");
    public static final PotionEffectType WITHER = of("wither");
    public static final PotionEffectType ABSORPTION = of("absorption");
    public static final PotionEffectType SLOW_FALLING = of("slow_falling");

    /**
     * Each constant is a bare object holding only its minecraft: key, whereas Bukkit fetches every
     * constant from the server's effect registry.
     */
    private static PotionEffectType of(String key) {
        NamespacedKey namespacedKey = NamespacedKey.minecraft(key);
        return new PotionEffectType() {
            @Override
            public NamespacedKey getKey() {
                return namespacedKey;
            }
        };
    }

    @Override
    public abstract NamespacedKey getKey();
}
