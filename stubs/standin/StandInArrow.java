// Stand-in server: an arrow with its damage.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class StandInArrow extends StandInProjectile implements Arrow {
    private double damage = 2.0;

    public StandInArrow(StandInWorld world, Location location) {
        super(world, EntityType.ARROW, location);
    }

    @Override
    protected double width() {
        return 0.5;
    }

    @Override
    protected double height() {
        return 0.5;
    }

    @Override
    public double getDamage() {
        return damage;
    }

    @Override
    public void setDamage(double damage) {
        this.damage = damage;
    }
}
