/*
 * Sneaking, sprinting, swimming, glowing, silence, the custom name and its visibility, and pose
 * sit in plain fields here rather than in the data tracker as in Minecraft, so tracker listeners
 * never see them change.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's entity/Entity: id, UUID, position, box, velocity, rotation, riding,
 * data tracker and NBT. {@code move} resolves the movement against block and entity collisions
 * axis by axis; {@code tick} only advances the age and previous values.
 */
public abstract class class_1297 implements class_1275, class_5568, class_9015, class_9221, class_7265 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public boolean field_23807;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public float field_5982;
    public float field_6004;
    public final class_2945 field_6011;
    public int field_6012;
    public boolean field_6037;
    public boolean field_5960;
    public boolean field_5976;
    public boolean field_5992;
    public float field_6017;
    protected final class_5819 field_5974 = class_5819.method_43047();
    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.field_1353;
    private class_238 boundingBox;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private class_4050 pose = class_4050.field_18076;
    private class_4048 dimensions;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;
    private class_1297.class_5529 removalReason;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean glowing;
    private boolean sneaking;
    private boolean sprinting;
    private boolean swimming;
    private boolean silent;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.method_18386();
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56911();
        this.method_5814(0.0, 0.0, 0.0);
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    /**
     * Empty here, while Minecraft recalculates dimensions when the tracked pose changes.
     */
    @Override
    public void method_5674(class_2940<?> data) {
    }

    // --- identity ---

    @Override
    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    @Override
    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_1299<?> method_5864() {
        return type;
    }

    @Override
    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public class_5819 method_59922() {
        return field_5974;
    }

    // --- names ---

    @Override
    public class_2561 method_5477() {
        return customName != null ? customName : method_23315();
    }

    protected class_2561 method_23315() {
        return type.method_5897();
    }

    @Override
    public class_2561 method_5476() {
        return method_5477();
    }

    @Override
    public String method_5820() {
        return method_5845();
    }

    public class_2561 method_5797() {
        return customName;
    }

    public boolean method_16914() {
        return customName != null;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean method_5807() {
        return customNameVisible;
    }

    public boolean method_5733() {
        return method_5807();
    }

    // --- position, box, rotation ---

    @Override
    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public double method_23323(double heightScale) {
        return pos.field_1351 + method_17682() * heightScale;
    }

    public int method_31477() {
        return class_3532.method_15357(pos.field_1352);
    }

    public int method_31478() {
        return class_3532.method_15357(pos.field_1351);
    }

    public int method_31479() {
        return class_3532.method_15357(pos.field_1350);
    }

    @Override
    public class_2338 method_24515() {
        return class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
        this.boundingBox = method_33332();
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        method_22862();
    }

    /** resetPosition: the previous position and rotation become the current ones. */
    public void method_22862() {
        field_6014 = pos.field_1352;
        field_6036 = pos.field_1351;
        field_5969 = pos.field_1350;
        field_5982 = yaw;
        field_6004 = pitch;
    }

    protected class_238 method_33332() {
        return dimensions.method_30757(pos);
    }

    @Override
    public class_238 method_5829() {
        return boundingBox;
    }

    public void method_5857(class_238 box) {
        this.boundingBox = box;
    }

    public float method_17681() {
        return dimensions.comp_2185();
    }

    public float method_17682() {
        return dimensions.comp_2186();
    }

    public float method_5751() {
        return dimensions.comp_2187();
    }

    public double method_23320() {
        return pos.field_1351 + method_5751();
    }

    public class_243 method_33571() {
        return new class_243(pos.field_1352, method_23320(), pos.field_1350);
    }

    public class_4048 method_18377(class_4050 pose) {
        return type.method_18386();
    }

    public void method_18382() {
        this.dimensions = method_18377(pose);
        this.boundingBox = method_33332();
    }

    public class_4050 method_18376() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
        method_18382();
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) {
            this.yaw = yaw;
        }
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        if (Float.isFinite(pitch)) {
            this.pitch = Math.clamp(pitch % 360.0F, -90.0F, 90.0F);
        }
    }

    public float method_43078() {
        return 0.0F;
    }

    public void method_5636(float bodyYaw) {
    }

    public float method_5791() {
        return 0.0F;
    }

    public void method_5847(float headYaw) {
    }

    public class_2350 method_5735() {
        return class_2350.method_10150(yaw);
    }

    public class_243 method_5631(float pitch, float yaw) {
        float f = pitch * (float) (Math.PI / 180.0);
        float g = -yaw * (float) (Math.PI / 180.0);
        float h = class_3532.method_15362(g);
        float i = class_3532.method_15374(g);
        float j = class_3532.method_15362(f);
        float k = class_3532.method_15374(f);
        return new class_243(i * j, -k, h * j);
    }

    public class_243 method_5720() {
        return method_5631(pitch, yaw);
    }

    public class_243 method_5828(float tickDelta) {
        return method_5631(class_3532.method_16439(tickDelta, field_6004, pitch), class_3532.method_16439(tickDelta, field_5982, yaw));
    }

    public class_243 method_5836(float tickDelta) {
        double x = class_3532.method_16436(tickDelta, field_6014, pos.field_1352);
        double y = class_3532.method_16436(tickDelta, field_6036, pos.field_1351) + method_5751();
        double z = class_3532.method_16436(tickDelta, field_5969, pos.field_1350);
        return new class_243(x, y, z);
    }

    /** raycast: the first block outline along the look, as Minecraft's. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559, includeFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
    }

    public double method_5649(double x, double y, double z) {
        double dx = pos.field_1352 - x;
        double dy = pos.field_1351 - y;
        double dz = pos.field_1350 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 vector) {
        return method_5649(vector.field_1352, vector.field_1351, vector.field_1350);
    }

    public double method_5858(class_1297 entity) {
        return method_5707(entity.method_19538());
    }

    public float method_5739(class_1297 entity) {
        return (float) Math.sqrt(method_5858(entity));
    }

    /** teleport: moves to the position (and to the world, when it is another one, leaving its vehicle and passengers). */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        // Another world receives this same object, keeping its id and UUID; Minecraft instead
        // creates a copy of the entity there and removes this one as having changed dimension.
        if (world != this.world) {
            method_5848();
            method_5772();
            this.world.removeEntity(this);
            this.world = world;
            method_5808(x, y, z, yaw, pitch);
            world.method_8649(this);
        } else {
            method_5808(x, y, z, yaw, pitch);
        }
        method_5847(yaw);
        return true;
    }

    // --- velocity and movement ---

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
        this.field_6037 = true;
    }

    public void method_5724(float speed, class_243 movementInput) {
        method_18799(velocity.method_1019(method_18795(movementInput, speed, yaw)));
    }

    public static class_243 method_18795(class_243 movementInput, float speed, float yaw) {
        double d = movementInput.method_1027();
        if (d < 1.0E-7) {
            return class_243.field_1353;
        }
        class_243 v = (d > 1.0 ? movementInput.method_1029() : movementInput).method_1021(speed);
        float sin = class_3532.method_15374(yaw * (float) (Math.PI / 180.0));
        float cos = class_3532.method_15362(yaw * (float) (Math.PI / 180.0));
        return new class_243(v.field_1352 * cos - v.field_1350 * sin, v.field_1351, v.field_1350 * cos + v.field_1352 * sin);
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public float method_49476() {
        return 0.0F;
    }

    /**
     * Unlike Minecraft's move, there is no piston or sneak-edge adjustment, block slowdown,
     * landing callback, step sound or fire check; only collision, the collision and ground flags,
     * velocity and fall distance are updated.
     */
    public void method_5784(class_1313 movementType, class_243 movement) {
        if (field_5960) {
            method_5814(method_23317() + movement.field_1352, method_23318() + movement.field_1351, method_23321() + movement.field_1350);
            return;
        }
        class_243 adjusted = this.method_17835(movement);
        if (adjusted.method_1027() > 1.0E-7) {
            method_5814(method_23317() + adjusted.field_1352, method_23318() + adjusted.field_1351, method_23321() + adjusted.field_1350);
        }
        boolean xBlocked = Math.abs(movement.field_1352 - adjusted.field_1352) > 1.0E-5;
        boolean zBlocked = Math.abs(movement.field_1350 - adjusted.field_1350) > 1.0E-5;
        this.field_5976 = xBlocked || zBlocked;
        this.field_5992 = movement.field_1351 != adjusted.field_1351;
        this.onGround = field_5992 && movement.field_1351 < 0.0;
        if (field_5976 || field_5992) {
            method_18800(xBlocked ? 0.0 : velocity.field_1352, field_5992 ? 0.0 : velocity.field_1351, zBlocked ? 0.0 : velocity.field_1350);
        }
        if (onGround) {
            field_6017 = 0.0F;
        } else if (adjusted.field_1351 < 0.0) {
            field_6017 -= (float) adjusted.field_1351;
        }
    }

    /** adjustMovementForCollisions: block and entity collisions, then a step up when blocked. */
    public class_243 method_17835(class_243 movement) {
        class_238 box = method_5829();
        List<class_265> entityShapes = world.method_20743(this, box.method_18804(movement));
        class_243 adjusted = movement.method_1027() == 0.0 ? movement : method_20736(this, movement, box, world, entityShapes);
        boolean xChanged = movement.field_1352 != adjusted.field_1352;
        boolean zChanged = movement.field_1350 != adjusted.field_1350;
        boolean landing = onGround || movement.field_1351 != adjusted.field_1351 && movement.field_1351 < 0.0;
        float step = method_49476();
        if (step > 0.0F && landing && (xChanged || zChanged)) {
            class_243 up = method_20736(this, new class_243(movement.field_1352, step, movement.field_1350), box, world, entityShapes);
            class_243 down = method_20736(this, new class_243(0.0, -up.field_1351, 0.0), box.method_989(up.field_1352, up.field_1351, up.field_1350), world, entityShapes);
            class_243 stepped = up.method_1019(down);
            if (stepped.method_37267() > adjusted.method_37267() + 1.0E-7) {
                return stepped;
            }
        }
        return adjusted;
    }

    /**
     * No world-border shape joins the list, unlike Minecraft, so only the given entity shapes and
     * the world's block shapes limit the movement.
     */
    public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 entityBoundingBox, class_1937 world, List<class_265> collisions) {
        List<class_265> shapes = new ArrayList<>(collisions);
        for (class_265 shape : world.method_20812(entity, entityBoundingBox.method_18804(movement))) {
            shapes.add(shape);
        }
        List<class_238> boxes = new ArrayList<>();
        for (class_265 shape : shapes) {
            boxes.addAll(shape.method_1090());
        }
        class_238 box = entityBoundingBox;
        double x = movement.field_1352;
        double y = movement.field_1351;
        double z = movement.field_1350;
        if (y != 0.0) {
            y = maxOffset(1, box, boxes, y);
            box = box.method_989(0.0, y, 0.0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = maxOffset(2, box, boxes, z);
            box = box.method_989(0.0, 0.0, z);
        }
        if (x != 0.0) {
            x = maxOffset(0, box, boxes, x);
            box = box.method_989(x, 0.0, 0.0);
        }
        if (!zFirst && z != 0.0) {
            z = maxOffset(2, box, boxes, z);
        }
        return new class_243(x, y, z);
    }

    private static double maxOffset(int axis, class_238 box, List<class_238> others, double offset) {
        for (class_238 other : others) {
            if (Math.abs(offset) < 1.0E-7) {
                return 0.0;
            }
            boolean overlaps = true;
            for (int a = 0; a < 3; a++) {
                if (a != axis && (min(other, a) >= max(box, a) - 1.0E-7 || max(other, a) <= min(box, a) + 1.0E-7)) {
                    overlaps = false;
                }
            }
            if (!overlaps) {
                continue;
            }
            if (offset > 0.0 && min(other, axis) >= max(box, axis) - 1.0E-7) {
                offset = Math.min(offset, min(other, axis) - max(box, axis));
            } else if (offset < 0.0 && max(other, axis) <= min(box, axis) + 1.0E-7) {
                offset = Math.max(offset, max(other, axis) - min(box, axis));
            }
        }
        return offset;
    }

    private static double min(class_238 box, int axis) {
        return axis == 0 ? box.field_1323 : axis == 1 ? box.field_1322 : box.field_1321;
    }

    private static double max(class_238 box, int axis) {
        return axis == 0 ? box.field_1320 : axis == 1 ? box.field_1325 : box.field_1324;
    }

    // --- ticking ---

    public void method_5773() {
        method_5670();
    }

    /** baseTick: previous values and age; a passenger is put on its vehicle's seat (the vehicle ticked first). */
    public void method_5670() {
        // Minecraft resets previous values and counts age in the world's entity ticking before
        // tick, and its baseTick also handles fire, fluids and portals, none of which happens
        // here.
        method_22862();
        field_6012++;
        // The seat is applied inside baseTick, before the rest of a subclass's tick; Minecraft
        // places the passenger in tickRiding after tick, so movement a passenger makes in its own
        // tick is overridden there but kept here.
        if (vehicle != null) {
            vehicle.method_24201(this);
        }
    }

    /** tickRiding: a passenger's tick, with no velocity of its own. */
    public void method_5842() {
        method_18799(class_243.field_1353);
        method_5773();
    }

    // --- state flags ---

    public boolean method_5805() {
        return !method_31481();
    }

    @Override
    public boolean method_31481() {
        return removalReason != null;
    }

    public class_1297.class_5529 method_35049() {
        return removalReason;
    }

    public void method_5650(class_1297.class_5529 reason) {
        method_31745(reason);
    }

    public void method_31745(class_1297.class_5529 reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        // Minecraft dismounts the entity itself only for reasons that destroy it; here both steps
        // run for every reason, and no change listener hears of the removal.
        method_5772();
        method_5848();
    }

    public void method_31472() {
        method_5650(class_1297.class_5529.field_26999);
    }

    public boolean method_5655() {
        return invulnerable;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public boolean method_5732() {
        return true;
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_30948() {
        return false;
    }

    public boolean method_30949(class_1297 other) {
        return other.method_30948() && !method_5794(other);
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_49108() {
        return method_5805() && method_5863();
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5681() {
        return swimming;
    }

    public void method_5796(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean method_5851() {
        return glowing;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean method_5701() {
        return silent;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    /**
     * Any non-empty fluid at the feet block counts, lava included, and the submerged check
     * likewise ignores fluid height; Minecraft tests water only, through state refreshed each
     * tick.
     */
    public boolean method_5799() {
        return !world.method_8316(method_24515()).method_15769();
    }

    public boolean method_5869() {
        return !world.method_8316(class_2338.method_49637(pos.field_1352, method_23320(), pos.field_1350)).method_15769();
    }

    protected int method_5691() {
        return 0;
    }

    public boolean method_5687(int level) {
        return method_5691() >= level;
    }

    // --- sound ---

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        if (!silent) {
            world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, method_5634(), volume, pitch);
        }
    }

    // --- interaction ---

    /** interact: a leashable entity is leashed with a held lead, or unleashed by its holder. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (method_5805() && this instanceof class_9817 leashable) {
            boolean client = world.field_9236;
            if (leashable.method_60952() == player) {
                if (!client) {
                    leashable.method_60970();
                }
                return client ? class_1269.field_5812 : class_1269.field_21466;
            }
            class_1799 stack = player.method_5998(hand);
            if (stack.method_31574(class_1802.field_8719) && !leashable.method_60953()) {
                if (!client) {
                    leashable.method_60964(player, true);
                }
                if (!player.method_7337()) {
                    stack.method_7934(1);
                }
                return client ? class_1269.field_5812 : class_1269.field_21466;
            }
        }
        return class_1269.field_5811;
    }

    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        return class_1269.field_5811;
    }

    // --- riding ---

    public boolean method_5804(class_1297 entity) {
        return method_5873(entity, false);
    }

    public boolean method_5873(class_1297 entity, boolean force) {
        if (entity == vehicle || entity == this) {
            return false;
        }
        for (class_1297 v = entity.vehicle; v != null; v = v.vehicle) {
            if (v == this) {
                return false;
            }
        }
        if (!force && (!method_5860(entity) || !entity.method_5818(this))) {
            return false;
        }
        if (vehicle != null) {
            method_5848();
        }
        method_18380(class_4050.field_18076);
        this.vehicle = entity;
        entity.method_5627(this);
        return true;
    }

    /**
     * No riding cooldown is checked, unlike Minecraft, where a recent dismount also blocks
     * remounting for a while.
     */
    protected boolean method_5860(class_1297 entity) {
        return !method_5715();
    }

    protected boolean method_5818(class_1297 passenger) {
        return passengers.isEmpty();
    }

    protected void method_5627(class_1297 passenger) {
        passengers.add(passenger);
    }

    protected void method_5793(class_1297 passenger) {
        passengers.remove(passenger);
    }

    /** removeAllPassengers. */
    public void method_5772() {
        for (class_1297 passenger : new ArrayList<>(passengers)) {
            passenger.method_5848();
        }
    }

    public void method_5848() {
        if (vehicle != null) {
            class_1297 old = vehicle;
            vehicle = null;
            old.method_5793(this);
        }
    }

    public List<class_1297> method_5685() {
        return Collections.unmodifiableList(passengers);
    }

    public class_1297 method_31483() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean method_5626(class_1297 passenger) {
        return passengers.contains(passenger);
    }

    public boolean method_5782() {
        return !passengers.isEmpty();
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    public class_1297 method_5668() {
        class_1297 root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    public boolean method_5794(class_1297 entity) {
        return method_5668() == entity.method_5668();
    }

    public class_1309 method_5642() {
        return null;
    }

    public void method_24201(class_1297 passenger) {
        method_5865(passenger, class_1297::method_5814);
    }

    protected void method_5865(class_1297 passenger, class_1297.class_4738 positionUpdater) {
        if (method_5626(passenger)) {
            class_243 seat = pos.method_1019(method_52533(passenger, dimensions, 1.0F));
            class_243 attachment = passenger.method_55668(this);
            positionUpdater.accept(passenger, seat.field_1352 - attachment.field_1352, seat.field_1351 - attachment.field_1351,
                    seat.field_1350 - attachment.field_1350);
        }
    }

    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
        return new class_243(0.0, dimensions.comp_2186() * scaleFactor, 0.0);
    }

    public class_243 method_55668(class_1297 vehicle) {
        return class_243.field_1353;
    }

    public class_243 method_24829(class_1309 passenger) {
        return new class_243(pos.field_1352, boundingBox.field_1325, pos.field_1350);
    }

    // --- NBT ---

    public class_2487 method_5647(class_2487 nbt) {
        // Keys differ from Minecraft's, which stores Pos, Motion and Rotation as lists and the
        // custom name as JSON text; fire, air, fall distance, silence, tags and passengers are not
        // saved here.
        nbt.method_10549("PosX", pos.field_1352);
        nbt.method_10549("PosY", pos.field_1351);
        nbt.method_10549("PosZ", pos.field_1350);
        nbt.method_10549("MotionX", velocity.field_1352);
        nbt.method_10549("MotionY", velocity.field_1351);
        nbt.method_10549("MotionZ", velocity.field_1350);
        nbt.method_10548("Yaw", yaw);
        nbt.method_10548("Pitch", pitch);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_10556("Glowing", glowing);
        nbt.method_10556("CustomNameVisible", customNameVisible);
        if (customName != null) {
            nbt.method_10582("CustomName", customName.getString());
        }
        nbt.method_10569("Age", field_6012);
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        method_5814(nbt.method_10574("PosX"), nbt.method_10574("PosY"), nbt.method_10574("PosZ"));
        method_18800(nbt.method_10574("MotionX"), nbt.method_10574("MotionY"), nbt.method_10574("MotionZ"));
        method_36456(nbt.method_10583("Yaw"));
        method_36457(nbt.method_10583("Pitch"));
        method_22862();
        onGround = nbt.method_10577("OnGround");
        invulnerable = nbt.method_10577("Invulnerable");
        glowing = nbt.method_10577("Glowing");
        customNameVisible = nbt.method_10577("CustomNameVisible");
        customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
        field_6012 = nbt.method_10550("Age");
        if (nbt.method_25928("UUID")) {
            uuid = nbt.method_25926("UUID");
        }
        method_5749(nbt);
    }

    /**
     * Coordinates print unrounded and the world is left out, unlike Minecraft's two-decimal form.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + pos.field_1352 + ", y="
                + pos.field_1351 + ", z=" + pos.field_1350 + "]";
    }

    /** Stand-in for Minecraft's entity/Entity$PositionUpdater. */
    @FunctionalInterface
    public interface class_4738 {
        void accept(class_1297 entity, double x, double y, double z);
    }

    /** Stand-in for Minecraft's entity/Entity$RemovalReason (KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION). */
    public enum class_5529 {
        field_26998(true), field_26999(true), field_27000(false), field_27001(false), field_27002(false);

        private final boolean destroy;

        class_5529(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean method_31486() {
            return destroy;
        }
    }
}
