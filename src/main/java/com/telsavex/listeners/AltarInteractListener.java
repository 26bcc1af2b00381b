/*
 * Turns a main-hand right-click on a reinforced deepslate block into a weapon-crafting ritual. The
 * interact handler picks the first weapon, in a fixed order, whose recipe the player's inventory
 * satisfies, removes those items, plays a spiral particle effect at the block and schedules the
 * reward 40 ticks later. The reward is built by the plugin's item manager. A set of player UUIDs
 * marks who has a craft pending: the handler adds to it before scheduling the reward task, and
 * only that task removes from it, so clicks in between get a notice instead. Recipes, display
 * names and rewards come from three switches keyed by the same lowercase ids, which must stay in
 * step.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class AltarInteractListener implements Listener {

    private final TelsaVex plugin;
    /**
     * Holds players whose reward task has not yet run. It is read and written by the event handler
     * and by a runTaskLater task, both of which Bukkit runs on the main server thread.
     */
    private final Set<UUID> craftingPlayers = new HashSet<>();

    public AltarInteractListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs this after NORMAL and LOW handlers, so the cancellation below is set late
     * in the chain.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle right-click
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        // A right-click on a block fires once per hand. Accepting only the main hand stops one
        // click from being handled twice, which would start two crafts.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Block clicked = event.getClickedBlock();

        // Check if clicked block is a Reinforced Deepslate (Altar)
        if (clicked.getType() != Material.REINFORCED_DEEPSLATE) return;

        // The event is cancelled before the busy and permission checks, so every main-hand
        // right-click on this block type is consumed, including clicks that end in a refusal.
        Player player = event.getPlayer();

        // Cancel the event to prevent normal interaction
        event.setCancelled(true);

        // Check if player is already using an altar
        if (craftingPlayers.contains(player.getUniqueId())) {
            // Reached when a previous craft's 40-tick reward task is still pending for this
            // player, so nothing is checked or removed.
            player.sendMessage(Component.text("Crafting in progress...", NamedTextColor.YELLOW));
            return;
        }

        // Check permission
        if (!player.hasPermission("telsavex.craft")) {
            player.sendMessage(Component.text("You don't have permission to use altars!", NamedTextColor.RED));
            return;
        }

        // Returns only the first match in the order findCraftableWeapon uses, so one click crafts
        // at most one weapon even if the inventory covers several recipes.
        String craftableWeapon = findCraftableWeapon(player);

        if (craftableWeapon == null) {
            player.sendMessage(Component.text("You don't have the required materials for any weapon!", NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            // The player gets a hint after the refusal message and the sound.
            showAvailableRecipes(player);
            return;
        }

        // Get recipe for the weapon
        List<RecipeIngredient> recipe = getRecipeForWeapon(craftableWeapon);

        // Check and remove items
        if (!removeItemsFromInventory(player, recipe)) {
            // Removal uses the same matching rule as hasAllIngredients and runs in the same tick
            // right after it succeeded.
            player.sendMessage(Component.text("Failed to remove items!", NamedTextColor.RED));
            return;
        }

        // Start crafting animation
        craftingPlayers.add(player.getUniqueId());
        // The animation and the reward task both start now and both run for 40 ticks, so the
        // finale effect and the reward land on the same tick, in no fixed order.
        playCraftingAnimation(clicked.getLocation(), player);

        // Schedule the reward
        new BukkitRunnable() {
            @Override
            public void run() {
                // craftableWeapon is captured from the handler, so the reward is the weapon chosen
                // at click time. A null reward still reaches the removal at the end of run.
                ItemStack reward = getRewardForWeapon(craftableWeapon);
                if (reward != null) {
                    // What does not fit is dropped at the player's feet. The inventory of a player who
                    // has left is not saved again, so the weapon is dropped on the altar instead.
                    if (player.isOnline()) {
                        // addItem returns the stacks it could not place, keyed by their index in
                        // the argument list. Each one is dropped so a full inventory does not lose
                        // the weapon.
                        for (ItemStack left : player.getInventory().addItem(reward).values()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), left);
                        }
                    } else {
                        // The offset puts the drop at the middle of the altar block's top face.
                        player.getWorld().dropItemNaturally(clicked.getLocation().add(0.5, 1, 0.5), reward);
                    }
                    player.sendMessage(Component.text("You have crafted: ", NamedTextColor.GOLD)
                            .append(Component.text(formatWeaponName(craftableWeapon), NamedTextColor.LIGHT_PURPLE)
                                    .decoration(TextDecoration.BOLD, true)));
                    player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                }

                // The player is released whether or not a reward was produced, so a null reward
                // cannot leave them stuck in the crafting state.
                craftingPlayers.remove(player.getUniqueId());
            }
        }.runTaskLater(plugin, 40L); // 2 seconds delay
    }

    private String findCraftableWeapon(Player player) {
        // Array order sets priority. With a netherite sword, 3 nether stars, 64 blaze powder and
        // 32 gold blocks, "hyperion" is picked before any later recipe is checked. Every id here
        // must have a case in all three switches below.
        String[] weapons = {
                "hyperion", "nightpiercer", "frostscythe", "illusionwand",
                "boneblade", "bloodlust", "vulcanscrossbow", "shadowblade",
                "cutlass", "paladinaxe", "mindweaver", "pureblade",
                "earthgauntlet", "witherreaper"
        };

        for (String weapon : weapons) {
            List<RecipeIngredient> recipe = getRecipeForWeapon(weapon);
            if (hasAllIngredients(player, recipe)) {
                return weapon;
            }
        }
        return null;
    }

    /**
     * Counts each ingredient separately over every slot index up to getSize. A material listed
     * twice in one recipe would let the same stacks count for both entries, and no recipe here
     * does that.
     */
    private boolean hasAllIngredients(Player player, List<RecipeIngredient> recipe) {
        PlayerInventory inv = player.getInventory();

        for (RecipeIngredient ingredient : recipe) {
            // AIR entries are skipped here and in removeItemsFromInventory alike, so both methods
            // agree on what a recipe demands.
            if (ingredient.material == Material.AIR) continue;

            int amountNeeded = ingredient.amount;
            int found = 0;

            for (int i = 0; i < inv.getSize(); i++) {
                ItemStack item = inv.getItem(i);
                if (item == null) continue;

                if (matchesIngredient(item, ingredient)) {
                    found += item.getAmount();
                    // Stops scanning once enough is found. Extra items in later slots do not
                    // matter.
                    if (found >= amountNeeded) break;
                }
            }

            if (found < amountNeeded) return false;
        }

        return true;
    }

    /**
     * Takes items slot by slot in index order until each amount is met. For example, 64 blaze
     * powder from stacks of 40 and 30 clears the first slot and leaves 6 in the second.
     */
    private boolean removeItemsFromInventory(Player player, List<RecipeIngredient> recipe) {
        PlayerInventory inv = player.getInventory();

        for (RecipeIngredient ingredient : recipe) {
            if (ingredient.material == Material.AIR) continue;

            int amountToRemove = ingredient.amount;

            for (int i = 0; i < inv.getSize() && amountToRemove > 0; i++) {
                ItemStack item = inv.getItem(i);
                if (item == null) continue;

                if (matchesIngredient(item, ingredient)) {
                    int remove = Math.min(item.getAmount(), amountToRemove);
                    amountToRemove -= remove;

                    // A stack that is used up is cleared from its slot rather than left with an
                    // amount of zero.
                    if (item.getAmount() <= remove) {
                        inv.setItem(i, null);
                    } else {
                        item.setAmount(item.getAmount() - remove);
                    }
                }
            }

            // Ingredients taken before a failing one stay removed when false is returned.
            if (amountToRemove > 0) return false; // Failed to remove all
        }

        return true;
    }

    /**
     * Matches by type, and by custom model data only when the ingredient's value is positive.
     * Every recipe here passes 0, so type alone decides.
     */
    private boolean matchesIngredient(ItemStack item, RecipeIngredient ingredient) {
        if (item.getType() != ingredient.material) return false;

        if (ingredient.customModelData > 0) {
            if (!item.hasItemMeta()) return false;
            ItemMeta meta = item.getItemMeta();
            if (!meta.hasCustomModelData()) return false;
            return meta.getCustomModelData() == ingredient.customModelData;
        }

        return true;
    }

    private void playCraftingAnimation(Location altarLoc, Player player) {
        // The 0.5 offsets centre the effect over the block, and the 1.5 lifts it above the block's
        // top face.
        Location center = altarLoc.clone().add(0.5, 1.5, 0.5);
        World world = center.getWorld();

        // Initial sound
        player.playSound(center, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.0f);

        // Particle animation
        new BukkitRunnable() {
            int ticks = 0;
            // The value is overwritten on every run before use, so the starting 2.0 only matches
            // what tick 0 computes anyway.
            double radius = 2.0;

            @Override
            public void run() {
                // The timer starts with no delay and a period of 1, so the runs with ticks 0 to 39
                // draw the spiral and the 41st run, 40 ticks after the start, plays the finale and
                // stops the task.
                if (ticks >= 40) {
                    // Final explosion effect
                    world.spawnParticle(Particle.EXPLOSION, center, 3, 0.5, 0.5, 0.5, 0);
                    world.spawnParticle(Particle.TOTEM_OF_UNDYING, center, 100, 1.0, 1.0, 1.0, 0.5);
                    world.playSound(center, Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                    cancel();
                    return;
                }

                // Spiral particle effect
                double angle = ticks * 0.3;
                // Height rises 0.05 per tick, reaching 1.95 above the centre at tick 39.
                double y = ticks * 0.05;
                // Radius shrinks 0.04 per tick, from 2.0 at tick 0 to 0.44 at tick 39, so the arms
                // tighten as they climb.
                radius = 2.0 - (ticks * 0.04);

                for (int i = 0; i < 3; i++) {
                    // The 2π/3 steps place three arms 120 degrees apart around the same circle.
                    double currentAngle = angle + (i * 2 * Math.PI / 3);
                    double x = Math.cos(currentAngle) * radius;
                    double z = Math.sin(currentAngle) * radius;

                    Location particleLoc = center.clone().add(x, y, z);
                    world.spawnParticle(Particle.END_ROD, particleLoc, 1, 0, 0, 0, 0);
                    world.spawnParticle(Particle.ENCHANT, particleLoc, 3, 0.1, 0.1, 0.1, 0.5);
                }

                // Rising beacon hum every 10 ticks
                if (ticks % 10 == 0) {
                    // Runs at ticks 0, 10, 20 and 30, with pitch 1.0, 1.2, 1.4 and 1.6, so the hum
                    // rises in steps.
                    world.playSound(center, Sound.BLOCK_BEACON_AMBIENT, 0.5f, 1.0f + (ticks * 0.02f));
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Sends two fixed lines and points to a command; it lists no recipes itself.
     */
    private void showAvailableRecipes(Player player) {
        player.sendMessage(Component.text("Available recipes:", NamedTextColor.GOLD));
        player.sendMessage(Component.text("Use /legendaries to see all weapons", NamedTextColor.GRAY));
    }

    /**
     * Builds a new list on every call from the lowercased id. Unknown ids fall back to a single
     * diamond. That fallback is never reached from findCraftableWeapon, whose ids all have cases.
     */
    private List<RecipeIngredient> getRecipeForWeapon(String weapon) {
        List<RecipeIngredient> ingredients = new ArrayList<>();

        switch (weapon.toLowerCase()) {
            case "hyperion":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.NETHER_STAR, 3, 0));
                ingredients.add(new RecipeIngredient(Material.BLAZE_POWDER, 64, 0));
                ingredients.add(new RecipeIngredient(Material.GOLD_BLOCK, 32, 0));
                break;

            case "nightpiercer":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.FERMENTED_SPIDER_EYE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.REDSTONE_BLOCK, 32, 0));
                ingredients.add(new RecipeIngredient(Material.WITHER_ROSE, 16, 0));
                break;

            case "frostscythe":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_HOE, 1, 0));
                ingredients.add(new RecipeIngredient(Material.BLUE_ICE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.PACKED_ICE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.DIAMOND_BLOCK, 16, 0));
                break;

            case "illusionwand":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.AMETHYST_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.ENDER_EYE, 32, 0));
                ingredients.add(new RecipeIngredient(Material.TOTEM_OF_UNDYING, 3, 0));
                break;

            case "boneblade":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.BONE_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.WITHER_SKELETON_SKULL, 3, 0));
                ingredients.add(new RecipeIngredient(Material.SKELETON_SKULL, 6, 0));
                break;

            case "bloodlust":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.REDSTONE_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.GHAST_TEAR, 16, 0));
                ingredients.add(new RecipeIngredient(Material.NETHER_STAR, 1, 0));
                break;

            case "vulcanscrossbow":
                ingredients.add(new RecipeIngredient(Material.CROSSBOW, 1, 0));
                ingredients.add(new RecipeIngredient(Material.MAGMA_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.FIRE_CHARGE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.BLAZE_ROD, 32, 0));
                break;

            case "shadowblade":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.OBSIDIAN, 64, 0));
                ingredients.add(new RecipeIngredient(Material.ENDER_PEARL, 64, 0));
                ingredients.add(new RecipeIngredient(Material.CRYING_OBSIDIAN, 32, 0));
                break;

            case "cutlass":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.PRISMARINE_SHARD, 64, 0));
                ingredients.add(new RecipeIngredient(Material.NAUTILUS_SHELL, 16, 0));
                ingredients.add(new RecipeIngredient(Material.HEART_OF_THE_SEA, 1, 0));
                break;

            case "paladinaxe":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_AXE, 1, 0));
                ingredients.add(new RecipeIngredient(Material.GOLD_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.GLOWSTONE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.NETHER_STAR, 2, 0));
                break;

            case "mindweaver":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SHOVEL, 1, 0));
                ingredients.add(new RecipeIngredient(Material.SCULK_CATALYST, 16, 0));
                ingredients.add(new RecipeIngredient(Material.ECHO_SHARD, 32, 0));
                ingredients.add(new RecipeIngredient(Material.AMETHYST_SHARD, 64, 0));
                break;

            case "pureblade":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_SWORD, 1, 0));
                ingredients.add(new RecipeIngredient(Material.DIAMOND_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.EMERALD_BLOCK, 32, 0));
                ingredients.add(new RecipeIngredient(Material.TOTEM_OF_UNDYING, 2, 0));
                break;

            case "earthgauntlet":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_INGOT, 4, 0));
                ingredients.add(new RecipeIngredient(Material.DEEPSLATE, 64, 0));
                ingredients.add(new RecipeIngredient(Material.COPPER_BLOCK, 64, 0));
                ingredients.add(new RecipeIngredient(Material.ANCIENT_DEBRIS, 8, 0));
                break;

            case "witherreaper":
                ingredients.add(new RecipeIngredient(Material.NETHERITE_HOE, 1, 0));
                ingredients.add(new RecipeIngredient(Material.WITHER_SKELETON_SKULL, 6, 0));
                ingredients.add(new RecipeIngredient(Material.SOUL_SAND, 64, 0));
                ingredients.add(new RecipeIngredient(Material.NETHER_STAR, 3, 0));
                break;

            default:
                ingredients.add(new RecipeIngredient(Material.DIAMOND, 1, 0));
                break;
        }

        return ingredients;
    }

    /**
     * Maps an id to the name shown in the success message. Unknown ids are shown as given.
     */
    private String formatWeaponName(String id) {
        switch (id.toLowerCase()) {
            case "hyperion": return "Hyperion";
            case "nightpiercer": return "Nightpiercer";
            case "frostscythe": return "Frost Scythe";
            case "illusionwand": return "Wand of Illusion";
            case "boneblade": return "Bone Blade";
            case "bloodlust": return "Bloodlust";
            case "vulcanscrossbow": return "Vulcan's Crossbow";
            case "shadowblade": return "Shadow Blade";
            case "cutlass": return "Cutlass";
            case "paladinaxe": return "Paladin's Battle Axe";
            case "mindweaver": return "Mindweaver";
            case "pureblade": return "Pure Blade";
            case "earthgauntlet": return "Earth Gauntlet";
            case "witherreaper": return "Wither Reaper";
            default: return id;
        }
    }

    /**
     * Each known id calls its own factory on the item manager, so each call yields a newly built
     * item. Unknown ids return null, which the reward task treats as no reward.
     */
    private ItemStack getRewardForWeapon(String weapon) {
        switch (weapon.toLowerCase()) {
            case "hyperion": return plugin.getItemManager().createHyperion();
            case "nightpiercer": return plugin.getItemManager().createNightpiercer();
            case "frostscythe": return plugin.getItemManager().createFrostScythe();
            case "illusionwand": return plugin.getItemManager().createIllusionWand();
            case "boneblade": return plugin.getItemManager().createBoneBlade();
            case "bloodlust": return plugin.getItemManager().createBloodlust();
            case "vulcanscrossbow": return plugin.getItemManager().createVulcansCrossbow();
            case "shadowblade": return plugin.getItemManager().createShadowBlade();
            case "cutlass": return plugin.getItemManager().createCutlass();
            case "paladinaxe": return plugin.getItemManager().createPaladinBattleAxe();
            case "mindweaver": return plugin.getItemManager().createMindweaver();
            case "pureblade": return plugin.getItemManager().createPureBlade();
            case "earthgauntlet": return plugin.getItemManager().createEarthGauntlet();
            case "witherreaper": return plugin.getItemManager().createWitherReaper();
            default: return null;
        }
    }

    // Recipe ingredient class
    private static class RecipeIngredient {
        Material material;
        /**
         * Total count needed across all matching stacks, not the size of a single stack.
         */
        int amount;
        /**
         * Zero or below means any custom model data, or none, is accepted.
         */
        int customModelData;

        RecipeIngredient(Material material, int amount, int customModelData) {
            this.material = material;
            this.amount = amount;
            this.customModelData = customModelData;
        }
    }
}
