/*
 * Checks the earth gauntlet: a sneaking right click casts Mudslide, a plain one pulls the mudded
 * target, and the next charges Meteor Strike, spent on the following hit.
 */
package com.telsavex;

import org.junit.jupiter.api.Test;

class EarthGauntletTest extends WeaponTestBase {
    @Test
    void mudslidePullAndMeteorStrike() throws Exception {
        start("earthgauntlet");
        has(run("spawn ZOMBIE 0.5 64 3", "sneak", "right", "wait 2", "unsneak"), "Mudslide activated!", "Mudslide hit!");
        has(status(2), "SLOWNESS 2");
        has(run("right"), "Pulled the mudded target!");
        has(status(2), "velocity 0.0 0.5 -2.0");
        has(run("right", "hit 2"), "Meteor Strike charged!", "Meteor Strike hit!");
        has(status(2), "health 11.0", "velocity 0.0 0.8 2.5", "NAUSEA 0");
    }
}
