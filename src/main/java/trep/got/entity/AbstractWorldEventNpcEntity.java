package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5132;

/**
 * NPC brought in by a world event (raiders, robbers, hostages); it belongs to no kingdom and no
 * castle, and does not talk unless a subclass opts in.
 */
public abstract class AbstractWorldEventNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractWorldEventNpcEntity(class_1299<? extends AbstractWorldEventNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * The same attributes as any kingdom NPC.
     */
    public static class_5132.class_5133 createWorldEventNpcAttributes() {
        return AbstractKingdomNpcEntity.createKingdomNpcAttributes();
    }

    /**
     * Replaces the kingdom NPC's true; a subclass returns true to talk.
     */
    @Override
    public boolean supportsDialogueInteraction() {
        return false;
    }

    /**
     * Null here, so callers of getKingdomId must allow for no kingdom.
     */
    @Override
    public class_2960 getKingdomId() {
        return null;
    }
}
