/*
 * Checks /legendaries, /cooldown and its tab completion, sent both by the player Steve and by the
 * console.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir File dir;

    @Test
    void legendariesListsTheFourteenWeapons() throws Exception {
        ServerRun s = new ServerRun(dir);
        String out = s.run("/legendaries", "console /legendaries");
        List<String> names = List.of("Hyperion", "Nightpiercer", "Frost Scythe", "Wand of Illusion", "Bone Blade",
            "Bloodlust", "Vulcan's Crossbow", "Shadow Blade", "Cutlass", "Paladin's Battle Axe", "Mindweaver",
            "Pure Blade", "Earth Gauntlet", "Wither Reaper");
        // Each sender gets the same fourteen names, in this order, each on its own line after that
        // sender's prefix.
        for (String who : List.of("[Steve] - ", "[console] - ")) {
            assertEquals(names, out.lines().filter(l -> l.startsWith(who)).map(l -> l.substring(who.length())).toList());
        }
        s.stop();
    }

    @Test
    void cooldownListsActiveCooldowns() throws Exception {
        ServerRun s = new ServerRun(dir);
        assertTrue(s.run("/cooldown").contains("[Steve] You have no active cooldowns."));
        s.craft("pureblade");
        // The right click with pure blade starts purify, whose 30 second cooldown then shows for
        // Steve whether he asks himself or the console names him.
        String out = s.run("right", "spawn PLAYER 5 64 5", "/cooldown", "/cooldown Player2", "console /cooldown Steve");
        assertTrue(out.contains("[Steve] purify: 30s"), out);
        // Another online player's cooldowns are looked up on their own.
        assertTrue(out.contains("[Steve] Player2 has no active cooldowns."), out);
        assertTrue(out.contains("[console] purify: 30s"), out);
        s.stop();
    }

    @Test
    void cooldownRefusals() throws Exception {
        ServerRun s = new ServerRun(dir);
        // A name that is not online is refused, and the console, having no cooldowns of its own,
        // must name a player.
        String out = s.run("/cooldown Nobody", "console /cooldown");
        assertTrue(out.contains("[Steve] Player 'Nobody' is not online!"), out);
        assertTrue(out.contains("[console] Usage: /cooldown <player>"), out);
        s.stop();
    }

    @Test
    void cooldownCompletesOnlinePlayers() throws Exception {
        ServerRun s = new ServerRun(dir);
        String out = s.run("spawn PLAYER 5 64 5", "tab /cooldown ", "tab /cooldown pl", "tab /cooldown Steve ");
        // With no argument every online player is offered, "pl" matches Player2 regardless of
        // case, and nothing is offered past the name.
        assertTrue(out.endsWith("completions: Steve, Player2\ncompletions: Player2\ncompletions: \n"), out);
        s.stop();
    }
}
