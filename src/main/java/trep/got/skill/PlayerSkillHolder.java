package trep.got.skill;

/** Implemented on the player by PlayerEntityMixin: the player's skill points, levels and experience. */
public interface PlayerSkillHolder {
    /**
     * Any player can be cast to this interface, as CharismaSkillExperienceSource does.
     */
    PlayerSkillProfile got$getSkillProfile();
}
