/*
 * Checks the bloodlust weapon: chance bleeding on hits, buffs earned by kills, the invisibility of
 * Blood Trail, the pull of Blood Hook, and that one trail's end does not cut short the next.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class BloodlustTest extends WeaponTestBase {
    @Test
    void bleedKillsBuffsTrailAndHook() throws Exception {
        start("bloodlust", "hookCooldown: 0");
        run("spawn ZOMBIE 5 64 5");
        run(times(150, "hit 2 0")); // a 15% chance fails 150 times in about 3e-11 runs
        run("wait 100");
        // After 100 ticks of bleeding the zombie is down to 15.0.
        has(status(2), "health 15.0");
        run("spawn PLAYER 5 64 0.5", "spawn ZOMBIE 0.5 64 3");
        run(times(3, "hit 3 20"));
        run("wait 20");
        // Three kills give SPEED 1 but no STRENGTH yet.
        has(status(1), "SPEED 1");
        assertFalse(status(1).contains("STRENGTH"));
        has(run("hit 3 20", "hit 3 20", "wait 20", "sneak", "left"), "Kills: 5", "Bloodlust Kill Count: 5");
        // Five kills add STRENGTH 0 on top of the speed.
        has(status(1), "SPEED 1", "STRENGTH 0");
        has(run("right"), "Blood Trail activated!");
        has(status(1), "INVISIBILITY 0 300t");
        has(run("unsneak", "right", "wait 1"), "Blood Hook activated!");
        // The hook pulled the zombie at 0.5 64 3 toward Steve along -z and took 4 of its health.
        has(status(4), "health 16.0", "velocity 0.0 0.0 -2.0");
        run("tp 0.5 64 0.5 90 0", "spawn ZOMBIE -20 64 0.5", "right", "wait 20");
        has(status(5), "health 20.0"); // beyond hookMaxDistance
    }

    @Test
    void trailEndsWithItsInvisibility() throws Exception {
        start("bloodlust", "bloodTrailDuration: 1", "bloodTrailCooldown: 0");
        run("spawn PLAYER 5 64 0.5", "hit 2 20", "hit 2 20", "hit 2 20");
        // A first trail task that outlives its 20 ticks would end the second trail's invisibility.
        run("sneak", "right", "wait 25", "right", "wait 18");
        // The second trail lasts 20 ticks and has 2 of them left after 18, so its invisibility is
        // still on.
        has(status(1), "INVISIBILITY 0 2t");
    }
}
