package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_5132;

/**
 * Townsperson of a kingdom: a civilian unless a role subclass says otherwise, and open to dialogue.
 */
public abstract class AbstractKingdomNpcEntity extends AbstractDialogueHumanoidEntity {
    protected AbstractKingdomNpcEntity(class_1299<? extends AbstractKingdomNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Same attributes as any kingdom humanoid; nothing is added here.
     */
    public static class_5132.class_5133 createKingdomNpcAttributes() {
        return AbstractKingdomHumanoidEntity.createKingdomHumanoidAttributes();
    }

    /**
     * Role subclasses override this; any other townsperson counts as a civilian.
     */
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.CIVILIAN;
    }

    @Override
    public boolean supportsDialogueInteraction() {
        return true;
    }
}
