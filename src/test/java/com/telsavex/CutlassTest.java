/*
 * Checks the cutlass: its Thousand Cuts dash, and its Parry stance, which blocks hits and knocks
 * attackers back until it ends.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CutlassTest extends WeaponTestBase {
    @Test
    void thousandCutsAndParry() throws Exception {
        start("cutlass");
        has(run("spawn ZOMBIE 0.5 64 2", "spawn ZOMBIE 0.5 64 -2", "right", "wait 30"), "Thousand Cuts activated!");
        // Steve dashes forward along +z; the zombie in front drops to 2.0 and the one behind to
        // 14.0, and both are slowed.
        has(status(1), "velocity 0.0 0.2 1.2");
        has(status(2), "health 2.0", "SLOWNESS 1");
        has(status(3), "health 14.0", "SLOWNESS 1");
        has(run("sneak", "right", "spawn ARROW 0 66 0"), "Parry stance activated!");
        has(status(1), "SLOWNESS 0");
        run("hurt 3 5", "hurt 4 5");
        // The hurts during the stance leave Steve unharmed, zombie 3 is knocked back along -z and
        // the arrow is removed.
        has(status(1), "health 20.0");
        has(status(3), "velocity 0.0 0.4 -1.5");
        assertFalse(run("status").contains("ARROW"));
        has(run("hurt 2 5"), "Parry stance ended.");
        assertFalse(status(1).contains("SLOWNESS"));
        run("hurt 2 5");
        // With the stance over, this 5-point hurt is the one that lands.
        has(status(1), "health 15.0");
    }
}
