/*
 * Gives a main-hand weapon tagged with the legendary type "bone_blade" two right-click abilities
 * with no kill requirement: a plain right click performs Skeletal Leap and a sneaking one fires
 * Bone Cage, each under its own cooldown in the shared CooldownManager. Both are carried out by
 * self-cancelling BukkitRunnables. The leap sets velocity and trails particles until the player
 * lands. The cage sends a probe forward and, on reaching a living entity, calls trapInBoneCage,
 * which stuns the target and starts a second task that draws the cage and restores jumping when
 * the stun ends.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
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
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class BoneBladeListener implements Listener {

    private final TelsaVex plugin;

    public BoneBladeListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        
        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"bone_blade".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // The hand check keeps the off-hand copy of the event from firing an ability a second
        // time.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && 
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        CooldownManager cm = plugin.getCooldownManager();
        
        // Shift+Right Click: Bone Cage
        if (player.isSneaking()) {
            if (cm.isOnCooldown(player, "bone_cage")) {
                player.sendMessage("§eBone Cage is on cooldown! §7(" + 
                    cm.getRemainingCooldown(player, "bone_cage") + "s)");
                return;
            }
            activateBoneCage(player);
            int cooldown = plugin.getConfig().getInt("boneCageCooldown", 60);
            // Cooldowns start only after the ability has run, so a blocked attempt leaves the
            // remaining time unchanged.
            cm.setCooldown(player, "bone_cage", cooldown);
        }
        // Right Click: Skeletal Leap
        else {
            if (cm.isOnCooldown(player, "skeletal_leap")) {
                player.sendMessage("§eSkeletal Leap is on cooldown! §7(" + 
                    cm.getRemainingCooldown(player, "skeletal_leap") + "s)");
                return;
            }
            activateSkeletalLeap(player);
            int cooldown = plugin.getConfig().getInt("skeletalLeapCooldown", 30);
            cm.setCooldown(player, "skeletal_leap", cooldown);
        }
    }

    private void activateSkeletalLeap(Player player) {
        player.sendMessage("§e§lSkeletal Leap §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_SKELETON_HURT, 1.0f, 0.5f);
        
        // A multiplier on the look vector, so it scales launch speed rather than setting a
        // distance in blocks.
        double distance = plugin.getConfig().getDouble("skeletalLeapDistance", 1.5);
        
        // Dash forward
        Vector direction = player.getLocation().getDirection();
        // Raises the vertical part by 0.3, with a floor of 0.4: looking level (y 0) gives 0.4, and
        // looking up at y 0.5 gives 0.8. The vector is not renormalised, so the lift adds to its
        // length.
        direction.setY(Math.max(direction.getY() + 0.3, 0.4)); // Add upward velocity
        // With the default 1.5, a level look becomes roughly 1.5 horizontal and 0.6 upward.
        direction.multiply(distance);
        player.setVelocity(direction);
        
        // Lasts 60 ticks (three seconds) at amplifier 2, which is Speed III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 2, false, false));
        // Bone particles
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // Draws bone dust each tick until the player is on the ground or 21 runs have
                // drawn (ticks 0 to 20), whichever comes first.
                if (ticks++ > 20 || player.isOnGround()) {
                    cancel();
                } else {
                    Location loc = player.getLocation();
                    loc.getWorld().spawnParticle(Particle.BLOCK, loc, 
                        10, 0.3, 0.1, 0.3, 0, Material.BONE_BLOCK.createBlockData());
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void activateBoneCage(Player player) {
        player.sendMessage("§e§lBone Cage §7activated!");
        player.playSound(player.getLocation(), Sound.ENTITY_SKELETON_AMBIENT, 1.0f, 0.5f);
        
        int length = plugin.getConfig().getInt("boneCageLength", 10);
        // Seconds times 20 gives game ticks, so the default 4 means 80 ticks.
        int stunDuration = plugin.getConfig().getInt("boneCageStunDuration", 4) * 20;
        
        Location start = player.getEyeLocation();
        // Scaled to 1.5, so two steps move 3 blocks per tick. The default length 10 allows 4
        // runs, reaching up to 12 blocks.
        Vector direction = start.getDirection().normalize().multiply(1.5);
        
        new BukkitRunnable() {
            // Cloned so start stays at the eyes while the probe advances.
            Location current = start.clone();
            int ticks = 0;
            
            @Override
            public void run() {
                if (ticks++ * 3 >= length) {
                    cancel();
                    return;
                }
                
                for (int i = 0; i < 2; i++) {
                    current.add(direction);
                    current.getWorld().spawnParticle(Particle.BLOCK, current, 5, 0.2, 0.2, 0.2, 0, Material.BONE_BLOCK.createBlockData());
                    current.getWorld().spawnParticle(Particle.CRIT, current, 3, 0.1, 0.1, 0.1, 0);
                    
                    // Check for entities
                    for (Entity entity : current.getWorld().getNearbyEntities(current, 1.5, 1.5, 1.5)) {
                        // The first living entity other than the caster within 1.5 blocks on each
                        // axis of a step is caged, and the probe ends.
                        if (entity instanceof LivingEntity target && entity != player) {
                            trapInBoneCage(target, stunDuration);
                            cancel();
                            return;
                        }
                    }
                    
                    // Hit block
                    if (current.getBlock().getType().isSolid()) {
                        // A solid block stops the probe with a larger burst; because the entity
                        // check runs first, an entity in front of the wall is still caught.
                        current.getWorld().spawnParticle(Particle.BLOCK, current, 20, 0.3, 0.3, 0.3, 0, Material.BONE_BLOCK.createBlockData());
                        cancel();
                        return;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * duration is in game ticks. The potion effects last that long regardless of the visual task
     * below, which gives the jump strength back as it ends.
     */
    private void trapInBoneCage(LivingEntity target, int duration) {
        Location loc = target.getLocation();
        World world = loc.getWorld();
        
        // Create bone cage structure
        world.playSound(loc, Sound.BLOCK_BONE_BLOCK_PLACE, 1.0f, 0.5f);
        
        // Prevent movement
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 100, false, false));
        // Jump boost has no negative level, so jumping is stopped by taking the jump strength away
        // until the cage breaks. A cage still on the target is replaced rather than added twice.
        AttributeInstance jump = target.getAttribute(Attribute.GENERIC_JUMP_STRENGTH);
        // MULTIPLY_SCALAR_1 multiplies by 1 plus the amount, so -1 scales jump strength to zero.
        AttributeModifier noJump = new AttributeModifier(new NamespacedKey(plugin, "bone_cage"), -1,
                AttributeModifier.Operation.MULTIPLY_SCALAR_1);
        // addTransientModifier rejects a modifier whose key is already applied, so any earlier one
        // is removed first.
        jump.removeModifier(noJump);
        jump.addTransientModifier(noJump);
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, duration, 0, false, false));
        
        if (target instanceof Player targetPlayer) {
            targetPlayer.sendMessage("§c§lYou've been trapped in a Bone Cage!");
        }
        
        // Visual cage effect
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // The counter advances once per run, every 5 game ticks. The break burst plays on
                // the run where runs times 5 reaches duration, as the stun ends.
                if (ticks++ * 5 >= duration) {
                    // With the default 80 ticks, runs 0 to 15 draw bars over 75 ticks, and run 16,
                    // at 80 ticks, restores jumping and plays the break.
                    jump.removeModifier(noJump);
                    world.playSound(target.getLocation(), Sound.BLOCK_BONE_BLOCK_BREAK, 1.0f, 1.0f);
                    world.spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0), 
                        30, 0.5, 1, 0.5, 0, Material.BONE_BLOCK.createBlockData());
                    cancel();
                    return;
                }
                
                // Draw bone bars around
                Location center = target.getLocation().add(0, 1, 0);
                // Eight bars spaced 45 degrees apart on a circle of radius 1.2 blocks around the
                // target.
                for (int i = 0; i < 8; i++) {
                    double angle = i * (Math.PI / 4);
                    double x = Math.cos(angle) * 1.2;
                    double z = Math.sin(angle) * 1.2;
                    
                    for (double y = 0; y < 2.5; y += 0.5) {
                        // y takes 0, 0.5, 1, 1.5 and 2, and with the -1 offset from the raised
                        // centre each bar spans from the target's feet to 2 blocks above: five
                        // particles per bar, 40 per run.
                        Location barLoc = center.clone().add(x, y - 1, z);
                        world.spawnParticle(Particle.BLOCK, barLoc, 1, 0, 0, 0, 0, Material.BONE_BLOCK.createBlockData());
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }
}
