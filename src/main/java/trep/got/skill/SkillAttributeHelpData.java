package trep.got.skill;

import java.util.List;

/** Help text shown for a skill on the skills screen, one string per tooltip line. */
public record SkillAttributeHelpData(SkillAttributeType type, List<String> helpLines) {
}
