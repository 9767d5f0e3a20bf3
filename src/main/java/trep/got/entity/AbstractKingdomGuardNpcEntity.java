/*
 * Kingdom guard NPCs, which add class_1366 and class_1399 goals and fill empty equipment slots
 * from the constructor. equipGuardLoadout places item field_8371 and field_8255, then four armor
 * items from GotKingdomArmor, or fixed items when that lookup returns null. For a kingdom id whose
 * method_12832 string is "the_nights_watch", each piece except the field_6169 one gets a
 * class_9282 component. Finally it sets method_5946 to 0 for every slot, calls method_5952(false)
 * and calls afterGuardLoadoutApplied.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1366;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

import trep.got.registry.GotKingdomArmor;

public abstract class AbstractKingdomGuardNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractKingdomGuardNpcEntity(net.minecraft.class_1299<? extends AbstractKingdomNpcEntity> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
        // Runs from the constructor, so getKingdomId, shouldEquipHelmet and
        // afterGuardLoadoutApplied are called before a subclass's own fields are initialized;
        // overrides must not depend on those fields.
        this.equipGuardLoadout();
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        this.field_6201.method_6277(2, new net.minecraft.class_1366(this, 1.1D, false));
        this.field_6185.method_6277(1, new net.minecraft.class_1399(this));
    }

    @Override
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.GUARD;
    }

    @Override
    public net.minecraft.class_1799 getIndicatorStack() {
        return new net.minecraft.class_1799(net.minecraft.class_1802.field_8371);
    }

    protected void equipGuardLoadout() {
        // Each equip step writes only into an empty slot, so anything already present is kept.
        if (this.method_6118(net.minecraft.class_1304.field_6173).method_7960()) {
            this.method_5673(net.minecraft.class_1304.field_6173, new net.minecraft.class_1799(net.minecraft.class_1802.field_8371));
        }
        if (this.method_6118(net.minecraft.class_1304.field_6171).method_7960()) {
            this.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8255));
        }

        // Entries 0 to 3 go to slots field_6169, field_6174, field_6172 and field_6166, so a
        // non-null array needs at least four entries.
        net.minecraft.class_1792[] kingdomArmor = this.kingdomArmor();
        if (kingdomArmor != null) {
            // A subclass returning false leaves slot field_6169 untouched in both branches.
            if (this.shouldEquipHelmet()) {
                this.equipArmorIfEmpty(net.minecraft.class_1304.field_6169, this.maybeDyedArmor(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(kingdomArmor[0])));
            }
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6174, this.maybeDyedArmor(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(kingdomArmor[1])));
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6172, this.maybeDyedArmor(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(kingdomArmor[2])));
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6166, this.maybeDyedArmor(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(kingdomArmor[3])));
        } else {
            if (this.shouldEquipHelmet()) {
                this.equipArmorIfEmpty(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8743));
            }
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8523));
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8396));
            this.equipArmorIfEmpty(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8660));
        }

        // Applies to every slot, including any left empty.
        for (net.minecraft.class_1304 slot : net.minecraft.class_1304.values()) {
            this.method_5946(slot, 0.0F);
        }
        this.method_5952(false);
        this.afterGuardLoadoutApplied();
    }

    protected boolean shouldEquipHelmet() {
        return true;
    }

    protected void afterGuardLoadoutApplied() {
    }

    private void equipArmorIfEmpty(net.minecraft.class_1304 slot, net.minecraft.class_1799 stack) {
        if (this.method_6118(slot).method_7960()) {
            this.method_5673(slot, stack);
        }
    }

    private net.minecraft.class_1799 maybeDyedArmor(net.minecraft.class_1304 slot, net.minecraft.class_1799 stack) {
        // Compares only the method_12832 string of the id, so the namespace plays no part.
        if (!"the_nights_watch".equals(this.getKingdomId().method_12832())) {
            return stack;
        }
        if (slot == net.minecraft.class_1304.field_6169) {
            return stack;
        }

        // The stack is changed in place, getting a class_9282 with 0x111111 under field_49644, and
        // the same object is returned.
        stack.method_57379(net.minecraft.class_9334.field_49644, new net.minecraft.class_9282(0x111111, false));
        return stack;
    }

    private net.minecraft.class_1792[] kingdomArmor() {
        return GotKingdomArmor.armorForKingdom(this.getKingdomId());
    }

}
