package com.telsavex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.Console;

/**
 * Test helper: the stand-in server's console with the plug-in enabled, driven by console actions,
 * and the lines it printed.
 */
public class ServerRun {
    /** Ingredients given for an altar craft, as the altar's recipe lists them. */
    private static final Map<String, String> RECIPES = Map.ofEntries(
        Map.entry("hyperion", "NETHERITE_SWORD 1,NETHER_STAR 3,BLAZE_POWDER 64,GOLD_BLOCK 32"),
        Map.entry("nightpiercer", "NETHERITE_SWORD 1,FERMENTED_SPIDER_EYE 64,REDSTONE_BLOCK 32,WITHER_ROSE 16"),
        Map.entry("frostscythe", "NETHERITE_HOE 1,BLUE_ICE 64,PACKED_ICE 64,DIAMOND_BLOCK 16"),
        Map.entry("illusionwand", "NETHERITE_SWORD 1,AMETHYST_BLOCK 64,ENDER_EYE 32,TOTEM_OF_UNDYING 3"),
        Map.entry("boneblade", "NETHERITE_SWORD 1,BONE_BLOCK 64,WITHER_SKELETON_SKULL 3,SKELETON_SKULL 6"),
        Map.entry("bloodlust", "NETHERITE_SWORD 1,REDSTONE_BLOCK 64,GHAST_TEAR 16,NETHER_STAR 1"),
        Map.entry("vulcanscrossbow", "CROSSBOW 1,MAGMA_BLOCK 64,FIRE_CHARGE 64,BLAZE_ROD 32"),
        Map.entry("shadowblade", "NETHERITE_SWORD 1,OBSIDIAN 64,ENDER_PEARL 64,CRYING_OBSIDIAN 32"),
        Map.entry("cutlass", "NETHERITE_SWORD 1,PRISMARINE_SHARD 64,NAUTILUS_SHELL 16,HEART_OF_THE_SEA 1"),
        Map.entry("paladinaxe", "NETHERITE_AXE 1,GOLD_BLOCK 64,GLOWSTONE 64,NETHER_STAR 2"),
        Map.entry("mindweaver", "NETHERITE_SHOVEL 1,SCULK_CATALYST 16,ECHO_SHARD 32,AMETHYST_SHARD 64"),
        Map.entry("pureblade", "NETHERITE_SWORD 1,DIAMOND_BLOCK 64,EMERALD_BLOCK 32,TOTEM_OF_UNDYING 2"),
        Map.entry("earthgauntlet", "NETHERITE_INGOT 4,DEEPSLATE 64,COPPER_BLOCK 64,ANCIENT_DEBRIS 8"),
        Map.entry("witherreaper", "NETHERITE_HOE 1,WITHER_SKELETON_SKULL 6,SOUL_SAND 64,NETHER_STAR 3"));

    private final File folder;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Console console;

    /** Starts the server in folder, after writing the given config.yml lines when there are any. */
    public ServerRun(File folder, String... configLines) throws Exception {
        this.folder = folder;
        if (configLines.length > 0) {
            File dataFolder = new File(folder, "plugins/TelsaVex");
            dataFolder.mkdirs();
            java.nio.file.Files.writeString(new File(dataFolder, "config.yml").toPath(),
                String.join("\n", configLines) + "\n");
        }
        console = new Console(folder, new PrintStream(buffer, true, StandardCharsets.UTF_8));
    }

    /** Runs the actions and returns what they printed. */
    public String run(String... actions) {
        buffer.reset();
        for (String action : actions) {
            console.perform(action);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Crafts a legendary weapon at a reinforced deepslate block and holds it in slot 0. */
    public String craft(String weapon) {
        buffer.reset();
        console.perform("slot 0");
        for (String ingredient : RECIPES.get(weapon).split(",")) {
            console.perform("give " + ingredient);
        }
        console.perform("setblock 3 64 3 REINFORCED_DEEPSLATE");
        console.perform("click 3 64 3");
        console.perform("wait 41");
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Disables the plug-in and starts the server again on the same folder. */
    public String restart() throws Exception {
        stop();
        buffer.reset();
        console = new Console(folder, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public String stop() {
        buffer.reset();
        console.stop();
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
