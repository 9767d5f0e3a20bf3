package trep.got.skill.source;

import net.minecraft.class_3222;

import trep.got.blacksmith.BlacksmithRecipe;
import trep.got.skill.SkillAttributeType;
import trep.got.skill.SkillExperienceService;

/**
 * Smithing experience for finished blacksmith crafts: a base amount plus more for recipes that
 * need a higher smithing level.
 */
public final class SmithingSkillExperienceSource {
    private static final int BASE_CRAFT_EXPERIENCE = 20;
    private static final int EXPERIENCE_PER_REQUIRED_LEVEL = 2;

    private SmithingSkillExperienceSource() {
    }

    public static void grantCraftingExperience(class_3222 player, BlacksmithRecipe recipe) {
        // A recipe needing level 10 gives 20 + 10 * 2 = 40 experience; level 0 gives the base 20.
        SkillExperienceService.addExperience(player, SkillAttributeType.SMITHING,
                BASE_CRAFT_EXPERIENCE + recipe.requiredSmithingLevel() * EXPERIENCE_PER_REQUIRED_LEVEL);
    }
}
