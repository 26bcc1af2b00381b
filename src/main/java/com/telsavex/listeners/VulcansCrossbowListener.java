/*
 * Gives the "vulcans_crossbow" legendary two fire modes, both drawn with particles and moved by
 * scheduled tasks rather than real projectiles. A sneaking right-click with it in the main hand
 * sets a per-player flag in vulcansWrathActive and starts the cooldown. The next shot from that
 * bow is cancelled. If the flag is set, it is used up to launch a stepping fireball that calls
 * explode; otherwise three spread shots fly and deal their own damage. Each flight is a
 * BukkitRunnable that runs every tick, moves a cloned Location, checks for living entities and
 * solid blocks, and cancels itself on the first hit.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class VulcansCrossbowListener implements Listener {
    private final TelsaVex plugin;
    /**
     * True marks a player whose next shot with the crossbow becomes the fireball. A missing key
     * counts as false, and the entry is removed when that shot is fired.
     */
    private final Map<UUID, Boolean> vulcansWrathActive = new HashMap<>();

    public VulcansCrossbowListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"vulcans_crossbow".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // PlayerInteractEvent can fire once for each hand; only the main-hand event continues, so
        // one click charges once.
        if (event.getHand() != EquipmentSlot.HAND) return;

        // Shift + Right Click = Charge Vulcan's Wrath
        if (player.isSneaking() && (event.getAction() == Action.RIGHT_CLICK_AIR ||
                event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            CooldownManager cm = plugin.getCooldownManager();
            if (cm.isOnCooldown(player, "vulcans_wrath")) {
                player.sendMessage("§cVulcan's Wrath is on cooldown! §7(" +
                        cm.getRemainingCooldown(player, "vulcans_wrath") + "s)");
                return;
            }

            vulcansWrathActive.put(player.getUniqueId(), true);
            player.sendMessage("§6§lVulcan's Wrath §7charged! Your next shot will be explosive!");
            player.playSound(player.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1.0f, 0.5f);

            // The cooldown, in seconds with a default of 45, starts when the charge is set and not
            // when it is used, so it runs down while the charged shot is still waiting.
            int cooldown = plugin.getConfig().getInt("vulcansWrathCooldown", 45);
            cm.setCooldown(player, "vulcans_wrath", cooldown);
        }
    }

    @EventHandler
    public void onBowShoot(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getBow() == null) return;

        ItemStack bow = event.getBow();
        if (!plugin.getItemManager().isLegendaryWeapon(bow)) return;
        if (!"vulcans_crossbow".equals(plugin.getItemManager().getLegendaryType(bow))) return;

        // Cancel default arrow shot
        event.setCancelled(true);

        // The vanilla arrow is cancelled for both modes, so all damage comes from the simulated
        // shots. The flag is removed before launching, so one charge gives exactly one fireball.
        if (vulcansWrathActive.getOrDefault(player.getUniqueId(), false)) {
            // Explosive fireball
            vulcansWrathActive.remove(player.getUniqueId());
            launchExplosiveFireball(player);
        } else {
            // Regular scattering shot
            launchScattershot(player);
        }
    }

    private void launchExplosiveFireball(Player player) {
        player.sendMessage("§c§lExplosive Fireball launched!");

        // The defaults are 10 damage at the centre, a 30-block flight limit and a 3-block blast
        // radius; power is read as an int and widened to float.
        double damage = plugin.getConfig().getDouble("vulcansWrathDamage", 10.0);
        int maxDistance = plugin.getConfig().getInt("vulcanMaxDistance", 30);
        float power = plugin.getConfig().getInt("vulcanPower", 2);
        int radius = plugin.getConfig().getInt("vulcanExplosionRadius", 3);

        Location start = player.getEyeLocation();
        // Each step moves 1.5 blocks along the look direction, and the two steps per run make the
        // 3 blocks per tick that the distance check relies on.
        Vector direction = start.getDirection().normalize().multiply(1.5);

        new BukkitRunnable() {
            Location current = start.clone();
            int ticks = 0;

            @Override
            public void run() {
                // The check happens before the move, at 3 blocks per tick. With the default of 30
                // that is 10 moving ticks, so the fireball travels 30 blocks before it bursts in
                // mid-air.
                if (ticks++ * 3 >= maxDistance) {
                    explode(current, damage, power, radius, player);
                    cancel();
                    return;
                }

                // Entity and block checks run after every half step, so the first thing reached
                // triggers explode at that point, and return skips the remaining step.
                for (int i = 0; i < 2; i++) {
                    current.add(direction);

                    // Particles
                    current.getWorld().spawnParticle(Particle.FLAME, current, 10, 0.2, 0.2, 0.2, 0.02);
                    current.getWorld().spawnParticle(Particle.SMOKE, current, 5, 0.1, 0.1, 0.1, 0.01);
                    current.getWorld().spawnParticle(Particle.LAVA, current, 2, 0.1, 0.1, 0.1, 0.0);

                    // Check for entities
                    for (Entity entity : current.getWorld().getNearbyEntities(current, 1.5, 1.5, 1.5)) {
                        // Without excluding the shooter, the 1.5-block box around the eye would
                        // catch the player and burst the fireball on launch.
                        if (entity instanceof LivingEntity && entity != player) {
                            explode(current, damage, power, radius, player);
                            cancel();
                            return;
                        }
                    }

                    // Check for blocks
                    if (current.getBlock().getType().isSolid()) {
                        explode(current, damage, power, radius, player);
                        cancel();
                        return;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void explode(Location location, double damage, float power, int radius, Player source) {
        World world = location.getWorld();

        // Explosion effect
        world.spawnParticle(Particle.EXPLOSION_EMITTER, location, 1, 0, 0, 0, 0);
        world.playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 0.8f);

        // Damage entities in radius
        for (Entity entity : world.getNearbyEntities(location, radius, radius, radius)) {
            if (entity instanceof LivingEntity target && entity != source) {
                double distance = target.getLocation().distance(location);
                // Falloff is linear from the centre. With damage 10 and radius 3, a target whose
                // feet are 1.5 blocks away takes 10 × (1 − 0.5) = 5, and one at 3 blocks takes 0.
                // The search box reaches about 5.2 blocks at its corners, where this value turns
                // negative.
                double damageFalloff = damage * (1.0 - (distance / radius));

                // The clamp turns negative falloff into 0, so targets in the box corners still get
                // the fire and knockback below but take no damage.
                target.damage(Math.max(damageFalloff, 0), source);
                target.setFireTicks(100); // 5 seconds

                // Knockback
                Vector knockback = target.getLocation().toVector()
                        .subtract(location.toVector())
                        .normalize()
                        .multiply(1.5);
                // The push is 1.5 times a unit vector pointing away from the blast; its vertical
                // part is then replaced with a fixed 0.5 lift, whatever the height difference.
                knockback.setY(0.5);
                target.setVelocity(knockback);
            }
        }

        // Fire effect
        world.spawnParticle(Particle.FLAME, location, 100, radius, radius, radius, 0.1);
        world.spawnParticle(Particle.LAVA, location, 50, radius, radius, radius, 0);
    }

    private void launchScattershot(Player player) {
        // This damage is the total for all three shots and is split evenly below. The fire
        // duration is converted from seconds to ticks, so the default 3 becomes 60.
        double damage = plugin.getConfig().getDouble("vulcansScattershotDamage", 8.0);
        int fireDuration = plugin.getConfig().getInt("vulcansScattershotFireDuration", 3) * 20;

        Location start = player.getEyeLocation();
        Vector baseDirection = start.getDirection().normalize();

        // Sound
        player.playSound(player.getLocation(), Sound.ENTITY_ARROW_SHOOT, 1.0f, 0.8f);

        // Fire 3 arrows in a spread pattern
        for (int i = -1; i <= 1; i++) {
            Vector direction = baseDirection.clone();

            // Apply spread (radians around the Y axis)
            double spread = i * 0.1;
            // As i runs −1, 0, 1, the aim turns by −0.1, 0 and 0.1 radians, about 5.7 degrees to
            // each side. The spread is horizontal only.
            direction.rotateAroundY(spread);

            // Launch arrow
            final int arrowIndex = i; // Use effectively final variable for inner class

            new BukkitRunnable() {
                Location current = start.clone();
                int ticks = 0;

                @Override
                public void run() {
                    // The check passes for ticks 0 to 60, giving at most 61 runs of three
                    // 1.5-block steps, 4.5 blocks per run. That is about 274 blocks before the
                    // shot ends with no effect.
                    if (ticks++ > 60) { // Max 3 seconds
                        cancel();
                        return;
                    }

                    for (int j = 0; j < 3; j++) {
                        current.add(direction.clone().multiply(1.5));

                        // Particles
                        current.getWorld().spawnParticle(Particle.CRIT, current, 2, 0.05, 0.05, 0.05, 0);
                        if (arrowIndex == 0) { // Middle arrow is fiery
                            current.getWorld().spawnParticle(Particle.FLAME, current, 1, 0.05, 0.05, 0.05, 0);
                        }

                        // Check for entities
                        for (Entity entity : current.getWorld().getNearbyEntities(current, 0.8, 0.8, 0.8)) {
                            // Only the first living entity found is hit before the shot cancels,
                            // so one shot never damages two targets.
                            if (entity instanceof LivingEntity target && entity != player) {
                                // Each projectile's hit ignores the immunity left by the one
                                // before, so all three hitting deal the full total.
                                target.setNoDamageTicks(0);
                                target.damage(damage / 3.0, player);

                                if (arrowIndex == 0) {
                                    // Fire on middle arrow
                                    target.setFireTicks(fireDuration);
                                }

                                // Disable shield
                                if (target instanceof Player targetPlayer && targetPlayer.isBlocking()) {
                                    // The shield is put on a 100-tick cooldown only if the target
                                    // was blocking at this hit, and only after the damage above
                                    // has been applied.
                                    targetPlayer.setCooldown(Material.SHIELD, 100);
                                }

                                cancel();
                                return;
                            }
                        }

                        // Check for solid blocks
                        if (current.getBlock().getType().isSolid()) {
                            // Small particle burst on impact
                            current.getWorld().spawnParticle(Particle.CRIT, current, 10, 0.2, 0.2, 0.2, 0);
                            // Hitting a solid block ends the shot without damaging anything.
                            cancel();
                            return;
                        }
                    }
                }
            }.runTaskTimer(plugin, 0L, 1L);
        }
    }
}
