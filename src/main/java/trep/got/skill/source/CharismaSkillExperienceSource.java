/*
 * Grants charisma experience when a player interacts with a kingdom NPC, gated by a per-NPC
 * cooldown kept in the player's skill profile and measured against the world's time.
 */
package trep.got.skill.source;

import net.minecraft.class_3222;

import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.PlayerSkillProfile;
import trep.got.skill.SkillAttributeType;
import trep.got.skill.SkillExperienceService;

/**
 * Charisma experience for talking with kingdom NPCs; each NPC gives it once per in-game day.
 */
public final class CharismaSkillExperienceSource {
    private static final int EXPERIENCE_PER_INTERACTION = 10;
    /**
     * 24,000 ticks is one Minecraft day.
     */
    private static final long NPC_COOLDOWN_TICKS = 24_000L;

    private CharismaSkillExperienceSource() {
    }

    public static void onNpcInteraction(class_3222 player, AbstractKingdomNpcEntity npc) {
        PlayerSkillProfile profile = ((PlayerSkillHolder) player).got$getSkillProfile();
        long worldTime = player.method_37908().method_8510();
        if (!profile.canTriggerCharismaInteraction(npc.method_5667(), worldTime)) {
            return;
        }
        // The cooldown is stored before the experience is granted, so the profile check above
        // refuses a repeat interaction with this NPC for the rest of the day.
        profile.setCharismaInteractionCooldown(npc.method_5667(), worldTime, NPC_COOLDOWN_TICKS);
        SkillExperienceService.addExperience(player, SkillAttributeType.CHARISMA, EXPERIENCE_PER_INTERACTION);
    }
}
