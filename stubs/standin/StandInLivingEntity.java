// Stand-in server: a living entity with health, absorption, potion effects, damage events and death.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    /**
     * Every living entity here has the same fixed maximum of 20, whatever its type or attributes;
     * on a real server it comes from the max-health attribute.
     */
    private static final double MAX_HEALTH = 20;

    private double health = MAX_HEALTH;
    private double absorption;
    private Player killer;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, StandInAttributeInstance> attributes = new EnumMap<>(Attribute.class);

    public StandInLivingEntity(StandInWorld world, EntityType type, Location location) {
        super(world, type, location);
    }

    protected StandInLivingEntity(StandInWorld world, EntityType type, Location location, UUID uuid) {
        super(world, type, location, uuid);
    }

    @Override
    protected double width() {
        return 0.6;
    }

    @Override
    protected double height() {
        return 1.8;
    }

    @Override
    protected void tick() {
        super.tick();
        for (PotionEffect effect : new ArrayList<>(effects.values())) {
            int left = effect.getDuration();
            if (left < 0) {
                continue; // infinite
            }
            if (left <= 1) {
                removePotionEffect(effect.getType());
            } else {
                effects.put(effect.getType(), effect.withDuration(left - 1));
            }
        }
    }

    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    @Override
    public void damage(double amount) {
        // No damage event is fired for damage without a source, whereas a real server raises an
        // EntityDamageEvent for it.
        applyDamage(amount);
    }

    // With a source: EntityDamageByEntityEvent first, then the event's damage unless it was cancelled.
    @Override
    public void damage(double amount, Entity source) {
        if (isDead()) {
            return;
        }
        if (source != null) {
            DamageCause cause = source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, cause, amount);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            amount = event.getDamage();
            if (source instanceof Player player) {
                killer = player;
            } else if (source instanceof Projectile projectile && projectile.getShooter() instanceof Player player) {
                killer = player;
            }
        }
        applyDamage(amount);
    }

    // Absorption takes the damage first; at zero health the entity dies.
    protected void applyDamage(double amount) {
        if (isDead() || amount <= 0) {
            return;
        }
        double absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0, health - (amount - absorbed));
        if (health <= 0) {
            die();
        }
    }

    private void die() {
        List<ItemStack> drops = new ArrayList<>(takeDrops());
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, drops));
        List<String> parts = new ArrayList<>();
        for (ItemStack drop : drops) {
            parts.add(drop.getType() + " x" + drop.getAmount());
        }
        server().print("#" + getEntityId() + " " + getType() + " died, drops: "
                + (parts.isEmpty() ? "none" : String.join(", ", parts)));
        afterDeath();
    }

    /** What the entity drops when it dies; mobs in the stand-in drop nothing of their own. */
    protected List<ItemStack> takeDrops() {
        return List.of();
    }

    /** A dead mob is removed from its world. */
    protected void afterDeath() {
        remove();
    }

    // Back to full health with no effects, as after a respawn.
    protected void restore() {
        health = MAX_HEALTH;
        absorption = 0;
        effects.clear();
        setFireTicks(0);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > MAX_HEALTH) {
            throw new IllegalArgumentException("Health must be between 0 and " + MAX_HEALTH + "(" + health + ")");
        }
        boolean wasDead = isDead();
        this.health = health;
        if (health == 0 && !wasDead) {
            die();
        }
    }

    @Override
    public double getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public void setAbsorptionAmount(double amount) {
        // A negative amount is clamped to 0 here, where a real server refuses it with an
        // IllegalArgumentException.
        absorption = Math.max(0, amount);
    }

    @Override
    @Deprecated
    public double getMaxHealth() {
        return MAX_HEALTH;
    }

    @Override
    public double getEyeHeight() {
        return height() * 0.85;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    // Walks the look direction from the eyes to the first block that is not see-through.
    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.02);
        Location at = eye.clone();
        Block block = at.getBlock();
        int steps = Math.min(maxDistance, 120) * 50;
        for (int i = 0; i < steps; i++) {
            Material type = block.getType();
            if (transparent == null ? !type.isAir() : !transparent.contains(type)) {
                return block;
            }
            at.add(step);
            block = at.getBlock();
        }
        return block;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    // The stand-in has no damage immunity, so there is nothing to reset.
    @Override
    public void setNoDamageTicks(int ticks) {
    }

    // Jump strength, the only attribute here, starts at 0.42 for every living entity.
    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new StandInAttributeInstance(0.42));
    }

    // As on a real server, a stronger or (at the same level) longer effect replaces the current one.
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && lasts(effect) > lasts(old)) {
            effects.put(effect.getType(), effect);
            if (effect.getType() == PotionEffectType.ABSORPTION) {
                absorption = Math.max(absorption, 4 * (effect.getAmplifier() + 1));
            }
        }
        return true;
    }

    private static long lasts(PotionEffect effect) {
        return effect.getDuration() < 0 ? Long.MAX_VALUE : effect.getDuration();
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null && type == PotionEffectType.ABSORPTION) {
            absorption = 0;
        }
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    // The projectile starts at the eyes, moving along the look direction, and remembers its shooter.
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        Location eye = getEyeLocation();
        T launched = getWorld().spawn(eye, projectile);
        double speed = launched instanceof StandInArrow ? 3.0 : 1.0;
        launched.setVelocity(eye.getDirection().multiply(speed));
        launched.setShooter(this);
        return launched;
    }
}
