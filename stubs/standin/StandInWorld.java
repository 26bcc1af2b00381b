// Stand-in server: a flat world (stone below y 64, air above) holding blocks, entities and the time of day.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, spawnEntity makes a plain living entity for any type it does not list, so a
 * zombie spawned here does not implement Zombie. Sounds and particles do nothing here.
 */
public class StandInWorld implements World {
    private final String name;
    private long time;
    // Only blocks that differ from the flat default are kept.
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<StandInEntity> entities = new ArrayList<>();
    private int lastEntityId;

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < 64 ? Material.STONE : Material.AIR);
    }

    void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** The entity with this id, or null. */
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getEntityId() == id) {
                return entity;
            }
        }
        return null;
    }

    /** The id the next entity made in this world will get. */
    public int getNextEntityId() {
        return lastEntityId + 1;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return entitiesIn(location.getX() - x, location.getY() - y, location.getZ() - z,
                location.getX() + x, location.getY() + y, location.getZ() + z, null);
    }

    // Entities whose bounding box overlaps the given box, except the one left out.
    List<Entity> entitiesIn(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            Entity except) {
        List<Entity> found = new ArrayList<>();
        for (StandInEntity entity : entities) {
            if (entity != except && entity.overlaps(minX, minY, minZ, maxX, maxY, maxZ)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return switch (type) {
            case ARMOR_STAND -> new StandInArmorStand(this, location);
            case ITEM_DISPLAY -> new StandInItemDisplay(this, location);
            case ARROW -> new StandInArrow(this, location);
            case FIREBALL -> new StandInLargeFireball(this, location);
            case WITHER_SKULL -> new StandInWitherSkull(this, location);
            case EVOKER_FANGS -> new StandInEvokerFangs(this, location);
            case PLAYER -> throw new IllegalArgumentException("Cannot spawn a player");
            case ITEM -> throw new IllegalArgumentException("Cannot spawn an item without its stack");
            default -> new StandInLivingEntity(this, type, location);
        };
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException {
        for (EntityType type : EntityType.values()) {
            if (clazz.isAssignableFrom(type.getEntityClass())) {
                return clazz.cast(spawnEntity(location, type));
            }
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    // The item lies where it is dropped, with no random offset or motion.
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        return new StandInItem(this, location, item);
    }

    // The stand-in's explosion does nothing.
    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source) {
        return true;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX,
            double offsetY, double offsetZ, double extra) {
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    int add(StandInEntity entity) {
        entities.add(entity);
        return ++lastEntityId;
    }

    void remove(StandInEntity entity) {
        entities.remove(entity);
    }

    /** One game tick: the clock moves on and every entity ticks. */
    public void tick() {
        time = (time + 1) % 24000L;
        for (StandInEntity entity : new ArrayList<>(entities)) {
            if (entities.contains(entity)) {
                entity.tick();
            }
        }
    }
}
