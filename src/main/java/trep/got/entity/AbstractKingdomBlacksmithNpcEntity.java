/*
 * Base for kingdom blacksmith NPCs: reports the BLACKSMITH role, returns a
 * GotItems.BLACKSMITH_HAMMER stack as its indicator and turns dialogue support on. getKingdomId is
 * redeclared abstract, so each concrete blacksmith names its kingdom.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotItems;

public abstract class AbstractKingdomBlacksmithNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractKingdomBlacksmithNpcEntity(net.minecraft.class_1299<? extends AbstractKingdomNpcEntity> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
    }

    @Override
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.BLACKSMITH;
    }

    @Override
    public net.minecraft.class_1799 getIndicatorStack() {
        return new net.minecraft.class_1799(GotItems.BLACKSMITH_HAMMER);
    }

    @Override
    public boolean supportsDialogueInteraction() {
        return true;
    }

    @Override
    public abstract net.minecraft.class_2960 getKingdomId();

}
