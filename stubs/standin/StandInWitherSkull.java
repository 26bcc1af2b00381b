// Stand-in server: a wither skull, charged or not.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkull;

public class StandInWitherSkull extends StandInProjectile implements WitherSkull {
    private boolean charged;

    public StandInWitherSkull(StandInWorld world, Location location) {
        super(world, EntityType.WITHER_SKULL, location);
    }

    @Override
    protected double width() {
        return 0.3125;
    }

    @Override
    protected double height() {
        return 0.3125;
    }

    @Override
    public boolean isCharged() {
        return charged;
    }

    @Override
    public void setCharged(boolean charged) {
        this.charged = charged;
    }
}
