package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Implements the two abilities of the Cutlass:
 *
 * - Thousand Cuts (R click): A barrage of 8 sweeping slashes, one every 3 ticks.
 *   Each slash hits enemies within a cone in front of the player for 1.5 damage.
 *   After all 8 slashes, a lunge forward hits everything nearby for 6 damage and
 *   applies Slowness II for the configured duration.
 *
 * - Parry (shift + right click): A stance that blocks the next 3 attacks.
 *   Each blocked melee attack deflects the attacker away and spawns a particle
 *   effect; blocked projectiles are destroyed. Ends after blocking 3 attacks or
 *   when the configured duration runs out.
 */
public class CutlassListener implements Listener {

    /**
     * Owning plugin; it supplies the item manager, cooldown manager, config and scheduler.
     */
    private final TelsaVex plugin;

    // Parry state tracking
    private final Map<UUID, Integer> parryCharges = new HashMap<>();
    /**
     * Only endParry clears this flag, together with parryCharges. Both maps are keyed by player
     * UUID, so a present true flag with charges above zero is what makes a hit get blocked.
     */
    private final Map<UUID, Boolean> parryActive = new HashMap<>();

    public CutlassListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    // =========================================================================
    // Ability Activation
    // =========================================================================

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        // The Bukkit interact event fires once per hand. The HAND check below drops the off-hand
        // copy so one click triggers one ability.
        if (!plugin.getItemManager().isLegendaryWeapon(item)) return;
        if (!"cutlass".equals(plugin.getItemManager().getLegendaryType(item))) return;
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Shift + right click = Parry (defensive)
        // Right click = Thousand Cuts (offensive)
        if (player.isSneaking()) {
            if (cm.isOnCooldown(player, "cutlass_parry")) {
                player.sendMessage("§eParry is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "cutlass_parry") + "s)");
                return;
            }
            // The cooldown starts on activation, not when the stance ends. Config values are in
            // seconds (default 30).
            activateParry(player);
            int cooldown = plugin.getConfig().getInt("parryCooldown", 30);
            cm.setCooldown(player, "cutlass_parry", cooldown);
        } else {
            if (cm.isOnCooldown(player, "thousand_cuts")) {
                player.sendMessage("§eThousand Cuts is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "thousand_cuts") + "s)");
                return;
            }
            activateThousandCuts(player);
            int cooldown = plugin.getConfig().getInt("thousandCutsCooldown", 30);
            cm.setCooldown(player, "thousand_cuts", cooldown);
        }
    }

    /**
     * Handle parry interception. When a parrying player is hit, cancel the
     * damage event, deflect the attacker, and spawn a particle burst.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only players can parry. Hits on other entities pass through untouched.
        if (!(event.getEntity() instanceof Player player)) return;

        // Check if the player is in parry stance with charges remaining
        if (!parryActive.getOrDefault(player.getUniqueId(), false)) return;
        int charges = parryCharges.getOrDefault(player.getUniqueId(), 0);
        // Having zero charges, or no entry at all, lets the damage through unchanged.
        if (charges <= 0) return;

        Entity damager = event.getDamager();
        // Every damager that is not a projectile counts as melee. Non-living damagers still cost a
        // charge but get no knockback or effects.
        if (!(damager instanceof Projectile)) {
            // Block the attack
            event.setCancelled(true);
            parryCharges.put(player.getUniqueId(), charges - 1);

            // Deflect the attacker away from the player
            if (damager instanceof LivingEntity attacker) {
                // Horizontal push from the player toward the attacker, scaled to length 1.5. The Y
                // value is then replaced with a fixed 0.4 lift.
                Vector knockback = attacker.getLocation().toVector()
                    .subtract(player.getLocation().toVector())
                    .normalize()
                    .multiply(1.5);
                knockback.setY(0.4);
                attacker.setVelocity(knockback);

                // Deflection sound and particle
                player.playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.2f);
                player.getWorld().spawnParticle(Particle.CRIT,
                    player.getLocation().add(0, 1, 0), 20, 0.3, 0.3, 0.3, 0.1);
            }

            // If parry charges exhausted, end parry immediately
            if (parryCharges.get(player.getUniqueId()) <= 0) {
                // A stance ends at once on its last charge. The particle task then sees the flag
                // gone and stops without calling endParry again.
                endParry(player);
            }
        }

        // Also handle projectile deflection (arrows, etc.)
        if (damager instanceof Projectile) {
            // This branch excludes the melee branch above, so each damage event uses at most one
            // charge.
            if (parryActive.getOrDefault(player.getUniqueId(), false)) {
                int currentCharges = parryCharges.getOrDefault(player.getUniqueId(), 0);
                if (currentCharges > 0) {
                    event.setCancelled(true);
                    parryCharges.put(player.getUniqueId(), currentCharges - 1);
                    // Destroy the projectile
                    event.getDamager().remove();
                    player.playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.5f);
                    player.getWorld().spawnParticle(Particle.CRIT,
                        player.getLocation().add(0, 1, 0), 15, 0.2, 0.2, 0.2, 0.1);
                    if (parryCharges.get(player.getUniqueId()) <= 0) {
                        endParry(player);
                    }
                }
            }
        }
    }

    // =========================================================================
    // Thousand Cuts Implementation
    // =========================================================================

    private void activateThousandCuts(Player player) {
        player.sendMessage("§e§lThousand Cuts §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.5f);

        // Config seconds to ticks: the default 3 gives 60 ticks.
        int slowDuration = plugin.getConfig().getInt("thousandCutsSlowDuration", 3) * 20;

        new BukkitRunnable() {
            int slashes = 0;
            final int maxSlashes = 8;

            @Override
            public void run() {
                // Post-increment: runs 1-8 are slashes (slashes already 1..8 inside), and run 9 is
                // the lunge, at about game tick 24 since runs are 3 ticks apart starting at 0.
                if (slashes++ >= maxSlashes) {
                    // Final lunge attack
                    Vector lunge = player.getLocation().getDirection().multiply(1.2);
                    // A fixed small hop, whatever the pitch the player looks at.
                    lunge.setY(0.2);
                    player.setVelocity(lunge);

                    // Hit everything nearby
                    for (Entity entity : player.getNearbyEntities(3, 2, 3)) {
                        // getNearbyEntities leaves out the wielder itself. Every other living
                        // entity in the 3x2x3 box is hit, players included.
                        if (entity instanceof LivingEntity target) {
                            target.damage(6.0, player);
                            // Amplifier 1 is Slowness II.
                            target.addPotionEffect(new PotionEffect(
                                PotionEffectType.SLOWNESS, slowDuration, 1
                            ));
                            target.getWorld().spawnParticle(Particle.SWEEP_ATTACK,
                                target.getLocation().add(0, 1, 0), 1, 0, 0, 0, 0);
                        }
                    }

                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.8f);
                    cancel();
                    return;
                }

                // Sweeping forward slash in front of the player
                Location loc = player.getLocation().add(0, 1, 0);
                // The look vector includes pitch, so looking up or down shrinks the dot product
                // for targets at the same height.
                Vector direction = loc.getDirection();

                // Hit cone in front of the player
                for (Entity entity : player.getNearbyEntities(2.5, 1.5, 2.5)) {
                    if (entity instanceof LivingEntity target) {
                        Vector toTarget = target.getLocation().toVector()
                            .subtract(player.getLocation().toVector()).normalize();
                        double dot = direction.dot(toTarget);
                        // Both vectors are unit length, so dot > 0.3 means the target is within
                        // about 72.5 degrees of the look direction. Positions are feet to feet.
                        if (dot > 0.3) {
                            target.damage(1.5, player);
                        }
                    }
                }

                // Visual sweep effect
                double angle = slashes * (Math.PI / 4); // 45 degrees per slash
                // Ten particles on a short arc in world X/Z, not relative to facing. Radius goes
                // 1.0 to 1.9 and the angle spreads 0.9 rad past the slash angle of 45 degrees
                // times the slash number.
                for (int i = 0; i < 10; i++) {
                    double x = Math.cos(angle + i * 0.1) * (1.0 + i * 0.1);
                    double z = Math.sin(angle + i * 0.1) * (1.0 + i * 0.1);
                    Location particleLoc = loc.clone().add(x, 0, z);
                    player.getWorld().spawnParticle(Particle.SWEEP_ATTACK,
                        particleLoc, 1, 0, 0, 0, 0);
                }

                // Pitch climbs from 1.6 on slash 1 to 2.3 on slash 8.
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP,
                    0.5f, 1.5f + (slashes * 0.1f));
            }
        }.runTaskTimer(plugin, 0L, 3L); // Every 3 ticks = ~7 slashes/sec, 8 slashes total
    }

    // =========================================================================
    // Parry Implementation
    // =========================================================================

    private void activateParry(Player player) {
        player.sendMessage("§e§lParry §7stance activated! Block up to 3 attacks.");
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_IRON, 1.0f, 1.2f);

        // Default 7 seconds gives 140 ticks. The timer below checks this by counting runs times 2.
        int duration = plugin.getConfig().getInt("parryDuration", 7) * 20;
        parryActive.put(player.getUniqueId(), true);
        // Fresh stance: 3 blocks. This overwrites anything left from an earlier stance.
        parryCharges.put(player.getUniqueId(), 3);

        // Slowness 1 during parry stance
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 0, false, false));

        // Spinning effect during parry active
        new BukkitRunnable() {
            // Run counter. The task runs every 2 ticks, so run k happens at game tick 2k. With 140
            // ticks it stops on the run where k = 70.
            int ticks = 0;
            @Override
            public void run() {
                // Runs every 2 game ticks, duration is in game ticks
                if (ticks++ * 2 >= duration || !parryActive.getOrDefault(player.getUniqueId(), false)) {
                    // The flag may already be gone because all charges were used. Skipping
                    // endParry then avoids a second message and a second Slowness removal.
                    if (parryActive.getOrDefault(player.getUniqueId(), false)) {
                        endParry(player);
                    }
                    cancel();
                    return;
                }
                // Orbiting crit particles
                Location loc = player.getLocation().add(0, 1, 0);
                // 0.2 rad per run, so a full orbit takes about 31 runs, or 63 game ticks, at
                // radius 0.8.
                double angle = ticks * 0.2;
                double x = Math.cos(angle) * 0.8;
                double z = Math.sin(angle) * 0.8;
                player.getWorld().spawnParticle(Particle.CRIT,
                    loc.add(x, 0, z), 1, 0, 0, 0, 0);
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * Ends the stance: clears both maps for the player and removes the stance slowness.
     */
    private void endParry(Player player) {
        parryActive.remove(player.getUniqueId());
        parryCharges.remove(player.getUniqueId());
        // This removes every Slowness effect on the player, not only the one the stance added.
        player.removePotionEffect(PotionEffectType.SLOWNESS);
        player.sendMessage("§7Parry stance ended.");
    }
}
