/*
 * Gives a main-hand weapon tagged with the legendary type "bloodlust" its powers, unlocked by a
 * per-item count of player kills that the item manager stores and that onEntityDeath raises. A
 * one-second repeating task, started from the constructor, grants passive buffs and tracking
 * trails by kill tier. Right-click handlers launch Blood Trail (3+ kills) and Blood Hook (5+
 * kills) under cooldowns kept in the shared CooldownManager, and melee hits may start a bleed.
 * Each ability runs as its own self-cancelling BukkitRunnable, and Blood Trail's running state
 * lives in bloodTrailActive, keyed by player UUID.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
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

public class BloodlustListener implements Listener {

    private final TelsaVex plugin;
    /**
     * Marks players whose Blood Trail task is running; the task reads the flag on each run and
     * removes the entry itself when it stops, so an absent key means no trail is active.
     */
    private final Map<UUID, Boolean> bloodTrailActive;

    public BloodlustListener(TelsaVex plugin) {
        this.plugin = plugin;
        this.bloodTrailActive = new HashMap<>();
        // The passive task is scheduled as soon as the listener is built, and nothing in this
        // class cancels it.
        startPassiveTask();
    }

    private void startPassiveTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Each run checks only the item in the main hand, so the buffs lapse once the
                // weapon is put away and the last effects run out.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) continue;
                    if (!"bloodlust".equals(plugin.getItemManager().getLegendaryType(mainHand))) continue;
                    
                    int kills = plugin.getItemManager().getKillCount(mainHand);
                    
                    // Tiers stack because each check is a separate if rather than an else chain:
                    // with 4 kills a holder gets speed, tracking trails and strength together.
                    if (kills >= 1) {
                        int speedLevel = plugin.getConfig().getInt("speedLevel", 1);
                        // Effects last 40 ticks but are renewed every 20, so they stay unbroken
                        // while the weapon is held and end at most two seconds after it is put
                        // away. The config value is the amplifier, so the default 1 gives Speed
                        // II.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, speedLevel, true, false));
                    }
                    
                    if (kills >= 2) {
                        trackNearbyPlayers(player);
                    }
                    
                    if (kills >= 4) {
                        // Amplifier 0 by default, which is Strength I.
                        int strengthLevel = plugin.getConfig().getInt("strengthLevel", 0);
                        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 40, strengthLevel, true, false));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Every second
    }

    /**
     * Draws a line of red dust from chest height toward each other player in range, shown only to
     * the holder.
     */
    private void trackNearbyPlayers(Player holder) {
        // Trail towards every other player within 30 blocks
        for (Entity entity : holder.getNearbyEntities(30, 30, 30)) {
            if (!(entity instanceof Player target)) continue;
            if (target == holder) continue;
            
            // Draw particle trail towards target
            Location start = holder.getLocation().add(0, 1, 0);
            Location end = target.getLocation().add(0, 1, 0);
            // Unit vector from holder to target, so multiplying it by i places a point i blocks
            // along the line.
            Vector direction = end.toVector().subtract(start.toVector()).normalize();
            
            // Draw particles in line (every 2 blocks)
            for (double i = 0; i < start.distance(end); i += 2) {
                // For a target 7 blocks away, i takes 0, 2, 4 and 6, giving four points; the
                // distance is recomputed on each pass from the unchanged endpoints.
                Location point = start.clone().add(direction.clone().multiply(i));
                // Spawned through the player rather than the world, so other players do not see
                // the trail.
                holder.spawnParticle(Particle.DUST, point, 1, 0, 0, 0, 0, 
                    new Particle.DustOptions(Color.RED, 0.8f));
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        
        // Every branch below needs the bloodlust weapon in the main hand; any other item leaves
        // the event untouched.
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"bloodlust".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        
        int kills = plugin.getItemManager().getKillCount(mainHand);
        
        // Shift+Left Click: Show Kill Count
        if (player.isSneaking() && (event.getAction() == Action.LEFT_CLICK_AIR || 
            event.getAction() == Action.LEFT_CLICK_BLOCK)) {
            // This check comes before the hand and right-click filters, so a sneaking left click
            // only reports the count and never reaches an ability.
            player.sendMessage("§c§lBloodlust Kill Count: §f" + kills);
            return;
        }
        
        // Right Click actions
        if (event.getHand() != EquipmentSlot.HAND) return;
        // Bukkit fires this event once per hand; together with the hand check above, only the
        // main-hand right click goes on, so one click cannot fire an ability twice.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && 
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        CooldownManager cm = plugin.getCooldownManager();
        
        // Shift+Right Click: Blood Trail (need 3 kills)
        if (player.isSneaking() && kills >= 3) {
            // A sneaking holder with fewer than 3 kills gets nothing, because the else branch
            // requires not sneaking; likewise a non-sneaking holder below 5 kills gets nothing.
            if (cm.isOnCooldown(player, "blood_trail")) {
                player.sendMessage("§cBlood Trail is on cooldown! §7(" + 
                    cm.getRemainingCooldown(player, "blood_trail") + "s)");
                return;
            }
            activateBloodTrail(player);
            int cooldown = plugin.getConfig().getInt("bloodTrailCooldown", 60);
            // The cooldown is set only after a successful activation, so a rejected attempt
            // neither restarts nor extends it.
            cm.setCooldown(player, "blood_trail", cooldown);
        }
        // Right Click: Blood Hook (need 5 kills)
        else if (!player.isSneaking() && kills >= 5) {
            if (cm.isOnCooldown(player, "blood_hook")) {
                player.sendMessage("§cBlood Hook is on cooldown! §7(" + 
                    cm.getRemainingCooldown(player, "blood_hook") + "s)");
                return;
            }
            activateBloodHook(player);
            int cooldown = plugin.getConfig().getInt("hookCooldown", 30);
            cm.setCooldown(player, "blood_hook", cooldown);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only direct hits by a player on a living entity count; when a projectile is the damager,
        // the damager is not a Player and the event is ignored.
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"bloodlust".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        
        // Apply Bleed if cooldown ready (15% chance)
        if (Math.random() < 0.15) {
            CooldownManager cm = plugin.getCooldownManager();
            // The 15% roll comes first, so the cooldown is only looked up on a successful roll.
            // Once a bleed lands, this player cannot bleed any target for the next 15 seconds.
            if (!cm.isOnCooldown(player, "bloodlust_infection")) {
                applyBleed(target);
                cm.setCooldown(player, "bloodlust_infection", 15);
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // getKiller is non-null only when a player is credited with the kill, and the weapon
        // checked is whatever that player holds when the death event fires.
        if (event.getEntity().getKiller() == null) return;
        Player killer = event.getEntity().getKiller();
        
        ItemStack mainHand = killer.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"bloodlust".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        
        // Check if the killed entity is a player
        if (event.getEntity() instanceof Player) {
            // Only player victims add to the count; mob kills with the weapon change nothing. The
            // new count is written back through the item manager onto the held stack.
            int currentKills = plugin.getItemManager().getKillCount(mainHand);
            plugin.getItemManager().setKillCount(mainHand, currentKills + 1);
            killer.sendMessage("§c§lBloodlust §7absorbed a soul! Kills: §c" + (currentKills + 1));
            killer.playSound(killer.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.5f, 2.0f);
            
            // Visual effect - brief red flash
            killer.getWorld().spawnParticle(Particle.DUST, killer.getLocation().add(0, 1, 0), 50, 0.5, 1, 0.5, 0, 
                new Particle.DustOptions(Color.RED, 1.5f));
        }
    }

    private void applyBleed(LivingEntity target) {
        // Apply bleed effect (5 ticks, 1 damage each every second)
        target.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, 
            target.getLocation().add(0, 1, 0), 10, 0.3, 0.3, 0.3, 0);
        
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // ticks is compared before it is incremented, so runs with ticks 0 to 4 each deal
                // 1 damage, five hits 20 game ticks apart starting at once. The sixth run, or any
                // run after the target dies, cancels the task.
                if (ticks++ < 5 && !target.isDead()) {
                    target.damage(1.0);
                    target.getWorld().spawnParticle(Particle.BLOCK, 
                        target.getLocation().add(0, 1, 0), 10, 0.3, 0.3, 0.3, 0, Material.REDSTONE_BLOCK.createBlockData());
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void activateBloodTrail(Player player) {
        player.sendMessage("§4§lBlood Trail §7activated!");
        player.playSound(player.getLocation(), Sound.BLOCK_SLIME_BLOCK_PLACE, 1.0f, 0.5f);
        
        // The config value is in seconds and times 20 gives game ticks, so the default 15 means
        // 300 ticks.
        int duration = plugin.getConfig().getInt("bloodTrailDuration", 15) * 20;
        // The flag is set before the task starts, so its first run, scheduled with no delay, sees
        // it.
        bloodTrailActive.put(player.getUniqueId(), true);
        // Invisibility lasts the whole duration, and the task also strips it when it stops, so an
        // early stop ends it too.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, 0, false, false));
        
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // The task runs every 2 game ticks, so runs times 2 is compared with duration.
                // The task ends after duration game ticks or once the flag is cleared.
                if (ticks++ * 2 < duration && bloodTrailActive.getOrDefault(player.getUniqueId(), false)) {
                    Location loc = player.getLocation();
                    // The dust is spawned into the world and is visible to everyone, leaving a
                    // trail at the invisible holder's feet.
                    loc.getWorld().spawnParticle(Particle.BLOCK, loc, 
                        3, 0.2, 0, 0.2, 0, Material.REDSTONE_BLOCK.createBlockData());
                } else {
                    // Cleanup runs on the first run where time is up or the flag is gone. With the
                    // default, runs 0 to 149 draw and run 150 ends the trail.
                    bloodTrailActive.remove(player.getUniqueId());
                    player.removePotionEffect(PotionEffectType.INVISIBILITY);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * Sends a probe from the eyes along the look direction, one block per step and two steps per
     * game tick. The first living entity near a step is damaged and pulled back, and a solid block
     * stops the probe.
     */
    private void activateBloodHook(Player player) {
        player.sendMessage("§4§lBlood Hook §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_FISHING_BOBBER_THROW, 1.0f, 0.5f);
        
        int maxDistance = plugin.getConfig().getInt("hookMaxDistance", 15);
        double damage = plugin.getConfig().getDouble("hookDamage", 4.0);
        double pullStrength = plugin.getConfig().getDouble("hookPullStrength", 2.0);
        
        Location start = player.getEyeLocation();
        // Normalised so each add below moves the probe exactly one block.
        Vector direction = start.getDirection().normalize();
        
        new BukkitRunnable() {
            // A clone, so advancing the probe leaves start unchanged.
            Location current = start.clone();
            int ticks = 0;
            
            @Override
            public void run() {
                // Each run moves two blocks, so runs proceed while runs times 2 is below
                // maxDistance. The default 15 allows 8 runs, reaching up to 16 blocks.
                if (ticks++ * 2 >= maxDistance) {
                    cancel();
                    return;
                }
                
                for (int i = 0; i < 2; i++) {
                    current.add(direction);
                    current.getWorld().spawnParticle(Particle.DUST, current, 3, 0.1, 0.1, 0.1, 0, 
                        new Particle.DustOptions(Color.fromRGB(139, 0, 0), 1f));
                    
                    // Check for entities
                    for (Entity entity : current.getWorld().getNearbyEntities(current, 1.5, 1.5, 1.5)) {
                        // The first living entity other than the caster that the search returns
                        // within 1.5 blocks on each axis is the one hit, in whatever order
                        // getNearbyEntities gives.
                        if (entity instanceof LivingEntity target && entity != player) {
                            // Hit entity!
                            target.damage(damage, player);
                            
                            // Pull target towards player
                            Vector pull = player.getLocation().toVector().subtract(target.getLocation().toVector()).normalize().multiply(pullStrength);
                            // setVelocity replaces the target's motion with a vector of length
                            // pullStrength pointing at the caster's feet; with the default 2.0
                            // that is 2 blocks per tick toward the player.
                            target.setVelocity(pull);
                            
                            player.playSound(player.getLocation(), Sound.ENTITY_FISHING_BOBBER_RETRIEVE, 1.0f, 0.5f);
                            target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0), 
                                20, 0.3, 0.5, 0.3, 0, Material.REDSTONE_BLOCK.createBlockData());
                            
                            // Cancelling and returning ends the probe at its first hit, so one use
                            // damages at most one entity.
                            cancel();
                            return;
                        }
                    }
                    
                    // Hit block
                    if (current.getBlock().getType().isSolid()) {
                        // On each step the entity check runs before the block check, so an entity
                        // standing against a wall is still hit.
                        cancel();
                        return;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
