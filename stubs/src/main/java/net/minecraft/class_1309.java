package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;

/**
 * Stand-in for Minecraft's entity/LivingEntity: health, attributes (defaults from
 * DefaultAttributeRegistry, which FabricDefaultAttributeRegistry fills), equipment, damage and death, hand swing, and a plain walk:
 * movement input turned into velocity, gravity and ground friction.
 */
public abstract class class_1309 extends class_1297 {
    public final class_8080 field_42108 = new class_8080();
    public float field_6212;
    public float field_6227;
    public float field_6250;
    public float field_6220;
    public float field_6283;
    public float field_6259;
    public float field_6241;
    public int field_6235;
    public int field_6213;
    public float field_6251;
    public int field_6279;
    public boolean field_6252;
    public class_1268 field_6266;
    public boolean field_6272;
    private final Map<class_6880<class_1320>, class_1324> attributes;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_1304, class_1799> lastEquipment = new EnumMap<>(class_1304.class);
    private float health;
    private float movementSpeed;
    private class_1309 attacker;
    private class_1268 activeHand = class_1268.field_5808;
    private boolean usingItem;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = class_5135.method_26873(type);
        this.attributes = (defaults != null ? defaults : method_26827().method_26866()).createInstances();
        this.health = method_6063();
        this.field_6283 = this.field_6241 = method_36454();
    }

    public static class_5132.class_5133 method_26827() {
        return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    // --- attributes and health ---

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    public double method_45325(class_6880<class_1320> attribute) {
        class_1324 instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.method_6194();
    }

    public double method_45326(class_6880<class_1320> attribute) {
        return attributes.get(attribute).method_6201();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = class_3532.method_15363(health, 0.0F, method_6063());
    }

    public float method_6063() {
        return (float) method_45325(class_5134.field_23716);
    }

    public void method_6025(float amount) {
        if (health > 0.0F) {
            method_6033(health + amount);
        }
    }

    public boolean method_6060() {
        return health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    public float method_6029() {
        return movementSpeed;
    }

    public void method_6125(float movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    @Override
    public float method_49476() {
        // Fixed at 0.6 instead of being read from the step height attribute.
        return 0.6F;
    }

    // --- damage and death ---

    public class_1309 method_6065() {
        return attacker;
    }

    public void method_6015(class_1309 attacker) {
        this.attacker = attacker;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Raw damage is taken: no armor, resistance or invulnerability ticks reduce or block it as
        // in vanilla, and no knockback is applied.
        if (method_37908().field_9236 || method_5655() || method_6060() || method_31481()) {
            return false;
        }
        if (source.method_5529() instanceof class_1309 living) {
            method_6015(living);
        }
        method_6033(health - amount);
        field_6235 = 10;
        if (method_6060()) {
            method_6078(source);
        }
        return true;
    }

    /** onDeath: fires AFTER_KILLED_OTHER_ENTITY on a server world and removes the entity (players stay until respawn). */
    public void method_6078(class_1282 damageSource) {
        // Vanilla removes a dead entity only after its death animation and drops loot and
        // experience; here removal is immediate and nothing drops.
        if (method_31481() || field_6272) {
            return;
        }
        field_6272 = true;
        class_1297 killer = damageSource.method_5529();
        if (killer != null && method_37908() instanceof class_3218 serverWorld && !serverWorld.field_9236) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(serverWorld, killer, this);
        }
        if (!(this instanceof class_1657)) {
            method_5650(class_1297.class_5529.field_26998);
        }
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    @Override
    public boolean method_5810() {
        return method_5805() && !method_7325();
    }

    public boolean method_6121(class_1297 target) {
        return false;
    }

    public boolean method_6057(class_1297 entity) {
        // Only world and distance are checked; vanilla also casts a ray and fails when blocks are
        // in the way.
        return entity.method_37908() == method_37908() && entity.method_5858(this) < 128.0 * 128.0;
    }

    // --- equipment and hands ---

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public void method_6019(class_1268 hand) {
        this.activeHand = hand;
        this.usingItem = true;
    }

    public class_1268 method_6058() {
        return activeHand;
    }

    public boolean method_6115() {
        return usingItem;
    }

    public class_1799 method_6030() {
        return usingItem ? method_5998(activeHand) : class_1799.field_8037;
    }

    public void method_6075() {
        this.usingItem = false;
    }

    public void method_6104(class_1268 hand) {
        method_23667(hand, false);
    }

    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        // The swing always lasts 6 ticks and no animation packet is sent, whereas vanilla scales
        // it by Haste and Mining Fatigue and broadcasts it.
        if (!field_6252 || field_6279 >= 3 || field_6279 < 0) {
            field_6279 = -1;
            field_6252 = true;
            field_6266 = hand;
        }
    }

    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        // Only shrinks the stack; vanilla also plays the eating sound, applies the food's effects
        // and keeps the stack in creative mode.
        stack.method_7934(1);
        return stack;
    }

    // --- rotation ---

    @Override
    public float method_43078() {
        return field_6283;
    }

    @Override
    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    @Override
    public float method_5791() {
        return field_6241;
    }

    @Override
    public void method_5847(float headYaw) {
        this.field_6241 = headYaw;
    }

    // --- riding ---

    @Override
    public void method_5848() {
        class_1297 vehicle = method_5854();
        super.method_5848();
        if (vehicle != null && method_5805()) {
            method_33574(vehicle.method_24829(this));
        }
    }

    protected class_243 method_49482(class_1657 controllingPlayer, class_243 movementInput) {
        return movementInput;
    }

    protected float method_49485(class_1657 controllingPlayer) {
        return method_6029();
    }

    protected void method_49481(class_1657 controllingPlayer, class_243 movementInput) {
    }

    // --- ticking and movement ---

    @Override
    public void method_5773() {
        field_6220 = field_6283;
        field_6259 = field_6241;
        super.method_5773();
        if (!method_37908().field_9236) {
            updateEquipmentModifiers();
        }
        if (field_6235 > 0) {
            field_6235--;
        }
        if (field_6252) {
            if (++field_6279 >= 6) {
                field_6279 = 0;
                field_6252 = false;
            }
        } else {
            field_6279 = 0;
        }
        field_6251 = field_6279 / 6.0F;
        if (!method_31481()) {
            method_6007();
        }
    }

    /** Host (getEquipmentChanges): equipment changed since the last tick swaps its attribute modifiers. */
    private void updateEquipmentModifiers() {
        for (class_1304 slot : class_1304.values()) {
            class_1799 old = lastEquipment.getOrDefault(slot, class_1799.field_8037);
            class_1799 now = method_6118(slot);
            if (class_1799.method_7973(old, now)) {
                continue;
            }
            old.method_57825(class_9334.field_49636, class_9285.field_49326).method_57482(slot, (attribute, modifier) -> {
                if (method_5996(attribute) != null) {
                    method_5996(attribute).method_6200(modifier.comp_2447());
                }
            });
            now.method_57825(class_9334.field_49636, class_9285.field_49326).method_57482(slot, (attribute, modifier) -> {
                if (method_5996(attribute) != null) {
                    method_5996(attribute).method_6200(modifier.comp_2447());
                    method_5996(attribute).method_26835(modifier);
                }
            });
            lastEquipment.put(slot, now.method_7972());
        }
    }

    /** tickMovement: AI, then travel (server side; server players are moved by their client). */
    public void method_6007() {
        if (method_37908().field_9236 || this instanceof class_3222 || method_6060()) {
            return;
        }
        method_6023();
        if (method_5765()) {
            return;
        }
        double x0 = method_23317();
        double z0 = method_23321();
        if (method_5642() instanceof class_1657 player) {
            class_243 input = method_49482(player, new class_243(player.field_6212, 0.0, player.field_6250));
            method_49481(player, input);
            method_6125(method_49485(player));
            method_6091(input);
        } else {
            method_6091(new class_243(field_6212, field_6227, field_6250));
        }
        double dx = method_23317() - x0;
        double dz = method_23321() - z0;
        field_42108.method_48568((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
    }

    /** tickNewAi: nothing for plain living entities. */
    protected void method_6023() {
    }

    public void method_6091(class_243 movementInput) {
        // Block slipperiness is fixed at 0.6, so ice acts like stone, and water, lava, levitation
        // and slow falling are not handled.
        float friction = method_24828() ? 0.6F * 0.91F : 0.91F;
        float speed = method_24828() ? method_6029() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F;
        method_5724(speed, movementInput);
        method_5784(class_1313.field_6308, method_18798());
        class_243 v = method_18798();
        method_18800(v.field_1352 * friction, (v.field_1351 - 0.08) * 0.98, v.field_1350 * friction);
    }

    public void method_6043() {
        class_243 v = method_18798();
        // Always 0.42; vanilla uses the jump strength attribute, the block's jump multiplier and
        // Jump Boost, and adds a forward push when sprinting.
        method_18800(v.field_1352, 0.42, v.field_1350);
    }

    // --- NBT ---

    @Override
    public void method_5652(class_2487 nbt) {
        // Only health and hurt time are saved; vanilla also writes attributes, status effects,
        // absorption and death time.
        nbt.method_10548("Health", health);
        nbt.method_10569("HurtTime", field_6235);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        if (nbt.method_10545("Health")) {
            health = nbt.method_10583("Health");
        }
        field_6235 = nbt.method_10550("HurtTime");
    }
}
