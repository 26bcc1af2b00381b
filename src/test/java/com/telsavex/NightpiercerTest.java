/*
 * Checks the nightpiercer's Crimson Bite, its sneaking Transformation, and regeneration that comes
 * only at night.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class NightpiercerTest extends WeaponTestBase {
    @Test
    void crimsonBiteTransformationAndNightRegeneration() throws Exception {
        start("nightpiercer", "transformationDuration: 1");
        run("spawn PLAYER 2 64 0.5", "spawn ZOMBIE 0.5 64 3", "spawn ZOMBIE 0.5 64 9", "hurt 3 10");
        // The bite reaches Player2 and zombie 3, 1.5 and 2.5 blocks away, taking 4 from each, and
        // misses zombie 4, 8.5 blocks away.
        has(run("right"), "Crimson Bite activated!", "[Player2] Steve bit you!");
        has(status(1), "health 18.0");
        has(status(2), "health 16.0", "INSTANT_DAMAGE");
        has(status(3), "health 16.0");
        has(status(4), "health 20.0");
        has(run("sneak", "right", "wait 1"), "Transformation activated!");
        // One tick into the 20-tick transformation, INVISIBILITY has 19 ticks left.
        has(status(1), "velocity 0.0 0.1 0.4", "INVISIBILITY 0 19t");
        run("wait 20");
        assertFalse(status(1).contains("INVISIBILITY"));
        run("wait 20");
        assertFalse(status(1).contains("REGENERATION"), "no regeneration by day");
        // Time 14000 is night, when the regeneration begins.
        run("time 14000", "wait 20");
        has(status(1), "REGENERATION 0");
    }
}
