/*
 * Runs the "wither_reaper" legendary around a per-player wither meter from 0 to 100, kept in
 * witherMeter. Hits with the weapon in the main hand add 5 and kills add 15, both capped at 100. A
 * task started by the constructor shows the meter every second and withers the holder once it is
 * full. A sneaking right-click spends the meter on a ring of sludge projectiles and resets it to
 * 0, while a plain right-click leaps, with three leaps per cooldown tracked in leapCharges. The
 * projectiles, the leap trail and the ground sludge are particle BukkitRunnables that hurt or slow
 * nearby living entities.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WitherReaperListener implements Listener {
    private final TelsaVex plugin;
    /**
     * Holds each player's meter from 0 to 100, with a missing key read as 0. Every write either
     * goes through Math.min with MAX_WITHER_METER or resets the value to 0.
     */
    private final Map<UUID, Double> witherMeter = new HashMap<>();
    /**
     * Holds the leaps left in the current set of three. A value of 0 or a missing key means the
     * next leap starts a new set; the key is removed once a set is spent.
     */
    private final Map<UUID, Integer> leapCharges = new HashMap<>();
    private static final double MAX_WITHER_METER = 100.0;

    public WitherReaperListener(TelsaVex plugin) {
        this.plugin = plugin;
        // The repeating task starts in the constructor, so the meter display and the overflow
        // wither run from the moment this listener is built.
        startWitherMeterTask();
    }

    private void startWitherMeterTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only players holding the weapon in the main hand see the bar or take the
                // overflow effect. The meter itself never decays while they hold something else.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) continue;
                    if (!"wither_reaper".equals(plugin.getItemManager().getLegendaryType(mainHand))) continue;

                    double meter = witherMeter.getOrDefault(player.getUniqueId(), 0.0);

                    // Visual meter in action bar
                    String meterDisplay = createMeterDisplay(meter);
                    player.sendActionBar(Component.text(meterDisplay));

                    // Apply wither effect when the meter is full
                    if (meter >= MAX_WITHER_METER) {
                        // Wither II for 40 ticks is reapplied on every 20-tick run, so it lasts as
                        // long as the meter stays full and the weapon is held; only cleansing
                        // lowers the meter.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40, 1, false, false));
                        player.sendMessage("§8§lYour wither meter is overflowing! Cleanse yourself!");
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Every 1 second
    }

    private String createMeterDisplay(double meter) {
        // The bar has 20 segments. A meter of 45 gives (int)(0.45 × 20) = 9 purple and 11 grey,
        // followed by "45%". Because the meter is capped at 100, filled is at most 20 and empty
        // never goes negative.
        int filled = (int) ((meter / MAX_WITHER_METER) * 20);
        int empty = 20 - filled;

        StringBuilder sb = new StringBuilder("§8Wither: §5[");
        for (int i = 0; i < filled; i++) sb.append("§5|");
        for (int i = 0; i < empty; i++) sb.append("§7|");
        sb.append("§8] ").append(String.format("%.0f%%", meter));

        return sb.toString();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"wither_reaper".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;

        // Only handle the main hand
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        // Check for both Right Click Air and Right Click Block
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        CooldownManager cm = plugin.getCooldownManager();

        // Shift + Right Click = Wither Cleansing (AoE)
        if (player.isSneaking()) {
            // This only checks the cleansing cooldown; activateWitherCleansing sets it only when a
            // cleanse goes through, so a refused low-meter attempt costs nothing.
            if (cm.isOnCooldown(player, "wither_cleansing")) {
                player.sendMessage("§5Wither Cleansing is on cooldown! §7(" +
                        cm.getRemainingCooldown(player, "wither_cleansing") + "s)");
                return;
            }
            activateWitherCleansing(player);
            return;
        }

        // Right Click (no shift) = Wither Leap
        if (cm.isOnCooldown(player, "wither_leap")) {
            player.sendMessage("§5Wither Leap is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "wither_leap") + "s)");
            return;
        }

        // Over one set, the first leap finds 0, starts at 3 and stores 2, and the second stores 1.
        // The third stores 0, removes the key and starts the cooldown (default 15 seconds), so
        // three leaps come before each cooldown.
        int charges = leapCharges.getOrDefault(player.getUniqueId(), 0);
        if (charges == 0) {
            leapCharges.put(player.getUniqueId(), 3);
            charges = 3;
        }

        // The count is lowered before the leap, so its message shows what remains after this
        // leap, for example 2 on the first leap of a set.
        leapCharges.put(player.getUniqueId(), charges - 1);
        activateWitherLeap(player);

        if (charges - 1 <= 0) {
            leapCharges.remove(player.getUniqueId());
            int cooldown = plugin.getConfig().getInt("witherLeapCooldown", 15);
            cm.setCooldown(player, "wither_leap", cooldown);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;

        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"wither_reaper".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;

        // Increase wither meter
        double currentMeter = witherMeter.getOrDefault(player.getUniqueId(), 0.0);
        // Each damage event with the weapon adds a flat 5, whatever damage is dealt, so 20 hits
        // fill an empty meter.
        double newMeter = Math.min(currentMeter + 5.0, MAX_WITHER_METER);
        witherMeter.put(player.getUniqueId(), newMeter);

        // Apply Wither to hit entity
        if (event.getEntity() instanceof LivingEntity target) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0));
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Any entity type counts, but the weapon must still be in the killer's main hand when the
        // death event fires.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        ItemStack mainHand = killer.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"wither_reaper".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;

        // Spawn wither sludge on death
        Location deathLoc = event.getEntity().getLocation();
        spawnWitherSludge(deathLoc);

        // Increase meter on kill
        double currentMeter = witherMeter.getOrDefault(killer.getUniqueId(), 0.0);
        double newMeter = Math.min(currentMeter + 15.0, MAX_WITHER_METER);
        witherMeter.put(killer.getUniqueId(), newMeter);
    }

    private void activateWitherLeap(Player player) {
        int remaining = leapCharges.getOrDefault(player.getUniqueId(), 0);
        player.sendMessage("§5§lWither Leap! §7(" + remaining + " charges remaining)");
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, 0.5f, 1.5f);

        // The duration is converted from seconds to ticks, so the default 3 gives 60 ticks of
        // Speed III (amplifier 2).
        int duration = plugin.getConfig().getInt("witherLeapDuration", 3) * 20;

        // Leap direction, lifted upward
        Vector direction = player.getLocation().getDirection();
        // The vertical part gets a 0.2 lift with a floor of 0.3 before scaling. Looking level or
        // downward gives 0.3 × 1.8 = 0.54 upward, and the horizontal part becomes 1.8 times the
        // look direction's.
        direction.setY(Math.max(direction.getY() + 0.2, 0.3));
        direction.multiply(1.8);

        // Apply velocity
        player.setVelocity(direction);

        // Apply speed boost
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 2, false, false));

        // Leap trail effect and damage
        new BukkitRunnable() {
            int ticks = 0;
            boolean airborne = false;

            @Override
            public void run() {
                // The trail lasts at most 31 ticks and ends early once the player lands. The
                // first runs may still find the player on the ground they leapt from.
                airborne |= !player.isOnGround();
                if (ticks++ > 30 || airborne && player.isOnGround()) {
                    cancel();
                    return;
                }

                Location loc = player.getLocation();
                // add changes loc in place, so the soul particles on the next line also appear one
                // block above the feet.
                loc.getWorld().spawnParticle(Particle.SMOKE, loc.add(0, 1, 0), 10, 0.3, 0.3, 0.3, 0.02);
                loc.getWorld().spawnParticle(Particle.SOUL, loc, 3, 0.2, 0.2, 0.2, 0.01);

                // Damage nearby entities
                for (Entity entity : player.getNearbyEntities(1.5, 1.5, 1.5)) {
                    if (entity instanceof LivingEntity target && entity != player) {
                        target.damage(4.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1));
                        target.getWorld().spawnParticle(Particle.SMOKE, target.getLocation().add(0, 1, 0),
                                20, 0.3, 0.5, 0.3, 0.05);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void activateWitherCleansing(Player player) {
        double meter = witherMeter.getOrDefault(player.getUniqueId(), 0.0);

        // Below 20 the method returns before the reset and the cooldown, so the meter is kept and
        // the player can try again at once.
        if (meter < 20.0) {
            player.sendMessage("§7Not enough wither energy to cleanse (need at least 20%).");
            return;
        }

        player.sendMessage("§5§lWither Cleansing! §7Released " + String.format("%.0f%%", meter) + " wither energy!");
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_AMBIENT, 1.0f, 0.5f);

        // AoE damage based on meter
        double damage = 2.0 + (meter / 10.0);
        double radius = 3.0 + (meter / 20.0);

        Location center = player.getLocation();

        // Fire wither projectiles in all directions
        int projectiles = (int) (meter / 10); // More meter = more projectiles

        for (int i = 0; i < projectiles; i++) {
            double angle = 2 * Math.PI * i / projectiles;
            Vector direction = new Vector(Math.cos(angle), 0.2, Math.sin(angle)).normalize();

            launchSludgeProjectile(player, center.clone().add(0, 1, 0), direction, damage);
        }

        // Reset meter
        witherMeter.put(player.getUniqueId(), 0.0);

        int cooldown = plugin.getConfig().getInt("witherCleansingCooldown", 30);
        plugin.getCooldownManager().setCooldown(player, "wither_cleansing", cooldown);
    }

    private void launchSludgeProjectile(Player source, Location start, Vector direction, double damage) {
        new BukkitRunnable() {
            Location current = start.clone();
            int ticks = 0;

            @Override
            public void run() {
                // The check passes for ticks 0 to 30, giving at most 31 runs of two 0.8-block
                // steps, about 49.6 blocks of travel.
                if (ticks++ > 30) {
                    cancel();
                    return;
                }

                for (int i = 0; i < 2; i++) {
                    current.add(direction.clone().multiply(0.8));

                    // Particles
                    current.getWorld().spawnParticle(Particle.SMOKE, current, 3, 0.1, 0.1, 0.1, 0);
                    current.getWorld().spawnParticle(Particle.DUST, current, 2, 0.1, 0.1, 0.1, 0,
                            new Particle.DustOptions(Color.fromRGB(30, 0, 30), 1.2f));

                    // Check for entities
                    for (Entity entity : current.getWorld().getNearbyEntities(current, 1.0, 1.0, 1.0)) {
                        // The caster is excluded. The first other living entity found takes the
                        // damage plus 60 ticks each of Slowness III and Wither I, and the
                        // projectile ends.
                        if (entity instanceof LivingEntity target && entity != source) {
                            target.damage(damage, source);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
                            target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0));
                            cancel();
                            return;
                        }
                    }

                    // Check for blocks
                    if (current.getBlock().getType().isSolid()) {
                        // Leave sludge on the ground
                        spawnWitherSludge(current);
                        // The sludge is handed current itself, which stops moving once this task
                        // cancels.
                        cancel();
                        return;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void spawnWitherSludge(Location location) {
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // 101 runs, one every 5 ticks, last about 505 ticks, roughly 25 seconds.
                if (ticks++ > 100) { // About 100 runs, one every 5 ticks
                    cancel();
                    return;
                }

                // Lingering effect
                location.getWorld().spawnParticle(Particle.SMOKE, location, 3, 0.5, 0.1, 0.5, 0);

                // Affect nearby entities
                for (Entity entity : location.getWorld().getNearbyEntities(location, 2, 1, 2)) {
                    // No entity is excluded, so the wielder is slowed too. Slowness II for 20
                    // ticks, renewed every 5 ticks, lasts while an entity stays within 2 blocks
                    // sideways and 1 block vertically.
                    if (entity instanceof LivingEntity target) {
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20, 1, false, false));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }
}
