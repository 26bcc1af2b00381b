// Stand-in server: the console (the start). It runs the server and reads one action a line until "stop".
//
// Actions (Steve is the op player, entity 1, at 0.5 64 0.5 facing +z):
//   /command args          Steve runs a command          console /command args   the console runs it
//   tab /command args      prints "completions: a, b" for the last argument (a trailing space = empty argument)
//   op | deop              Steve's operator status       give MATERIAL [amount] | slot n (hotbar 0-8)
//   tp x y z [yaw pitch]   PlayerMoveEvent, then moved unless cancelled
//   sneak | unsneak        PlayerToggleSneakEvent, then the state changes
//   right | left           a click in the air (right: main hand, then off hand)
//   click x y z            a right click on that block (main hand, then off hand)
//   setblock x y z MATERIAL | block x y z (prints "block x y z: MATERIAL")
//   spawn TYPE x y z       prints "spawned #id TYPE"; PLAYER joins a player named Player<id>
//   hit id [damage]        Steve attacks entity id (damage 1 by default); hurt id [damage]: entity id attacks Steve
//   shoot                  Steve shoots the held bow or crossbow (an arrow, EntityShootBowEvent)
//   craft s1 .. s9         crafting grid row by row, MATERIAL or -; prints "crafted NAME (MATERIAL)" or "no recipe"
//   time t | wait ticks | sleep ms | status | quit (Steve leaves) | stop
//
// `status` prints one line per entity, Steve first, then every other entity by id:
//   #1 PLAYER Steve health 20.0/20.0 absorption 0.0 at 0.5 64.0 0.5 yaw 0.0 pitch 0.0 velocity 0.0 0.0 0.0
//      sneaking false holding NETHERITE_SWORD "Hyperion" lore [line 1 | line 2]
//      inventory {NETHERITE_INGOT 2, NETHERITE_SWORD 1} effects [ABSORPTION 1 100t]   (all on one line)
//   #2 ARMOR_STAND "Hyperion Altar" health 20.0/20.0 at 0.5 66.5 0.5 velocity 0.0 0.0 0.0 effects []
//   #5 ITEM_DISPLAY at 0.5 67.5 0.5 velocity 0.0 0.0 0.0 item NETHERITE_SWORD "Hyperion" rotation 15.0
//   #6 ARROW at 0.5 65.62 0.5 velocity 0.0 0.0 3.0
// Other players show their name like Steve, other entities their custom name in quotes when they have one.
// `holding nothing` for an empty hand; an item is MATERIAL, then xN when more than one, then its plain display
// name in quotes if it has one (lore only for Steve's held item). Effects: TYPE amplifier ticks-left ("inf" when
// infinite). `fire Nt` / `freeze Nt` are added when non-zero, `jump strength N` when modified. Numbers are rounded
// to two decimals; rotation is the item display's left rotation about Y in degrees, 0 to 360. A dropped ITEM shows
// its item as an item display does.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;

public class Console {
    private final StandInServer server;
    private final StandInWorld world;
    private final StandInPlayer steve;
    private boolean stopped;

