package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

/**
 * Ghost of a troop at a formation slot in the commander's preview; its mode says what the
 * formation would do at the claim under the preview.
 */
public final class WarPlaceholderEntity extends class_1314 {
    /**
     * Starts as NORMAL. It is neither saved nor tracked here, so the preview must set it on each
     * ghost.
     */
    private PreviewMode previewMode = PreviewMode.NORMAL;

    public WarPlaceholderEntity(class_1299<? extends WarPlaceholderEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public PreviewMode getPreviewMode() {
        return this.previewMode;
    }

    public void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * NORMAL outside any claim, RAID on a claim of the player's own kingdom, INVADE on any other.
     */
    public enum PreviewMode {
        /**
         * The mode depends on the claim under the preview, not on where this ghost stands.
         */
        NORMAL,
        RAID,
        INVADE
    }
}
