package trep.got.skill;

import java.util.List;

import net.minecraft.class_2960;

/**
 * The player skills, each worth 0..100 points. Declaration order is the wire order of
 * CharacterSelectionStatePayload's skill point array and the row order of the skills screen.
 */
public enum SkillAttributeType {
    /**
     * Reordering or inserting constants changes the wire layout of the skill point array and the
     * screen rows.
     */
    CHARISMA("charisma", "Charisma"),
    HEALTH("health", "Health"),
    INTELLIGENCE("intelligence", "Intelligence"),
    SMITHING("smithing", "Smithing"),
    TRADING("trading", "Trading");

    /**
     * values() builds a new array on every call; this list is built once.
     */
    public static final List<SkillAttributeType> ALL = List.of(values());

    private final String id;
    private final String displayName;
    private final class_2960 iconTexture;

    SkillAttributeType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
        // 16x16 icon, named like the other attribute icons (textures/ui/attributes_riding.png).
        this.iconTexture = class_2960.method_60655("agob", "textures/ui/attributes_" + id + ".png");
    }

    public String getId() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public class_2960 getIconTexture() {
        return this.iconTexture;
    }

    /**
     * Returns null for an unknown or null id.
     */
    public static SkillAttributeType byId(String id) {
        // A null id never matches, because equals is called on the constant's id.
        for (SkillAttributeType type : ALL) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
