/*
 * Exercises the Wither Reaper. The first test covers three leap charges and then a cooldown, the
 * leap's velocity and SPEED, and a wither meter filled by hitting zombie #2. It also covers Wither
 * Cleansing slowing zombie #3 and the overflow state at 100%. The second test checks that a leap's
 * trail kills a zombie it passes.
 */
package com.telsavex;

import org.junit.jupiter.api.Test;

class WitherReaperTest extends WeaponTestBase {
    @Test
    void leapsMeterCleansingSludgeAndOverflow() throws Exception {
        start("witherreaper");
        String out = run("spawn ZOMBIE 0.5 64 10", "spawn ZOMBIE 2.7 64 0.5", "right", "right", "right", "right");
        has(out.replaceAll("\\[Steve\\] Wither Leap! ", ""), "(2 charges remaining)\n(1 charges remaining)\n(0 charges remaining)\n",
            "Wither Leap is on cooldown! (15s)");
        has(status(1), "velocity 0.0 0.54 1.8", "SPEED 2 60t");
        has(run("sneak", "right"), "Not enough wither energy");
        // Four hits reach 20% here and sixteen more reach 100% later, so the test expects 5% of
        // meter per hit.
        run(times(4, "hit 2 0"));
        has(run("wait 20"), "[Steve action bar] Wither: ", "] 20%");
        has(status(2), "WITHER 0");
        has(run("right", "wait 2"), "Wither Cleansing! Released 20% wither energy!");
        has(status(3), "health 16.0", "SLOWNESS 2", "WITHER 0");
        run("hit 3 20", "wait 1");
        has(status(1), "SLOWNESS 1");
        run(times(16, "hit 2 0"));
        has(run("wait 20"), "Your wither meter is overflowing!", "] 100%");
        has(status(1), "WITHER 1");
        has(run("right"), "Wither Cleansing is on cooldown!");
    }

    @Test
    void leapTrailHurtsWhatItPasses() throws Exception {
        start("witherreaper");
        has(run("spawn ZOMBIE 0.5 64 -0.5", "right", "wait 5"), "#2 ZOMBIE died");
    }
}
