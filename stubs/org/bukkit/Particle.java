// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit;

public enum Particle {
    BLOCK,
    CRIMSON_SPORE,
    CRIT,
    DAMAGE_INDICATOR,
    DRIPPING_DRIPSTONE_WATER,
    DUST,
    ENCHANT,
    END_ROD,
    EXPLOSION,
    EXPLOSION_EMITTER,
    FLAME,
    HEART,
    LAVA,
    PORTAL,
    SMOKE,
    SNOWFLAKE,
    SOUL,
    SWEEP_ATTACK,
    TOTEM_OF_UNDYING,
    WITCH;

    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * Bukkit rejects a null colour with IllegalArgumentException; this stub keeps it.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
