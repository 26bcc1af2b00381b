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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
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
 * Implements the Earth Gauntlet's two abilities:
 *
 * - Mudslide (shift + R click): Launches a mud projectile that coats the first
 *   entity it hits in mud for the configured duration, applying Slowness III.
 *   While the target is mudded, a right click (without shift) pulls it toward
 *   the wielder.
 *
 * - Meteor Strike (R click, charged): Charges the next hit with the gauntlet.
 *   That hit deals bonus damage, knocks the target up and back, and applies
 *   Nausea and Slowness.
 */
public class EarthGauntletListener implements Listener {

    /**
     * Owning plugin; it supplies the item manager, cooldown manager, config and scheduler.
     */
    private final TelsaVex plugin;

    /** UUID -> whether the Meteor Strike is charged for this player. */
    private final Map<UUID, Boolean> meteorStrikeCharged = new HashMap<>();
    /** UUID -> target currently muddied by this wielder. */
    private final Map<UUID, LivingEntity> muddedTargets = new HashMap<>();

    public EarthGauntletListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    // =========================================================================
    // Ability Activation
    // =========================================================================

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(item)) return;
        if (!"earth_gauntlet".equals(plugin.getItemManager().getLegendaryType(item))) return;
        // Drops the off-hand copy of the interact event so one click acts once.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // If player has a muddied target, right-click (without shift) = Pull
        if (muddedTargets.containsKey(player.getUniqueId()) && !player.isSneaking()) {
            // While a target is mudded, a plain right click pulls instead of charging Meteor
            // Strike. Sneaking still reaches Mudslide. No cooldown is used.
            pullMuddedTarget(player);
            return;
        }

        if (player.isSneaking()) {
            // Shift + right click = Mudslide ability
            if (cm.isOnCooldown(player, "mudslide")) {
                player.sendMessage("§eMudslide is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "mudslide") + "s)");
                return;
            }
            activateMudslide(player);
            int cooldown = plugin.getConfig().getInt("mudslideCooldown", 45);
            cm.setCooldown(player, "mudslide", cooldown);
        } else {
            // Regular right click = Charge Meteor Strike
            if (cm.isOnCooldown(player, "meteor_strike")) {
                player.sendMessage("§6Meteor Strike is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "meteor_strike") + "s)");
                return;
            }
            // The charge never expires. It stays until the next gauntlet hit, and the cooldown
            // below starts now, not on that hit.
            meteorStrikeCharged.put(player.getUniqueId(), true);
            player.sendMessage("§6§lMeteor Strike §7charged! Your next punch will be empowered!");
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.5f, 1.5f);

            int cooldown = plugin.getConfig().getInt("meteorStrikeCooldown", 30);
            cm.setCooldown(player, "meteor_strike", cooldown);
        }
    }

    /**
     * Handles the charged Meteor Strike hit.
     * When the charged player attacks, the target gets knocked up and flung back
     * and takes bonus damage based on the configured value.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only direct hits by a player qualify. Projectiles a player shot never use the charge.
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        // The charge is kept if the player hits with another item, and is used on the next
        // gauntlet hit.
        if (!plugin.getItemManager().isLegendaryWeapon(item)) return;
        if (!"earth_gauntlet".equals(plugin.getItemManager().getLegendaryType(item))) return;

        // Check for charged Meteor Strike
        if (!meteorStrikeCharged.getOrDefault(player.getUniqueId(), false)) return;

        // Consume the charge
        meteorStrikeCharged.remove(player.getUniqueId());

        // Apply bonus damage and launch the target into the air
        double bonusDamage = plugin.getConfig().getDouble("meteorStrikeDamage", 8.0);
        // The bonus (default 8.0) is added to whatever damage the event already carries.
        event.setDamage(event.getDamage() + bonusDamage);

        // Launch the target upward and back
        Vector knockback = target.getLocation().toVector()
            .subtract(player.getLocation().toVector())
            .normalize()
            .multiply(2.5);
        // Horizontal push of length 2.5 away from the wielder. The vertical part is replaced with
        // a fixed 0.8.
        knockback.setY(0.8);
        target.setVelocity(knockback);

        // Effects on the target
        target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 100, 0));
        // Nausea for 100 ticks (5 s) is set on the line above. This is Slowness II for 60 ticks (3
        // s).
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));

        // Visual and sound effects
        target.getWorld().spawnParticle(Particle.EXPLOSION, target.getLocation().add(0, 1, 0), 1, 0, 0, 0, 0);
        target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0), 30,
            0.5, 0.5, 0.5, 0.0, Material.DIRT.createBlockData());
        player.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1.0f, 0.8f);
        player.sendMessage("§6§lMeteor Strike §7hit!");
    }

    // =========================================================================
    // Ability Implementations
    // =========================================================================

    private void activateMudslide(Player player) {
        player.sendMessage("§e§lMudslide §7activated!");
        player.playSound(player.getLocation(), Sound.BLOCK_MUD_PLACE, 1.0f, 0.8f);

        // Default 4 seconds gives 80 ticks, used both for the Slowness and for how long the pull
        // stays available.
        int duration = plugin.getConfig().getInt("mudslideDuration", 4) * 20;
        Location start = player.getEyeLocation();
        // The unit look vector is jittered by up to 0.15 sideways and 0.05 vertically, then
        // normalized again.
        Vector direction = start.getDirection().normalize();

        // Slight random deviation of the launch direction
        direction.add(new Vector((Math.random() - 0.5) * 0.3, (Math.random() - 0.5) * 0.1, (Math.random() - 0.5) * 0.3)).normalize();

        new BukkitRunnable() {
            Location current = start.clone();
            int ticks = 0;
            // Each run moves two steps of about 1.2 blocks. The wobble makes the step length
            // change slightly.
            final double speed = 1.2; // distance per step, two steps per tick

            @Override
            public void run() {
                // Runs with ticks 0..60 move the shot, so at most 61 runs of two steps each,
                // roughly 146 blocks, unless something is hit first.
                if (ticks++ > 60) { cancel(); return; }

                // Sinusoidal wobble during flight
                Vector wobble = direction.clone();
                wobble.add(new Vector(
                    Math.sin(ticks * 0.3) * 0.1,
                    Math.cos(ticks * 0.2) * 0.05,
                    Math.cos(ticks * 0.3) * 0.1
                ));

                // Step the projectile forward, checking for entity hit each step
                for (int i = 0; i < 2; i++) {
                    // Only the clone is moved, so start stays at the eye location.
                    current.add(wobble.clone().multiply(speed));
                    current.getWorld().spawnParticle(Particle.BLOCK, current, 5,
                        0.2, 0.2, 0.2, 0.0, Material.MUD.createBlockData());
                    current.getWorld().spawnParticle(Particle.DRIPPING_DRIPSTONE_WATER,
                        current, 2, 0.1, 0.1, 0.1, 0.0);

                    // Check for entity hit
                    for (Entity entity : current.getWorld().getNearbyEntities(current, 1.2, 1.2, 1.2)) {
                        // Without this check the first step, 1.2 blocks from the eyes, would find
                        // the wielder in its 1.2 box and mud them.
                        if (entity instanceof LivingEntity target && entity != player) {
                            applyMuddedDebuff(player, target, duration);
                            // cancel() only stops future runs. The return also stops the rest of
                            // this run's steps.
                            cancel();
                            return;
                        }
                    }

                    // Block collision
                    if (current.getBlock().getType().isSolid()) {
                        // Entities are checked before blocks in each step, so a target touching a
                        // wall is hit before the mud stops.
                        current.getWorld().spawnParticle(Particle.BLOCK, current, 30,
                            0.5, 0.5, 0.5, 0.0, Material.MUD.createBlockData());
                        cancel();
                        return;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Applies the Mudded debuff: Slowness III for the configured duration.
     * The muddied target is added to the muddedTargets map so the wielder can pull them.
     */
    private void applyMuddedDebuff(Player player, LivingEntity target, int duration) {
        // Each wielder holds one mudded target, and a new hit replaces the old one.
        muddedTargets.put(player.getUniqueId(), target);
        // Amplifier 2 is Slowness III.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 2));

        // Mud coating visual
        target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0), 30,
            0.5, 1.0, 0.5, 0.0, Material.MUD.createBlockData());

        // Notify the target
        if (target instanceof Player targetPlayer) {
            targetPlayer.sendMessage("§e§lYou've been mudded! §7The Earth Gauntlet wielder can pull you!");
        }
        player.sendMessage("§e§lMudslide hit! §7Press offhand to pull the target, or wait for the debuff to wear off.");

        // Clear muddied target after debuff expires
        new BukkitRunnable() {
            @Override
            public void run() {
                // Identity check so this timer does not clear a different target set by a later
                // Mudslide.
                if (muddedTargets.get(player.getUniqueId()) == target) {
                    muddedTargets.remove(player.getUniqueId());
                }
            }
        }.runTaskLater(plugin, duration);
    }

    /**
     * Pull the muddied target toward the wielder.
     * Called when the wielder right-clicks while a target is muddied.
     */
    private void pullMuddedTarget(Player player) {
        // Removed before the checks, so each muddying allows one pull, and a dead target is simply
        // dropped.
        LivingEntity target = muddedTargets.remove(player.getUniqueId());
        if (target == null || target.isDead()) return;

        player.sendMessage("§e§lPulled §7the mudded target!");
        player.playSound(player.getLocation(), Sound.ENTITY_FISHING_BOBBER_RETRIEVE, 1.0f, 0.8f);

        // Pull the target toward the wielder
        Vector pull = player.getLocation().toVector()
            .subtract(target.getLocation().toVector())
            .normalize()
            .multiply(2.0);
        // Pull of length 2.0 toward the wielder, with a fixed 0.5 lift.
        pull.setY(0.5);
        target.setVelocity(pull);

        // Tether visual: line of mud particles from target to player
        Location start = target.getLocation().add(0, 1, 0);
        Location end = player.getLocation().add(0, 1, 0);
        Vector dir = end.toVector().subtract(start.toVector()).normalize();
        // One point every 0.5 blocks. A 6-block gap draws 12 points. start is only cloned, so the
        // distance stays fixed during the loop.
        for (double d = 0; d < start.distance(end); d += 0.5) {
            Location point = start.clone().add(dir.clone().multiply(d));
            point.getWorld().spawnParticle(Particle.BLOCK, point, 2, 0.1, 0.1, 0.1, 0.0,
                Material.MUD.createBlockData());
        }
    }
}
