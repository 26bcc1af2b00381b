// Stand-in server: evoker fangs; they bite nobody.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.EvokerFangs;

public class StandInEvokerFangs extends StandInEntity implements EvokerFangs {
    public StandInEvokerFangs(StandInWorld world, Location location) {
        super(world, EntityType.EVOKER_FANGS, location);
    }

    @Override
    protected double width() {
        return 0.5;
    }

    @Override
    protected double height() {
        return 0.8;
    }
}
