/*
 * Gives the held nightpiercer item a night-time regeneration passive and two right-click
 * abilities: Transformation while sneaking and Crimson Bite otherwise. A repeating task started in
 * the constructor applies the passive to every online holder once a second. Transformation marks
 * the player in transformingPlayers. Its per-tick flight task and onPlayerMove both read that
 * mark, and the task removes it when it ends. Each ability keeps its cooldown in the shared
 * CooldownManager under its own key, set only after the ability fires.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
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
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class NightpiercerListener implements Listener {

    private final TelsaVex plugin;
    /**
     * Holds a true entry only while a transformation task is running; onPlayerMove reads it to add
     * a smoke trail.
     */
    private final Map<UUID, Boolean> transformingPlayers = new HashMap<>();

    public NightpiercerListener(TelsaVex plugin) {
        this.plugin = plugin;
        // The passive task starts here, once per listener instance, and repeats every 20 ticks.
        startPassiveTask();
    }

    private void startPassiveTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    if (plugin.getItemManager().isLegendaryWeapon(mainHand) &&
                            "nightpiercer".equals(plugin.getItemManager().getLegendaryType(mainHand))) {

                        long time = player.getWorld().getTime();
                        // Night is taken as world time 13000 through 23000 inclusive. The 40-tick
                        // effect outlasts the 20-tick period, so regeneration stays on without
                        // gaps; it is ambient and shows no particles.
                        if (time >= 13000 && time <= 23000) {
                            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 0, true, false));
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"nightpiercer".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Sneaking picks Transformation and a plain right-click picks Crimson Bite. Each has its
        // own cooldown key, so using one does not block the other.
        if (player.isSneaking()) {
            // Transformation
            if (cm.isOnCooldown(player, "nightpiercer_transform")) {
                player.sendMessage("§cTransformation is on cooldown! §7(" + cm.getRemainingCooldown(player, "nightpiercer_transform") + "s)");
                return;
            }
            activateTransformation(player);
            int cooldown = plugin.getConfig().getInt("transformationCooldown", 30);
            cm.setCooldown(player, "nightpiercer_transform", cooldown);
        } else {
            // Crimson Bite
            if (cm.isOnCooldown(player, "nightpiercer_bite")) {
                player.sendMessage("§cCrimson Bite is on cooldown! §7(" + cm.getRemainingCooldown(player, "nightpiercer_bite") + "s)");
                return;
            }
            activateCrimsonBite(player);
            int cooldown = plugin.getConfig().getInt("crimsonBiteCooldown", 60);
            cm.setCooldown(player, "nightpiercer_bite", cooldown);
        }
    }

    private void activateTransformation(Player player) {
        player.sendMessage("§4§lTransformation §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1.0f, 0.5f);

        // The config values are seconds converted to ticks, so the default 2 gives 40 ticks of
        // flight and invisibility.
        int duration = plugin.getConfig().getInt("transformationDuration", 2) * 20;
        double speed = plugin.getConfig().getDouble("transformationSpeed", 0.4);

        transformingPlayers.put(player.getUniqueId(), true);

        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, 0, false, false));

        new BukkitRunnable() {
            int ticks = 0;
            public void run() {
                // ticks++ compares before it increments, so the flight step runs exactly duration
                // times; clearing the transformingPlayers entry ends it on the next tick instead.
                if (ticks++ < duration && transformingPlayers.getOrDefault(player.getUniqueId(), false)) {
                    Location loc = player.getLocation();
                    for (int i = 0; i < 5; i++) {
                        double x = loc.getX() + (Math.random() - 0.5) * 2;
                        double y = loc.getY() + Math.random() * 2;
                        double z = loc.getZ() + (Math.random() - 0.5) * 2;
                        loc.getWorld().spawnParticle(Particle.SMOKE, x, y, z, 1, 0, 0, 0, 0);
                    }

                    // Velocity is reset each tick to the look direction times speed, with at least
                    // 0.1 upward. With speed 0.4 and the player looking straight down, y would be
                    // -0.4 but becomes 0.1, so the player still rises.
                    Vector velocity = player.getLocation().getDirection().multiply(speed);
                    velocity.setY(Math.max(velocity.getY(), 0.1));
                    player.setVelocity(velocity);

                    // ticks has already been incremented, so the bat sound plays on ticks 5, 10,
                    // 15 and onward.
                    if (ticks % 5 == 0) {
                        loc.getWorld().playSound(loc, Sound.ENTITY_BAT_LOOP, 0.5f, 1.0f);
                    }
                } else {
                    // The mark is cleared first so that onPlayerMove stops its trail, then
                    // invisibility is removed in case the effect has not yet run out.
                    transformingPlayers.remove(player.getUniqueId());
                    player.removePotionEffect(PotionEffectType.INVISIBILITY);
                    player.playSound(player.getLocation(), Sound.ENTITY_BAT_DEATH, 1.0f, 1.0f);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void activateCrimsonBite(Player player) {
        player.sendMessage("§4§lCrimson Bite §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_PHANTOM_BITE, 1.0f, 0.8f);

        int duration = plugin.getConfig().getInt("crimsonBiteDuration", 10) * 20;
        double healthSteal = plugin.getConfig().getDouble("crimsonBiteHealthSteal", 4.0);

        // The 5, 5, 5 area is a box reaching five blocks each way from the player.
        for (Entity entity : player.getNearbyEntities(5, 5, 5)) {
            if (entity instanceof LivingEntity target && entity != player) {
                // Each living target takes the configured amount as damage, default 4, credited to
                // the biter.
                target.damage(healthSteal, player);

                if (target instanceof Player targetPlayer) {
                    // Player targets also get a one-tick Instant Damage effect at the lowest level
                    // on top of the direct damage.
                    targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.INSTANT_DAMAGE, 1, 0));
                    targetPlayer.sendMessage("§4" + player.getName() + " bit you!");
                }

                Location loc = target.getLocation().add(0, 1, 0);
                loc.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, loc, 10, 0.5, 0.5, 0.5, 0);
                loc.getWorld().spawnParticle(Particle.BLOCK, loc, 20, 0.3, 0.3, 0.3, 0, Material.REDSTONE_BLOCK.createBlockData());

                // Healing happens once per target and is capped at max health, so with the default
                // 4 and two targets the biter regains up to 8 health.
                double newHealth = Math.min(player.getHealth() + healthSteal, player.getMaxHealth());
                player.setHealth(newHealth);
            }
        }

        // The spore burst plays even when no target was in range.
        player.getWorld().spawnParticle(Particle.CRIMSON_SPORE, player.getLocation().add(0, 1, 0), 50, 1, 1, 1, 0);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // This fires on every move event, head turns included, and adds smoke on top of the flight
        // task's particles while the mark is set.
        if (transformingPlayers.getOrDefault(player.getUniqueId(), false)) {
            Location loc = player.getLocation();
            loc.getWorld().spawnParticle(Particle.SMOKE, loc, 3, 0.2, 0.5, 0.2, 0);
        }
    }
}
