/*
 * Checks the mindweaver's Mind Leap and its gust, which charges while sneaking and is released on
 * unsneaking.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class MindweaverTest extends WeaponTestBase {
    @Test
    void mindLeapAndChargedGust() throws Exception {
        start("mindweaver");
        has(run("spawn ZOMBIE 0.5 64 2", "right"), "Mind Leap activated!");
        has(status(1), "velocity 0.0 0.6 1.5", "SPEED 3 60t");
        assertFalse(run("sneak", "unsneak", "wait 1").contains("Gust"), "a short charge releases nothing");
        int tasks = Bukkit.getScheduler().getPendingTasks().size();
        // Switching slots mid-charge cancels it, so the pending task count is back to where it
        // was.
        run("sneak", "slot 1", "unsneak", "wait 1", "slot 0");
        assertEquals(tasks, Bukkit.getScheduler().getPendingTasks().size(), "the charge ends when sneaking stops");
        has(run("sneak", "sleep 600", "unsneak"), "Mindweaver Gust released! Power: 1");
        // The regex accepts health from 16 up to under 18 and a velocity whose upward part starts
        // 0.5 or 0.6 and whose forward part is from 1 to under 2.
        assertTrue(status(2).matches(".* health 1[67]\\.\\d+/.* velocity 0\\.0 0\\.[56]\\d* 1\\.\\d+ .*"), status(2));
    }
}
