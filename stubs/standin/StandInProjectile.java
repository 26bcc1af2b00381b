// Stand-in server: a projectile that remembers who shot it; it does not fly on its own.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public abstract class StandInProjectile extends StandInEntity implements Projectile {
    private ProjectileSource shooter;

    protected StandInProjectile(StandInWorld world, EntityType type, Location location) {
        super(world, type, location);
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        shooter = source;
    }
}
