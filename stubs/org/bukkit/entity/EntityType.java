// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.entity;

// Mobs that have no interface of their own in the stand-in use LivingEntity as their class.
public enum EntityType {
    ARMOR_STAND(ArmorStand.class),
    ARROW(Arrow.class),
    BLAZE(LivingEntity.class),
    CAVE_SPIDER(LivingEntity.class),
    COW(LivingEntity.class),
    CREEPER(LivingEntity.class),
    DROWNED(LivingEntity.class),
    ENDERMAN(LivingEntity.class),
    EVOKER(LivingEntity.class),
    EVOKER_FANGS(EvokerFangs.class),
    FIREBALL(LargeFireball.class),
    GHAST(LivingEntity.class),
    HUSK(LivingEntity.class),
    IRON_GOLEM(LivingEntity.class),
    ITEM(Item.class),
    ITEM_DISPLAY(ItemDisplay.class),
    PHANTOM(LivingEntity.class),
    PIG(LivingEntity.class),
    SKELETON(LivingEntity.class),
    SPIDER(LivingEntity.class),
    STRAY(LivingEntity.class),
    WARDEN(LivingEntity.class),
    WITHER(LivingEntity.class),
    WITHER_SKELETON(LivingEntity.class),
    WITHER_SKULL(WitherSkull.class),
    ZOMBIE(LivingEntity.class),
    PLAYER(Player.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(clazz);
    }
}
