/*
 * Lords reuse the guard loadout and goals, but report the LORD role, use a field_8862 stack as
 * their indicator and keep slot field_6169 empty.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

public abstract class AbstractKingdomLordNpcEntity extends AbstractKingdomGuardNpcEntity {
    protected AbstractKingdomLordNpcEntity(net.minecraft.class_1299<? extends AbstractKingdomNpcEntity> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
        // Lords show their name above the head, unlike other kingdom humanoids, whose base
        // constructor hides it.
        this.method_5880(true);
    }

    @Override
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.LORD;
    }

    @Override
    public net.minecraft.class_1799 getIndicatorStack() {
        return new net.minecraft.class_1799(net.minecraft.class_1802.field_8862);
    }

    @Override
    protected boolean shouldEquipHelmet() {
        // Skips the helmet in both branches of the guard loadout.
        return false;
    }

    @Override
    protected void afterGuardLoadoutApplied() {
        // Forces field_6169 empty even if something was placed there, and sets its method_5946
        // value to 0 again.
        this.method_5673(net.minecraft.class_1304.field_6169, net.minecraft.class_1799.field_8037);
        this.method_5946(net.minecraft.class_1304.field_6169, 0.0F);
    }

}
