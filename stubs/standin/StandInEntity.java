// Stand-in server: an entity with a position, a stored (not simulated) velocity, fire and freeze ticks.
package standin;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
    private final StandInWorld world;
    private final EntityType type;
    private final UUID uuid;
    private final int id;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private int freezeTicks;
    private boolean dead;
    private Component customName;
    private boolean customNameVisible;
    private boolean gravity = true;

    public StandInEntity(StandInWorld world, EntityType type, Location location) {
        this(world, type, location, UUID.randomUUID());
    }

    protected StandInEntity(StandInWorld world, EntityType type, Location location, UUID uuid) {
        this.world = world;
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
        this.location.setWorld(world);
        this.id = world.add(this);
    }

    static StandInServer server() {
        return (StandInServer) Bukkit.getServer();
    }

    // Bounding box size; a point unless a subclass says otherwise.
    protected double width() {
        return 0;
    }

    protected double height() {
        return 0;
    }

    boolean overlaps(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        double half = width() / 2;
        return minX < location.getX() + half && maxX > location.getX() - half
                && minY < location.getY() + height() && maxY > location.getY()
                && minZ < location.getZ() + half && maxZ > location.getZ() - half;
    }

    /** One game tick: fire and freeze ticks count down. */
    protected void tick() {
        if (fireTicks > 0) {
            fireTicks--;
        }
        freezeTicks = Math.max(0, freezeTicks - 2);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    // Standing exactly on top of a solid block.
    @Override
    public boolean isOnGround() {
        // Worked out from the position on each call, e.g. y = 64.0 over stone is on the ground and
        // y = 64.3 is not; a real server keeps this as a flag set by movement.
        double y = location.getY();
        return y == Math.floor(y)
                && world.getType(location.getBlockX(), (int) y - 1, location.getBlockZ()).isSolid();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean teleport(Location location) {
        if (dead) {
            return false;
        }
        this.location = location.clone();
        // The target's world is dropped and the entity stays in its own world, whereas a real
        // teleport can move it to another world.
        this.location.setWorld(world);
        return true;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        double half = width() / 2;
        return world.entitiesIn(location.getX() - half - x, location.getY() - y, location.getZ() - half - z,
                location.getX() + half + x, location.getY() + height() + y, location.getZ() + half + z, this);
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public int getFreezeTicks() {
        return freezeTicks;
    }

    @Override
    public void setFreezeTicks(int ticks) {
        // A negative count is clamped to 0 here, where a real server refuses it with an
        // IllegalArgumentException.
        freezeTicks = Math.max(0, ticks);
    }

    @Override
    public void remove() {
        dead = true;
        world.remove(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Component customName() {
        return customName;
    }

    @Override
    public void customName(Component customName) {
        this.customName = customName;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    @Override
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean hasGravity() {
        return gravity;
    }

    // An entity as a command sender: messages go nowhere, it is never an operator.
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        if (customName != null) {
            return StandInServer.plain(customName);
        }
        String lower = type.name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    @Override
    public boolean hasPermission(String name) {
        return server().permissionDefault(name, isOp());
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change op value for an entity");
    }
}
