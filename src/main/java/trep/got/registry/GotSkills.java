package trep.got.registry;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

import trep.got.skill.SkillAttributeType;
import trep.got.skill.SkillExperienceService;
import trep.got.skill.SkillLevelCurve;

/**
 * Skill rules: the experience each skill level costs, and the health experience players earn by
 * eating (the food's nutrition) and by sprinting (one point per second).
 */
public final class GotSkills {
    /**
     * Base 100 and 20 per level: level 1 costs 100 and level 5 costs 180.
     */
    private static final SkillLevelCurve LEVEL_CURVE = new SkillLevelCurve(100, 20);
    private static final int SPRINT_EXPERIENCE_INTERVAL_TICKS = 20;

    private GotSkills() {
    }

    public static void initialize() {
        GotSkillAttributes.initialize();
    }

    public static SkillLevelCurve getLevelCurve() {
        return LEVEL_CURVE;
    }

    public static void tick(class_3222 player) {
        // Sprinting pays only when the counter is a multiple of 20, which at 20 ticks per second
        // is the one point per second above.
        if (player.method_5624() && player.field_6012 % SPRINT_EXPERIENCE_INTERVAL_TICKS == 0) {
            SkillExperienceService.addExperience(player, SkillAttributeType.HEALTH, 1);
        }
    }

    public static void onFoodConsumed(class_3222 player, class_1799 stack) {
        class_4174 food = stack.method_57824(class_9334.field_50075);
        // Stacks without the food component give nothing.
        if (food != null) {
            SkillExperienceService.addExperience(player, SkillAttributeType.HEALTH, food.comp_2491());
        }
    }
}
