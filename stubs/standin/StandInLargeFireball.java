// Stand-in server: a large fireball (what launching a Fireball gives).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LargeFireball;

public class StandInLargeFireball extends StandInProjectile implements LargeFireball {
    public StandInLargeFireball(StandInWorld world, Location location) {
        super(world, EntityType.FIREBALL, location);
    }

    @Override
    protected double width() {
        return 1;
    }

    @Override
    protected double height() {
        return 1;
    }
}
