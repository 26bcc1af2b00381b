/*
 * Handles right clicks with the frost scythe by filtering the interact event down to a main-hand
 * right click with an item the item manager reports as "frost_scythe". It then checks the shared
 * cooldown manager under "frost_wave". If that cooldown is still running, it only reports the
 * seconds left. Otherwise it runs the wave and records the configured cooldown afterwards.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Listener for the "frost_scythe" legendary. Right click: Frost Wave, which damages, slows and
 * freezes everything in front of the wielder.
 */
public class FrostScytheListener implements Listener {

    /**
     * Source of the item manager, the cooldown manager and the config values.
     */
    private final TelsaVex plugin;

    public FrostScytheListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"frost_scythe".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // The event can also arrive for the off hand, and only the main-hand copy goes on, so the
        // off-hand copy neither fires the wave nor reports a cooldown.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Right Click: Frost Wave
        if (cm.isOnCooldown(player, "frost_wave")) {
            // The seconds shown are rounded up by the cooldown manager, so 0.2 s left reads as 1.
            player.sendMessage("§eFrost Wave is on cooldown! §7(" +
                cm.getRemainingCooldown(player, "frost_wave") + "s)");
            return;
        }
        activateFrostWave(player);
        // The cooldown starts only after the wave has run, and a configured 0 or less leaves the
        // wave ready at once, since the manager needs more than 0 ms left.
        int cooldown = plugin.getConfig().getInt("frostWaveCooldown", 20);
        cm.setCooldown(player, "frost_wave", cooldown);
    }

    private void activateFrostWave(Player player) {
        player.sendMessage("§e§lFrost Wave §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 0.8f);

        double damage = plugin.getConfig().getDouble("frostWaveDamage", 6.0);
        // Config seconds to ticks: the default 4 gives 80 ticks.
        int duration = plugin.getConfig().getInt("frostWaveDuration", 4) * 20;

        // One block above the feet, used only as the origin of the particle line; the added offset
        // leaves the look direction unchanged.
        Location loc = player.getLocation().add(0, 1, 0);
        Vector direction = loc.getDirection();

        // The box reaches 6 blocks on each axis, so its corners lie about 10.4 blocks away, and
        // the wielder is not included.
        for (Entity entity : player.getNearbyEntities(6, 6, 6)) {
            if (entity instanceof LivingEntity target) {
                // The cone test of the Cutlass slashes: within about 72.5 degrees of the look
                // direction, feet to feet.
                Vector toTarget = target.getLocation().toVector()
                    .subtract(player.getLocation().toVector()).normalize();
                // Both vectors have unit length, so the dot product is the cosine: a target
                // straight ahead gives 1 and one directly to the side gives 0. A target standing
                // exactly at the wielder's feet normalizes to NaN, fails the test and is skipped.
                if (direction.dot(toTarget) > 0.3) {
                    // Passing the wielder makes the damage come from that player.
                    target.damage(damage, player);
                    // Amplifier 2 is Slowness III.
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 2));
                    // The freeze ticks are set, not added, so a second wave resets them instead of
                    // stacking.
                    target.setFreezeTicks(duration);
                    target.getWorld().spawnParticle(Particle.SNOWFLAKE, target.getLocation().add(0, 1, 0),
                        20, 0.3, 0.5, 0.3, 0.02);
                }
            }
        }

        // A fan of snowflakes in front of the wielder, one every half block out to 6 blocks.
        for (double d = 0.5; d <= 6.0; d += 0.5) {
            // Clones are needed because Location.add and Vector.multiply change their object in
            // place, which would drift loc and direction after each step.
            Location point = loc.clone().add(direction.clone().multiply(d));
            // The spread grows with distance, from 0.1 at d = 0.5 to 1.2 at 6. That gives 12
            // points of 5 particles each.
            player.getWorld().spawnParticle(Particle.SNOWFLAKE, point, 5, 0.2 * d, 0.2, 0.2 * d, 0);
        }
    }
}
