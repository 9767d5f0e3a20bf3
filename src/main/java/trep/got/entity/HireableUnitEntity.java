/*
 * Extends the dynamic troop with a spawn day that is saved as a long, defaulting to -1 when never
 * set. Every 20 ticks on the server it asks `GotTroops` whether the unit should expire. If so, it
 * removes the unit's `PartyHorseEntity` mount and then the unit itself. Death also removes that
 * mount first.
 */
package trep.got.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import trep.got.troop.GotTroops;

public final class HireableUnitEntity extends DynamicTroopEntity {
    private static final String SPAWN_DAY_KEY = "gotmod.hireable_spawn_day";

    private long spawnDay = -1L;

    public HireableUnitEntity(class_1299<? extends HireableUnitEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public boolean supportsDialogueInteraction() {
        return true;
    }

    @Override
    public class_1799 getIndicatorStack() {
        return new class_1799(class_1802.field_8687);
    }

    public long getSpawnDay() {
        return spawnDay;
    }

    public void setSpawnDay(long spawnDay) {
        this.spawnDay = spawnDay;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The modulo on the tick counter limits the expiry check to once every 20 ticks.
        if (method_37908() instanceof class_3218 serverWorld && field_6012 % 20 == 0) {
            if (GotTroops.shouldExpireHireable(serverWorld, this)) {
                discardMount();
                method_31472();
            }
        }
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        // The mount is discarded before the death handling in `super` runs.
        discardMount();
        super.method_6078(damageSource);
    }

    public void discardMount() {
        if (method_37908().method_8608()) {
            return;
        }
        // Only a vehicle that is a `PartyHorseEntity` is removed; any other vehicle is left alone.
        if (method_5854() instanceof PartyHorseEntity horse) {
            horse.method_31472();
        }
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10544(SPAWN_DAY_KEY, spawnDay);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545(SPAWN_DAY_KEY)) {
            spawnDay = nbt.method_10537(SPAWN_DAY_KEY);
        }
    }
}
