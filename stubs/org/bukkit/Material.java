// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Blocks are declared with their solidity, items with their max stack size (64 when omitted).
 */
public enum Material {
    // Blocks
    AIR(false),
    AMETHYST_BLOCK(true),
    ANCIENT_DEBRIS(true),
    BLACKSTONE(true),
    BLUE_ICE(true),
    BONE_BLOCK(true),
    CHISELED_POLISHED_BLACKSTONE(true),
    COPPER_BLOCK(true),
    CRYING_OBSIDIAN(true),
    DEEPSLATE(true),
    DIAMOND_BLOCK(true),
    DIRT(true),
    EMERALD_BLOCK(true),
    GLOWSTONE(true),
    GOLD_BLOCK(true),
    HEAVY_CORE(true),
    MAGMA_BLOCK(true),
    MUD(true),
    OBSIDIAN(true),
    PACKED_ICE(true),
    POLISHED_BLACKSTONE(true),
    POLISHED_BLACKSTONE_BRICKS(true),
    REDSTONE_BLOCK(true),
    REINFORCED_DEEPSLATE(true),
    SCULK_CATALYST(true),
    SCULK_SENSOR(true),
    SKELETON_SKULL(true),
    SOUL_SAND(true),
    STONE(true),
    WITHER_ROSE(false),
    WITHER_SKELETON_SKULL(true),

    // Items
    AMETHYST_SHARD,
    ARROW,
    BLAZE_POWDER,
    BLAZE_ROD,
    BOW(1),
    CROSSBOW(1),
    DIAMOND,
    DIAMOND_SWORD(1),
    ECHO_SHARD,
    END_CRYSTAL,
    ENDER_EYE,
    ENDER_PEARL(16),
    FERMENTED_SPIDER_EYE,
    FIRE_CHARGE,
    GHAST_TEAR,
    HEART_OF_THE_SEA,
    IRON_SWORD(1),
    MAGMA_CREAM,
    NAUTILUS_SHELL,
    NETHER_STAR,
    NETHERITE_AXE(1),
    NETHERITE_HOE(1),
    NETHERITE_INGOT,
    NETHERITE_SHOVEL(1),
    NETHERITE_SWORD(1),
    PRISMARINE_SHARD,
    SHIELD(1),
    STICK,
    TOTEM_OF_UNDYING(1);

    private final boolean block;
    private final boolean solid;
    private final int maxStackSize;

    Material(boolean solid) {
        this.block = true;
        this.solid = solid;
        this.maxStackSize = 64;
    }

    Material(int maxStackSize) {
        this.block = false;
        this.solid = false;
        this.maxStackSize = maxStackSize;
    }

    Material() {
        this(64);
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public BlockData createBlockData() {
        if (!block) {
            throw new IllegalArgumentException(this + " is not a block");
        }
        return () -> this;
    }
}
