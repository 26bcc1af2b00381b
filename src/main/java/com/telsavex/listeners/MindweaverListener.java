/*
 * Gives the held mindweaver item two abilities: a right-click leap while standing, and a gust that
 * charges while sneaking and fires when sneaking stops. Sneak start records a timestamp and a
 * charging flag in the two maps and starts a per-tick visual task. Sneak release reads and clears
 * both maps and, after more than half a second of charge, calls releaseGust. releaseGust scales
 * radius, knockback, damage and cooldown by the charge time. Each ability keeps its cooldown in
 * the shared CooldownManager under its own key.
 */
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MindweaverListener implements Listener {

    private final TelsaVex plugin;
    /**
     * Both maps are filled when sneaking starts and cleared in the release branch of
     * onPlayerToggleSneak, or by the charge visual once the player has stopped sneaking or left.
     */
    private final Map<UUID, Long> crouchStartTime = new HashMap<>();
    private final Map<UUID, Boolean> chargingGust = new HashMap<>();

    public MindweaverListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"mindweaver".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // The item and the hand are both checked because the server fires this event once per
        // hand, and only the main-hand right click gets through.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // A right-click while sneaking falls through with no effect; the sneak itself drives the
        // gust through onPlayerToggleSneak.
        if (!player.isSneaking()) {
            // Mind Leap
            if (cm.isOnCooldown(player, "mind_leap")) {
                player.sendMessage("§dMind Leap is on cooldown! §7(" + cm.getRemainingCooldown(player, "mind_leap") + "s)");
                return;
            }
            activateMindLeap(player);
            // The cooldown is set only after the leap has run, so a blocked leap neither fires nor
            // restarts the timer; the config default is 15 seconds.
            int cooldown = plugin.getConfig().getInt("mindLeapCooldown", 15);
            cm.setCooldown(player, "mind_leap", cooldown);
        }
    }

    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        // This check also guards the release, so a gust fires only if the mindweaver is in hand at
        // the moment sneaking stops.
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"mindweaver".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;

        ItemStack offHand = player.getInventory().getItemInOffHand();

        if (event.isSneaking()) {
            // Start charging gust
            CooldownManager cm = plugin.getCooldownManager();
            // The gust cooldown is checked only when charging starts; while it is active nothing
            // is recorded, so the later release finds no flag and does nothing.
            if (cm.isOnCooldown(player, "mindweaver_gust")) return;

            crouchStartTime.put(player.getUniqueId(), System.currentTimeMillis());
            chargingGust.put(player.getUniqueId(), true);

            startChargeVisual(player);
        } else {
            // Release gust
            if (chargingGust.getOrDefault(player.getUniqueId(), false)) {
                // Falling back to the current time gives a charge of zero, which stays under the
                // threshold below.
                long startTime = crouchStartTime.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
                long chargeTime = System.currentTimeMillis() - startTime;

                chargingGust.remove(player.getUniqueId());
                crouchStartTime.remove(player.getUniqueId());

                // A charge of 500 ms or less is dropped with no gust and no cooldown, because the
                // cooldown is only set inside releaseGust.
                if (chargeTime > 500) { // At least 0.5 seconds of charging
                    releaseGust(player, chargeTime);
                }
            }
        }
    }

    private void activateMindLeap(Player player) {
        player.sendMessage("§d§lMind Leap §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.5f);

        int speedLevel = plugin.getConfig().getInt("mindLeapSpeedLevel", 3);
        Vector direction = player.getLocation().getDirection();
        // Adds lift and forces at least 0.4 upward before scaling. Looking level (y 0) gives 0.4,
        // then 0.6 after the 1.5 multiply; looking up at y 0.8 gives 1.1, then 1.65.
        direction.setY(Math.max(direction.getY() + 0.3, 0.4));
        direction.multiply(1.5);
        player.setVelocity(direction);

        // Speed lasts 60 ticks, three seconds at 20 ticks per second. The config value is the
        // zero-based amplifier, so the default 3 means Speed IV.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, speedLevel, false, false));

        new BukkitRunnable() {
            int ticks = 0;
            public void run() {
                // The trail runs each tick for at most 21 ticks (0 to 20) and stops on the first
                // tick the player is on the ground.
                if (ticks++ <= 20 && !player.isOnGround()) {
                    Location loc = player.getLocation();
                    // loc.add changes loc in place, so the END_ROD particles on the next line also
                    // spawn one block above the feet.
                    loc.getWorld().spawnParticle(Particle.WITCH, loc.add(0, 1, 0), 10, 0.3, 0.3, 0.3, 0.05);
                    loc.getWorld().spawnParticle(Particle.END_ROD, loc, 5, 0.2, 0.2, 0.2, 0.02);
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void startChargeVisual(Player player) {
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // This ends the task once the release branch has removed the charging flag, and
                // ends the charge when sneaking stopped with another item held or the player left.
                if (!chargingGust.getOrDefault(player.getUniqueId(), false) || !player.isSneaking()
                        || !player.isOnline()) {
                    chargingGust.remove(player.getUniqueId());
                    crouchStartTime.remove(player.getUniqueId());
                    cancel();
                    return;
                }

                // ticks counts charge ticks and drives the radius, spiral angle, sounds and
                // full-charge marker below.
                ticks++;

                // Swirling particles around player
                Location loc = player.getLocation().add(0, 1, 0);

                // Increasing radius as charge builds
                double radius = 0.5 + (ticks * 0.02);
                // The radius grows 0.02 per tick from 0.5 and reaches the 2.5 cap at tick 100.
                radius = Math.min(radius, 2.5);

                // Create spiraling particles
                double angle = ticks * 0.3;
                // Three particles sit 2π/3 apart and advance 0.3 radians each tick, which forms a
                // rotating three-arm spiral.
                for (int i = 0; i < 3; i++) {
                    double a = angle + (i * 2 * Math.PI / 3);
                    double x = Math.cos(a) * radius;
                    double z = Math.sin(a) * radius;

                    player.getWorld().spawnParticle(Particle.WITCH, loc.clone().add(x, 0, z), 1, 0, 0, 0, 0);
                }

                // Sound effects at intervals
                if (ticks == 20 || ticks == 40 || ticks == 60) {
                    // The pitch rises with the charge: 1.33 at tick 20, 1.67 at tick 40 and 2.0 at
                    // tick 60.
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.0f + (ticks / 60.0f));
                }

                // Maximum charge visual
                if (ticks >= 80) {
                    // From tick 80, which is four seconds and the charge at which releaseGust
                    // reaches full power, end-rod sparks mark a full charge.
                    player.getWorld().spawnParticle(Particle.END_ROD, loc, 5, 0.5, 0.5, 0.5, 0.05);
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void releaseGust(Player player, long chargeTime) {
        // For example, a 2000 ms charge gives power 0.5, radius 5.5, knockback 2.25, 25 burst
        // particles and 4 damage.
        double power = Math.min(chargeTime / 4000.0, 1.0); // Max power at 4 seconds
        double radius = 3.0 + (power * 5.0); // 3-8 block radius
        double knockbackStrength = 1.0 + (power * 2.5); // 1-3.5 knockback

        player.sendMessage("§d§lMindweaver Gust §7released! Power: §d" + String.format("%.0f%%", power * 100));
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f + (float)power, 0.8f);

        // Visual burst
        Location center = player.getLocation();
        // Particle count scales with power, up to 50 at full charge; each lands at a random point
        // in a disc of the gust radius, up to 2 blocks high.
        for (int i = 0; i < 50 * power; i++) {
            double angle = Math.random() * 2 * Math.PI;
            double r = Math.random() * radius;
            double x = Math.cos(angle) * r;
            double z = Math.sin(angle) * r;
            double y = Math.random() * 2;

            center.getWorld().spawnParticle(Particle.WITCH, center.clone().add(x, y, z), 1, 0, 0, 0, 0.1);
        }

        // Big central burst
        center.getWorld().spawnParticle(Particle.EXPLOSION, center.add(0, 1, 0), (int)(3 * power), 0.5, 0.5, 0.5, 0);

        // Damage and knockback nearby entities
        for (Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
            // The add above moved center up one block, so both the box search and the knockback
            // origin sit there. getNearbyEntities uses a box of half-size radius, so its corners
            // reach beyond radius.
            if (entity instanceof LivingEntity target && entity != player) {
                Vector knockback = target.getLocation().toVector().subtract(center.toVector()).normalize();
                knockback.multiply(knockbackStrength);
                // The vertical part is replaced after scaling, so the lift runs from 0.5 to 1.0
                // with power while the horizontal push follows knockbackStrength.
                knockback.setY(0.5 + (power * 0.5));

                target.setVelocity(knockback);
                // Damage runs from 2 at zero power to 6 at full power and is credited to the
                // caster.
                target.damage(2.0 + (power * 4.0), player);
            }
        }

        // Set cooldown based on power, between the configured minimum and maximum
        int minCooldown = plugin.getConfig().getInt("mindweaverGustMinCooldown", 15);
        int maxCooldown = plugin.getConfig().getInt("mindweaverGustMaxCooldown", 30);
        // The cooldown is interpolated linearly and truncated: with the defaults 15 and 30, power
        // 1.0 gives 30 and power 0.5 gives 22.
        int cooldown = (int)(minCooldown + (power * (maxCooldown - minCooldown)));

        plugin.getCooldownManager().setCooldown(player, "mindweaver_gust", cooldown);
    }
}
