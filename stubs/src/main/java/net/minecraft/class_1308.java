package net.minecraft;

/**
 * Stand-in for Minecraft's entity/mob/MobEntity: goal and target selectors ticked each server
 * tick, a straight-line navigation, a look control, a target, persistence, loot pickup flag and a
 * leash holder (Leashable).
 */
public abstract class class_1308 extends class_1309 implements class_9460, class_9817, class_8152 {
    public final class_1355 field_6201 = new class_1355();
    public final class_1355 field_6185 = new class_1355();
    protected final class_1408 field_6189;
    protected final class_1333 field_6206;
    private class_1309 target;
    private boolean persistent;
    private boolean canPickUpLoot;
    private boolean aiDisabled;
    private class_1297 leashHolder;
    private final java.util.Map<class_1304, Float> dropChances = new java.util.EnumMap<>(class_1304.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6189 = new class_1408(this);
        this.field_6206 = new class_1333(this);
        if (world != null && !world.field_9236) {
            method_5959();
        }
    }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722);
    }

    public static boolean method_20636(class_1299<? extends class_1308> type, class_1936 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        // Here the block below need only be non-air; vanilla asks that block state whether it
        // allows spawning this type.
        return spawnReason == class_3730.field_16469 || !world.method_8320(pos.method_10074()).method_26215();
    }

    protected void method_5959() {
    }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        return entityData;
    }

    public class_1408 method_5942() {
        return field_6189;
    }

    public class_1333 method_5988() {
        return field_6206;
    }

    @Override
    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public void method_5971() {
        this.persistent = true;
    }

    public boolean method_17326() {
        return persistent;
    }

    public void method_5952(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean method_5936() {
        return canPickUpLoot;
    }

    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    @Override
    public void method_5946(class_1304 slot, float dropChance) {
        dropChances.put(slot, dropChance);
    }

    @Override
    public void method_6125(float movementSpeed) {
        super.method_6125(movementSpeed);
        this.field_6250 = movementSpeed;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        // Deals only the attack damage attribute, with no enchantment bonus, knockback or fire
        // aspect as vanilla applies.
        float damage = (float) method_45325(class_5134.field_23721);
        return target.method_5643(method_37908().method_48963().method_48812(this), damage);
    }

    @Override
    public class_1309 method_5642() {
        return !aiDisabled && method_31483() instanceof class_1308 mob ? mob : null;
    }

    @Override
    protected void method_6023() {
        if (aiDisabled) {
            return;
        }
        if (leashHolder != null && (leashHolder.method_31481() || !leashHolder.method_5805())) {
            method_60970();
        }
        field_6185.method_6275();
        field_6201.method_6275();
        field_6189.method_6360();
        field_6206.method_6231();
    }

    // --- interaction ---

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (!method_5805()) {
            return class_1269.field_5811;
        }
        class_1269 result = super.method_5688(player, hand);
        return result != class_1269.field_5811 ? result : method_5992(player, hand);
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    // --- leash ---

    @Override
    public class_1297 method_60952() {
        return leashHolder;
    }

    @Override
    public boolean method_60953() {
        return leashHolder != null;
    }

    @Override
    public void method_60964(class_1297 holder, boolean sendPacket) {
        // The sendPacket flag is ignored; vanilla sends an attach packet to tracking clients.
        this.leashHolder = holder;
    }

    @Override
    public void method_60970() {
        if (leashHolder != null) {
            leashHolder = null;
            if (!method_37908().field_9236) {
                method_37908().method_8649(new class_1542(method_37908(), method_23317(), method_23318() + 0.5, method_23321(),
                        new class_1799(class_1802.field_8719)));
            }
        }
    }

    // --- NBT ---

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Leash, equipment, drop chances and handedness are not saved, unlike vanilla.
        nbt.method_10556("PersistenceRequired", persistent);
        nbt.method_10556("CanPickUpLoot", canPickUpLoot);
        nbt.method_10556("NoAI", aiDisabled);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
        canPickUpLoot = nbt.method_10577("CanPickUpLoot");
        aiDisabled = nbt.method_10577("NoAI");
    }
}
