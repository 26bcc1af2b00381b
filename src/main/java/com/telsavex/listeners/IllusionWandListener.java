/*
 * Turns the legendary "illusion_wand" item into a disguise tool. Killing a non-player mob while
 * holding the wand in the main hand records that mob's type in the item's persistent data and
 * lore. Right-clicking then applies a timed, invisible disguise with potion effects for that mob,
 * and right-clicking again while disguised fires that mob's ability. Three maps keyed by player
 * UUID hold the shared disguise state: the mob type, the seconds left, and the repeating countdown
 * task. removeDisguise clears all three, cancels the task, strips the effects and starts the
 * 30-second disguise cooldown; it runs on sneak-left-click, timeout, damage, quit and the creeper
 * ability.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.EvokerFangs;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LargeFireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class IllusionWandListener implements Listener {

    private final TelsaVex plugin;
    /**
     * Persistent-data key holding the EntityType enum name as a string; onEntityDeath writes it
     * and onPlayerInteract reads it back with EntityType.valueOf.
     */
    private final NamespacedKey STORED_MOB_KEY;
    /**
     * A UUID being present here is what marks a player as disguised; every handler tests
     * containsKey on this map, not the other two.
     */
    private final Map<UUID, EntityType> disguisedPlayers;
    /**
     * One countdown task per disguised player, kept so removeDisguise can cancel it when the
     * disguise ends early.
     */
    private final Map<UUID, BukkitRunnable> disguiseTasks;
    private final Map<UUID, Integer> disguiseTimeLeft; // Time remaining in seconds
    /**
     * Also the denominator of the action-bar progress bar. The 1200-tick potion durations equal 60
     * s at 20 ticks per second but are written separately, so changing this alone leaves the
     * effects at 60 s.
     */
    private static final int MAX_DISGUISE_TIME = 60; // 60 seconds

    public IllusionWandListener(TelsaVex plugin) {
        this.plugin = plugin;
        this.STORED_MOB_KEY = new NamespacedKey(plugin, "stored_mob");
        this.disguisedPlayers = new HashMap<>();
        this.disguiseTasks = new HashMap<>();
        this.disguiseTimeLeft = new HashMap<>();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) {
            return;
        }

        if (!"illusion_wand".equals(plugin.getItemManager().getLegendaryType(mainHand))) {
            return;
        }

        // Only main hand
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        
        // Check for Sneak + Left Click (Remove Disguise)
        if (player.isSneaking() && (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)) {
            if (disguisedPlayers.containsKey(player.getUniqueId())) {
                removeDisguise(player);
            }
            return;
        }

        // Right click: apply stored mob.
        // If disguised: right click uses the mob ability.
        
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Cancelling the right click keeps it from also using the clicked block or the held
            // item's normal action.
            event.setCancelled(true);

            if (disguisedPlayers.containsKey(player.getUniqueId())) {
                // Already disguised, use mob ability
                EntityType mobType = disguisedPlayers.get(player.getUniqueId());
                useMobAbility(player, mobType);
            } else {
                // Not disguised, apply stored mob
                ItemMeta meta = mainHand.getItemMeta();
                // A wand that has never been used for a kill has no entry. valueOf throws
                // IllegalArgumentException when the stored name is not an EntityType constant,
                // which the catch below reports.
                if (meta.getPersistentDataContainer().has(STORED_MOB_KEY, PersistentDataType.STRING)) {
                    String mobTypeStr = meta.getPersistentDataContainer().get(STORED_MOB_KEY,
                            PersistentDataType.STRING);
                    try {
                        EntityType mobType = EntityType.valueOf(mobTypeStr);
                        applyDisguise(player, mobType);
                    } catch (IllegalArgumentException e) {
                        player.sendMessage(Component.text("No valid mob stored!", NamedTextColor.RED));
                    }
                } else {
                    player.sendMessage(Component.text("No mob stored! Kill a mob to store it.", NamedTextColor.RED));
                }
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // getKiller is non-null only when a player is credited with the kill, so mobs killed by
        // other means are ignored.
        Player killer = entity.getKiller();

        if (killer == null)
            return;
        if (entity instanceof Player)
            return; // Don't store players

        // Only the item in the main hand at the moment of death counts, not the item used for the
        // killing blow.
        ItemStack mainHand = killer.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand))
            return;
        if (!"illusion_wand".equals(plugin.getItemManager().getLegendaryType(mainHand)))
            return;

        ItemMeta meta = mainHand.getItemMeta();

        // Store mob type
        meta.getPersistentDataContainer().set(STORED_MOB_KEY, PersistentDataType.STRING,
                entity.getType().name());

        // Update lore
        List<Component> lore = meta.lore();
        if (lore == null)
            lore = new ArrayList<>();

        // Remove old stored mob line if exists, and the blank line added before it
        if (lore.removeIf(line -> {
            String plain = PlainTextComponentSerializer.plainText()
                    .serialize(line);
            return plain.contains("Stored:");
        }))
            lore.remove(lore.size() - 1);

        lore.add(Component.text(""));
        lore.add(Component.text("Stored: ", NamedTextColor.GRAY)
                .append(Component.text(formatMobName(entity.getType()), NamedTextColor.LIGHT_PURPLE)));

        meta.lore(lore);
        // getItemMeta returns a copy, so neither the stored key nor the new lore reaches the wand
        // without writing the meta back.
        mainHand.setItemMeta(meta);

        killer.sendMessage(Component.text("Stored mob: ", NamedTextColor.LIGHT_PURPLE)
                .append(Component.text(formatMobName(entity.getType()), NamedTextColor.WHITE)));
        killer.playSound(killer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.5f);
    }

    private void applyDisguise(Player player, EntityType mobType) {
        CooldownManager cm = plugin.getCooldownManager();
        // The cooldown is started in removeDisguise, so any disguise ending blocks a new one for
        // 30 s.
        if (cm.isOnCooldown(player, "illusion_disguise")) {
            player.sendMessage(Component.text("Disguise on cooldown! ", NamedTextColor.RED)
                    .append(Component.text("(" + cm.getRemainingCooldown(player, "illusion_disguise") + "s)",
                            NamedTextColor.GRAY)));
            return;
        }

        // Set disguised state
        disguisedPlayers.put(player.getUniqueId(), mobType);
        disguiseTimeLeft.put(player.getUniqueId(), MAX_DISGUISE_TIME);

        // Hide the player for the disguise duration
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1200, 0, false, false));

        player.sendMessage(Component.text("Disguised as: ", NamedTextColor.LIGHT_PURPLE)
                .append(Component.text(formatMobName(mobType), NamedTextColor.WHITE).decoration(TextDecoration.BOLD,
                        true)));
        player.playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1.0f, 1.0f);

        // Apply mob-specific effects
        applyMobEffects(player, mobType);

        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (!disguisedPlayers.containsKey(player.getUniqueId()) || !player.isOnline()) {
                    cancel();
                    return;
                }

                // The first run happens at delay 0 and decrements right away, so the bar first
                // shows 59s. After the 60th run the value reaches 0 and the disguise ends.
                int timeLeft = disguiseTimeLeft.getOrDefault(player.getUniqueId(), 0);
                timeLeft--;
                disguiseTimeLeft.put(player.getUniqueId(), timeLeft);

                String mobName = formatMobName(disguisedPlayers.get(player.getUniqueId()));
                // Create simple progress bar
                int bars = (int) ((timeLeft / (double) MAX_DISGUISE_TIME) * 20);
                StringBuilder barStr = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    barStr.append(i < bars ? "§a|" : "§7|");
                }

                player.sendActionBar(Component.text(
                        "§d" + mobName + " §7[" + barStr + "§7] §f" + timeLeft + "s"));

                // removeDisguise already cancels this same task through disguiseTasks; calling
                // cancel here as well stops the timer regardless.
                if (timeLeft <= 0) {
                    removeDisguise(player);
                    cancel();
                }
            }
        };
        // Period 20 ticks makes each run one second. Bukkit runs even a zero-delay timer on a
        // later tick, so the map entry below is in place before the first run.
        task.runTaskTimer(plugin, 0L, 20L);
        disguiseTasks.put(player.getUniqueId(), task);
    }

    private void applyMobEffects(Player player, EntityType mobType) {
        int duration = 1200; // 60s matches disguise

        switch (mobType) {
            case SPIDER:
            case CAVE_SPIDER:
                player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 0, false, false));
                break;

            case ENDERMAN:
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1, false, false));
                break;

            case BLAZE:
                player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, duration, 0, false, false));
                break;

            case PHANTOM:
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, duration, 0, false, false));
                break;

            case WITHER_SKELETON:
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 0, false, false));
                break;

            case IRON_GOLEM:
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration, 1, false, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 0, false, false));
                break;

            case ZOMBIE:
            case DROWNED:
            case HUSK:
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 0, false, false));
                break;

            case SKELETON:
            case STRAY:
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 0, false, false));
                break;

            case CREEPER:
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1, false, false));
                break;

            case WITHER:
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 1, false, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration, 0, false, false));
                break;

            default:
                break;
        }
    }

    /**
     * Called from several paths, including the task itself and the creeper ability. Every map
     * removal tolerates a missing entry, so a repeated call does no harm to the state.
     */
    private void removeDisguise(Player player) {
        disguisedPlayers.remove(player.getUniqueId());
        disguiseTimeLeft.remove(player.getUniqueId());

        // Null when no task was recorded for the player.
        BukkitRunnable task = disguiseTasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }

        player.sendMessage(Component.text("Disguise removed.", NamedTextColor.GRAY));
        player.playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_MIRROR_MOVE, 1.0f, 1.0f);

        // Removes invisibility and each effect type applyMobEffects can grant, whatever their
        // source, so an effect the player had from elsewhere is lost as well.
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.SLOWNESS);

        CooldownManager cm = plugin.getCooldownManager();
        // The disguise cooldown starts whenever a disguise ends through this method, quitting
        // included.
        cm.setCooldown(player, "illusion_disguise", 30);
        // An empty component clears the countdown bar, which would otherwise stay on screen until
        // it fades.
        player.sendActionBar(Component.empty());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The disguise ends as it does anywhere else, so its effects don't stay on the player
        // and its cooldown is set.
        if (disguisedPlayers.containsKey(player.getUniqueId())) {
            removeDisguise(player);
        }
    }

    /**
     * Any damage dealt by an entity ends the disguise, including hits from projectiles. The event
     * is not cancelled, so the hit still lands. The player sees "Disguise removed." before this
     * message.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player player) {
            // If disguised, break disguise when hit
            if (disguisedPlayers.containsKey(player.getUniqueId())) {
                removeDisguise(player);
                player.sendMessage(Component.text("Disguise broken by damage!", NamedTextColor.RED));
            }
        }
    }

    /**
     * Use mob-specific ability
     */
    private void useMobAbility(Player player, EntityType mobType) {
        // Uses a key separate from the disguise cooldown, so ability use does not delay the next
        // disguise.
        CooldownManager cm = plugin.getCooldownManager();
        if (cm.isOnCooldown(player, "illusion_ability")) {
            player.sendMessage(Component.text("Ability on cooldown! ", NamedTextColor.RED)
                    .append(Component.text("(" + cm.getRemainingCooldown(player, "illusion_ability") + "s)",
                            NamedTextColor.GRAY)));
            return;
        }

        switch (mobType) {
            case ENDERMAN:
                // Teleport forward
                player.sendMessage(Component.text("Enderman Teleport!", NamedTextColor.DARK_PURPLE).decoration(TextDecoration.BOLD, true));
                // A null transparent set treats only air as see-through. The target is the air
                // block above the first solid block within 50, and the teleport is skipped when
                // there is no such block or that block is occupied.
                Block aimed = player.getTargetBlock(null, 50);
                Location target = aimed.getLocation().add(0, 1, 0);
                if (!aimed.getType().isAir() && target.getBlock().getType().isAir()) {
                    player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation(), 30, 0.5, 1, 0.5, 0.3);
                    player.teleport(target);
                    player.getWorld().spawnParticle(Particle.PORTAL, target, 30, 0.5, 1, 0.5, 0.3);
                    player.playSound(target, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                }
                break;

            case BLAZE:
                // Shoot fireballs
                player.sendMessage(Component.text("Blaze Fireball!", NamedTextColor.GOLD).decoration(TextDecoration.BOLD, true));
                // launchProjectile spawns the fireball at the player, heading where they look,
                // with the player as its shooter.
                player.launchProjectile(Fireball.class);
                break;

            case SKELETON:
            case STRAY:
                // Multi-arrow shot
                player.sendMessage(Component.text("Arrow Volley!", NamedTextColor.GRAY).decoration(TextDecoration.BOLD, true));
                // Each arrow's velocity is replaced by twice the unit look vector, and its damage
                // is set to 6.0.
                for (int i = 0; i < 5; i++) {
                    Arrow arrow = player.launchProjectile(Arrow.class);
                    arrow.setVelocity(player.getLocation().getDirection().multiply(2));
                    arrow.setDamage(6.0);
                }
                break;

            case CREEPER:
                // Explode and remove disguise
                player.sendMessage(Component.text("Creeper Explosion!", NamedTextColor.GREEN).decoration(TextDecoration.BOLD, true));
                // Power 3.0 with setFire and breakBlocks both false, so the blast damages entities
                // but sets no fire and breaks no blocks. The player is passed as its source.
                player.getWorld().createExplosion(player.getLocation(), 3.0f, false, false, player);
                // Ending the disguise here starts the 30 s disguise cooldown. Because this is a
                // break, the 15 s ability cooldown below is set too.
                removeDisguise(player);
                break;

            case WITHER:
                // Wither skull
                player.sendMessage(Component.text("Wither Skull!", NamedTextColor.DARK_GRAY).decoration(TextDecoration.BOLD, true));
                WitherSkull skull = player.launchProjectile(WitherSkull.class);
                skull.setCharged(true);
                break;

            case GHAST:
                // Large fireball
                player.sendMessage(Component.text("Ghast Fireball!", NamedTextColor.WHITE).decoration(TextDecoration.BOLD, true));
                player.launchProjectile(LargeFireball.class);
                break;

            case EVOKER:
                // Summon evoker fangs
                player.sendMessage(Component.text("Evoker Fangs!", NamedTextColor.GRAY).decoration(TextDecoration.BOLD, true));
                Location loc = player.getLocation();
                for (int i = 0; i < 8; i++) {
                    // getDirection includes pitch, so the fangs follow the look line, also upward
                    // or downward. i = 0 places the first 1 block ahead and i = 7 places the last
                    // 8 blocks ahead.
                    Location fangLoc = loc.clone().add(loc.getDirection().multiply(i + 1));
                    fangLoc.getWorld().spawn(fangLoc, EvokerFangs.class);
                }
                break;

            default:
                // Returning here skips the ability cooldown for mobs without an ability.
                player.sendMessage(Component.text("This mob has no special ability.", NamedTextColor.GRAY));
                // Don't set cooldown if no ability
                return;
        }

        // Small cooldown for ability use
        cm.setCooldown(player, "illusion_ability", 15);
    }

    /**
     * Turns an enum constant into title case. Example: WITHER_SKELETON becomes "wither skeleton",
     * then "Wither Skeleton " after the loop, and trim drops the trailing space.
     */
    private String formatMobName(EntityType type) {
        String name = type.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
        }
        return result.toString().trim();
    }
}
