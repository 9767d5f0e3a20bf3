/*
 * Horse used by party troops. It keeps its own owner UUID and a unit id that defaults to -1, and
 * saves both to NBT. Players get a fixed interaction result that ignores hand and player. Riders
 * are limited to the party troop with the same unit id, or to any dynamic troop while no unit id
 * is set.
 */
package trep.got.entity;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1498;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public final class PartyHorseEntity extends class_1498 {
    private static final String OWNER_UUID_KEY = "gotmod.party_horse_owner_uuid";
    private static final String UNIT_ID_KEY = "gotmod.party_horse_unit_id";

    private UUID ownerUuid;
    /**
     * -1 means the horse belongs to no unit, which lets any dynamic troop mount it.
     */
    private int unitId = -1;

    public PartyHorseEntity(class_1299<? extends PartyHorseEntity> entityType, class_1937 world) {
        super(entityType, world);
        method_6766(true);
        method_6749(100);
    }

    public static class_5132.class_5133 createAttributes() {
        // Starts from the base horse attributes and overrides two values, 0.28 and 24.0.
        return class_1498.method_26899()
                .method_26868(class_5134.field_23719, 0.28D)
                .method_26868(class_5134.field_23716, 24.0D);
    }

    @Override
    public UUID method_6139() {
        return ownerUuid;
    }

    public void method_6732(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // `super` is never called, so the base horse interaction does not run for any player.
        return class_1269.field_5814;
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        if (passenger instanceof PartyTroopEntity troop) {
            // A party troop may mount only when its unit id equals the horse's. Two unassigned
            // ones both at -1 also match.
            return troop.getUnitId() == unitId;
        }
        // Once a unit id is set, dynamic troops that are not party troops are refused.
        return unitId < 0 && passenger instanceof DynamicTroopEntity;
    }

    @Override
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
        class_243 pos = super.method_52533(passenger, dimensions, scaleFactor);
        // The rider's attachment point is lowered by one block from the base position.
        return pos.method_1031(0.0D, -1.0D, 0.0D);
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // The owner key is written only when an owner is set, so loading keeps the null default
        // when none was saved.
        if (ownerUuid != null) {
            nbt.method_25927(OWNER_UUID_KEY, ownerUuid);
        }
        nbt.method_10569(UNIT_ID_KEY, unitId);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_25928(OWNER_UUID_KEY)) {
            ownerUuid = nbt.method_25926(OWNER_UUID_KEY);
        }
        // The unit id is always written, so after a save this key is present even as -1.
        if (nbt.method_10545(UNIT_ID_KEY)) {
            unitId = nbt.method_10550(UNIT_ID_KEY);
        }
    }
}
