/*
 * Checks bone blade's Skeletal Leap and Bone Cage, and that a caged target is freed, and the
 * cage's scheduled task gone, once the stun ends.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class BoneBladeTest extends WeaponTestBase {
    @Test
    void skeletalLeapAndBoneCage() throws Exception {
        start("boneblade", "boneCageStunDuration: 1", "boneCageCooldown: 0");
        has(run("spawn PLAYER 0.5 64 5", "right", "wait 1"), "Skeletal Leap activated!");
        // The leap pushes 0.6 up and 1.5 forward along +z; SPEED 2 has 59 of its ticks left after
        // one tick.
        has(status(1), "velocity 0.0 0.6 1.5", "SPEED 2 59t");
        // Pending tasks before the cage, so the count afterwards shows whether the cage left one
        // behind.
        int tasks = Bukkit.getScheduler().getPendingTasks().size();
        has(run("sneak", "right", "wait 1"), "Bone Cage activated!", "[Player2] You've been trapped in a Bone Cage!");
        has(status(2), "SLOWNESS 100 19t", "jump strength 0.0", "BLINDNESS 0 19t");
        run("wait 25"); // the stun lasts 20 ticks
        assertEquals(tasks, Bukkit.getScheduler().getPendingTasks().size(), "the cage task ends with the stun");
        assertFalse(status(2).contains("jump strength"), "the jump comes back with the cage");
        // Facing -x, the new zombie stands 20.5 blocks away.
        run("tp 0.5 64 0.5 90 0", "spawn ZOMBIE -20 64 0.5", "right", "wait 10");
        assertFalse(status(3).contains("SLOWNESS"), "the cage reaches boneCageLength blocks");
    }
}
