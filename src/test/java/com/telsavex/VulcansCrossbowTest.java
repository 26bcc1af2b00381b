/*
 * Plays one Vulcan's Crossbow session with the Vulcan's Wrath cooldown set to 0. It fires a plain
 * shot at a zombie five blocks ahead, then charges with a sneak right-click and fires an explosive
 * shot, then fires at a zombie 40 blocks off.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class VulcansCrossbowTest extends WeaponTestBase {
    @Test
    void scattershotThenExplosiveFireball() throws Exception {
        start("vulcanscrossbow", "vulcansWrathCooldown: 0");
        run("spawn ZOMBIE 0.5 64 5", "shoot", "wait 3");
        has(status(2), "health 12.0", "velocity 0.0 0.0 0.0", "fire 57t");
        assertFalse(run("status").contains("ARROW"));
        String out = run("sneak", "right");
        has(out, "Vulcan's Wrath charged!");
        assertFalse(out.contains("on cooldown"), out);
        has(run("shoot", "wait 3"), "Explosive Fireball launched!");
        has(status(2), "health 8.55", "velocity 0.0 0.5 1.14", "fire 97t");
        // Yaw 90 faces -x, so the zombie at x -40 stands straight along the line of fire.
        run("tp 0.5 64 0.5 90 0", "spawn ZOMBIE -40 64 0.5", "right", "shoot", "wait 15");
        has(status(5), "health 20.0"); // the fireball bursts at vulcanMaxDistance
    }
}
