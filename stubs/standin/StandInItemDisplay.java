// Stand-in server: an item display holding an item, a transformation and a billboard mode.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class StandInItemDisplay extends StandInEntity implements ItemDisplay {
    private ItemStack item;
    private Transformation transformation = new Transformation(new Vector3f(), new AxisAngle4f(),
            new Vector3f(1, 1, 1), new AxisAngle4f());
    private Billboard billboard = Billboard.FIXED;

    public StandInItemDisplay(StandInWorld world, Location location) {
        super(world, EntityType.ITEM_DISPLAY, location);
    }

    @Override
    public ItemStack getItemStack() {
        // Gives null while no item has been set, where a real item display gives an air stack.
        return item == null ? null : item.clone();
    }

    @Override
    public void setItemStack(ItemStack item) {
        this.item = item == null ? null : item.clone();
    }

    @Override
    public Transformation getTransformation() {
        return transformation;
    }

    @Override
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    @Override
    public Billboard getBillboard() {
        return billboard;
    }

    @Override
    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }
}