    public Console(File serverFolder, PrintStream out) {
        server = new StandInServer(new File(serverFolder, "plugins"), out);
        Bukkit.setServer(server);
        world = new StandInWorld("world");
        world.setTime(1000);
        server.addWorld(world);
        steve = new StandInPlayer(world, "Steve", new Location(world, 0.5, 64, 0.5, 0, 0));
        steve.setOp(true);
        server.addPlayer(steve);
        server.loadPlugin();
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(new File("run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.perform(line);
        }
        console.stop();
    }

    /** Disables the plug-in; later calls do nothing. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.disablePlugin();
        }
    }

    public void perform(String action) {
        String line = action.replace("\r", "").trim();
        if (line.isEmpty()) {
            return;
        }
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                online();
                server.dispatchCommand(steve, line.substring(1));
                return;
            }
            switch (a[0]) {
                case "console" -> {
                    String command = line.substring("console".length()).trim();
                    server.dispatchCommand(server.getConsoleSender(), command.startsWith("/") ? command.substring(1) : command);
                }
                case "tab" -> {
                    online();
                    // The trailing space matters here: it starts an empty last argument.
                    String command = action.replace("\r", "").stripLeading().substring(3).stripLeading();
                    List<String> completions = server.tabComplete(steve, command.startsWith("/") ? command.substring(1) : command);
                    server.print("completions: " + String.join(", ", completions));
                }
                case "op", "deop" -> steve.setOp(a[0].equals("op"));
                case "give" -> {
                    online();
                    int amount = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                    steve.getInventory().addItem(new ItemStack(material(arg(a, 1)), amount));
                }
                case "slot" -> {
                    online();
                    int slot = Integer.parseInt(arg(a, 1));
                    if (slot < 0 || slot > 8) {
                        throw new IllegalArgumentException("slot must be 0-8");
                    }
                    steve.getInventory().setHeldItemSlot(slot);
                }
                case "tp" -> teleport(a);
                case "sneak", "unsneak" -> {
                    online();
                    boolean sneaking = a[0].equals("sneak");
                    call(new PlayerToggleSneakEvent(steve, sneaking));
                    steve.setSneaking(sneaking);
                }
                case "right" -> {
                    online();
                    interact(Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND);
                    interact(Action.RIGHT_CLICK_AIR, null, EquipmentSlot.OFF_HAND);
                }
                case "left" -> {
                    online();
                    interact(Action.LEFT_CLICK_AIR, null, EquipmentSlot.HAND);
                }
                case "click" -> {
                    online();
                    Block block = block(a);
                    interact(Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
                    interact(Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.OFF_HAND);
                }
                case "setblock" -> block(a).setType(material(arg(a, 4)));
                case "block" -> {
                    Block block = block(a);
                    server.print("block " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + block.getType());
                }
                case "spawn" -> spawn(a);
                case "hit" -> {
                    online();
                    Entity target = entity(arg(a, 1));
                    if (!(target instanceof LivingEntity living)) {
                        throw new IllegalArgumentException("#" + a[1] + " is not a living entity");
                    }
                    living.damage(a.length > 2 ? Double.parseDouble(a[2]) : 1, steve);
                }
                case "hurt" -> {
                    online();
                    steve.damage(a.length > 2 ? Double.parseDouble(a[2]) : 1, entity(arg(a, 1)));
                }
                case "shoot" -> shoot();
                case "craft" -> craft(a);
                case "time" -> world.setTime(Long.parseLong(arg(a, 1)));
                case "wait" -> {
                    long ticks = Long.parseLong(arg(a, 1));
                    for (long i = 0; i < ticks; i++) {
                        server.tick();
                    }
                }
                case "sleep" -> Thread.sleep(Long.parseLong(arg(a, 1)));
                case "status" -> status();
                case "quit" -> {
                    online();
                    call(new PlayerQuitEvent(steve, Component.text("Steve left the game"),
                            PlayerQuitEvent.QuitReason.DISCONNECTED));
                    steve.setOnline(false);
                    server.removePlayer(steve);
                }
                case "stop" -> stop();
                default -> server.print("unknown action: " + line);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            server.print("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    private void online() {
        if (!steve.isOnline()) {
            throw new IllegalStateException("Steve is offline");
        }
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private static String arg(String[] a, int index) {
        if (index >= a.length) {
            throw new IllegalArgumentException("missing argument for " + a[0]);
        }
        return a[index];
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown material " + name);
        }
    }

    private Block block(String[] a) {
        return world.getBlockAt(Integer.parseInt(arg(a, 1)), Integer.parseInt(arg(a, 2)), Integer.parseInt(arg(a, 3)));
    }

    private Entity entity(String id) {
        Entity entity = world.getEntity(Integer.parseInt(id.startsWith("#") ? id.substring(1) : id));
        if (entity == null) {
            throw new IllegalArgumentException("no entity #" + id);
        }
        return entity;
    }

    // As on a real server, an empty hand gives the event no item.
    private void interact(Action action, Block block, EquipmentSlot hand) {
        PlayerInventory inventory = steve.getInventory();
        ItemStack item = hand == EquipmentSlot.HAND ? inventory.getItemInMainHand() : inventory.getItemInOffHand();
        if (item != null && item.getType().isAir()) {
            item = null;
        }
        call(new PlayerInteractEvent(steve, action, item, block, block == null ? null : BlockFace.UP, hand));
    }

    private void teleport(String[] a) {
        online();
        Location from = steve.getLocation();
        Location to = new Location(world, Double.parseDouble(arg(a, 1)), Double.parseDouble(arg(a, 2)),
                Double.parseDouble(arg(a, 3)), from.getYaw(), from.getPitch());
        if (a.length > 5) {
            to.setYaw(Float.parseFloat(a[4]));
            to.setPitch(Float.parseFloat(a[5]));
        }
        PlayerMoveEvent event = new PlayerMoveEvent(steve, from, to);
        call(event);
        if (!event.isCancelled()) {
            steve.teleport(event.getTo());
        }
    }

    private void spawn(String[] a) {
        EntityType type;
        try {
            type = EntityType.valueOf(arg(a, 1).toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown entity type " + a[1]);
        }
        Location at = new Location(world, Double.parseDouble(arg(a, 2)), Double.parseDouble(arg(a, 3)),
                Double.parseDouble(arg(a, 4)));
        Entity entity;
        if (type == EntityType.PLAYER) {
            StandInPlayer player = new StandInPlayer(world, "Player" + world.getNextEntityId(), at);
            server.addPlayer(player);
            entity = player;
        } else {
            entity = world.spawnEntity(at, type);
        }
        server.print("spawned #" + entity.getEntityId() + " " + entity.getType());
    }

    private void shoot() {
        online();
        ItemStack bow = steve.getInventory().getItemInMainHand();
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) {
            throw new IllegalArgumentException("Steve holds no bow or crossbow");
        }
        Arrow arrow = steve.launchProjectile(Arrow.class);
        EntityShootBowEvent event = new EntityShootBowEvent(steve, bow, new ItemStack(Material.ARROW), arrow,
                EquipmentSlot.HAND, 1.0f, false);
        call(event);
        if (event.isCancelled()) {
            arrow.remove();
        }
    }

    private void craft(String[] a) {
        if (a.length != 10) {
            throw new IllegalArgumentException("craft needs nine slots (MATERIAL or -)");
        }
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = a[i + 1].equals("-") ? null : material(a[i + 1]);
        }
        ItemStack result = server.craft(grid);
        if (result == null) {
            server.print("no recipe");
        } else {
            String name = displayName(result);
            server.print("crafted " + (name == null ? result.getType().name() : name) + " (" + result.getType() + ")");
        }
    }

    private static String displayName(ItemStack item) {
        if (!item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        return meta.hasDisplayName() ? text(meta.displayName()) : null;
    }

    private static String text(Component component) {
        return StandInServer.plain(StandInServer.plain(component)).replace('\n', ' ');
    }

    private void status() {
        server.print(describe(steve));
        for (Entity entity : world.getEntities()) {
            if (entity != steve) {
                server.print(describe(entity));
            }
        }
    }

    private String describe(Entity entity) {
        StringBuilder line = new StringBuilder("#" + entity.getEntityId() + " " + entity.getType());
        if (entity instanceof Player player) {
            line.append(' ').append(player.getName());
        } else if (entity.customName() != null) {
            line.append(" \"").append(text(entity.customName())).append('"');
        }
        if (entity instanceof LivingEntity living) {
            line.append(" health ").append(num(living.getHealth())).append('/').append(num(living.getMaxHealth()));
            if (entity == steve) {
                line.append(" absorption ").append(num(living.getAbsorptionAmount()));
            }
        }
        Location at = entity.getLocation();
        line.append(" at ").append(num(at.getX())).append(' ').append(num(at.getY())).append(' ').append(num(at.getZ()));
        if (entity == steve) {
            line.append(" yaw ").append(num(at.getYaw())).append(" pitch ").append(num(at.getPitch()));
        }
        Vector v = entity.getVelocity();
        line.append(" velocity ").append(num(v.getX())).append(' ').append(num(v.getY())).append(' ').append(num(v.getZ()));
        if (entity.getFireTicks() > 0) {
            line.append(" fire ").append(entity.getFireTicks()).append('t');
        }
        if (entity.getFreezeTicks() > 0) {
            line.append(" freeze ").append(entity.getFreezeTicks()).append('t');
        }
        if (entity == steve) {
            describeSteve(line);
        }
        if (entity instanceof LivingEntity living) {
            List<String> effects = new ArrayList<>();
            for (PotionEffect effect : living.getActivePotionEffects()) {
                effects.add(effect.getType().getKey().getKey().toUpperCase() + " " + effect.getAmplifier() + " "
                        + (effect.getDuration() < 0 ? "inf" : effect.getDuration() + "t"));
            }
            line.append(" effects [").append(String.join(", ", effects)).append(']');
            AttributeInstance jump = living.getAttribute(Attribute.GENERIC_JUMP_STRENGTH);
            if (jump.getValue() != jump.getBaseValue()) {
                line.append(" jump strength ").append(num(jump.getValue()));
            }
        }
        if (entity instanceof Item dropped) {
            line.append(" item ").append(item(dropped.getItemStack()));
        }
        if (entity instanceof ItemDisplay display) {
            ItemStack item = display.getItemStack();
            line.append(" item ").append(item == null ? "nothing" : item(item));
            Quaternionf q = display.getTransformation().getLeftRotation();
            double degrees = Math.toDegrees(2 * Math.atan2(q.y, q.w));
            line.append(" rotation ").append(num(((degrees % 360) + 360) % 360));
        }
        return line.toString();
    }

    private void describeSteve(StringBuilder line) {
        line.append(" sneaking ").append(steve.isSneaking());
        ItemStack held = steve.getInventory().getItemInMainHand();
        line.append(" holding ").append(held == null || held.getType().isAir() ? "nothing" : item(held));
        if (held != null && held.hasItemMeta() && held.getItemMeta().hasLore()) {
            List<String> lore = new ArrayList<>();
            for (Component part : held.getItemMeta().lore()) {
                lore.add(text(part));
            }
            line.append(" lore [").append(String.join(" | ", lore)).append(']');
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (ItemStack item : steve.getInventory().getContents()) {
            if (item != null && !item.getType().isAir()) {
                counts.merge(item.getType().name(), item.getAmount(), Integer::sum);
            }
        }
        List<String> parts = new ArrayList<>();
        counts.forEach((material, count) -> parts.add(material + " " + count));
        line.append(" inventory {").append(String.join(", ", parts)).append('}');
    }

    private static String item(ItemStack item) {
        String name = displayName(item);
        return item.getType() + (item.getAmount() > 1 ? " x" + item.getAmount() : "")
                + (name == null ? "" : " \"" + name + "\"");
    }

    private static String num(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return String.valueOf(rounded == 0 ? 0.0 : rounded);
    }
}
