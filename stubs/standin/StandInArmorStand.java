// Stand-in server: an armor stand; a marker or invisible stand takes no damage.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
    private boolean visible = true;
    private boolean marker;

    public StandInArmorStand(StandInWorld world, Location location) {
        super(world, EntityType.ARMOR_STAND, location);
    }

    @Override
    protected double width() {
        return marker ? 0 : 0.5;
    }

    @Override
    protected double height() {
        return marker ? 0 : 1.975;
    }

    @Override
    protected void applyDamage(double amount) {
        if (visible && !marker) {
            super.applyDamage(amount);
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isMarker() {
        return marker;
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }
}
