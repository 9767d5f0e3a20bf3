/*
 * Sends the chosen religion, kingdom and option, a per-attribute skill point array, reputation
 * experience and the knighthood ceremony flag. CODEC writes the strings, then the array length and
 * each value, then the two trailing fields; the reader rebuilds the array from that length.
 * requiresSelection and getSkillPoints are read helpers over the decoded state.
 */
package trep.got.network;

import java.util.Arrays;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import trep.got.skill.SkillAttributeType;

public record CharacterSelectionStatePayload(
        String selectedReligionId,
        String selectedKingdomId,
        String selectedOptionId,
        int[] skillPoints,
        int reputationExperience,
        boolean knighthoodCeremonyCompleted
) implements class_8710 {
    public static final class_8710.class_9154<CharacterSelectionStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "character_selection_state"));

    public static final class_9139<class_9129, CharacterSelectionStatePayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        buf.method_10814(value.selectedReligionId);
                        buf.method_10814(value.selectedKingdomId);
                        buf.method_10814(value.selectedOptionId);
                        // The array is length-prefixed rather than sized to SkillAttributeType, so
                        // a payload of any length still decodes. getSkillPoints covers a length
                        // mismatch.
                        buf.method_10804(value.skillPoints.length);
                        for (int points : value.skillPoints) {
                            buf.method_10804(points);
                        }
                        buf.method_10804(value.reputationExperience);
                        buf.method_52964(value.knighthoodCeremonyCompleted);
                    },
                    buf -> {
                        String selectedReligionId = buf.method_19772();
                        String selectedKingdomId = buf.method_19772();
                        String selectedOptionId = buf.method_19772();
                        int size = buf.method_10816();
                        int[] skillPoints = new int[size];
                        for (int index = 0; index < size; index++) {
                            skillPoints[index] = buf.method_10816();
                        }
                        int reputationExperience = buf.method_10816();
                        boolean knighthoodCeremonyCompleted = buf.readBoolean();
                        return new CharacterSelectionStatePayload(
                                selectedReligionId,
                                selectedKingdomId,
                                selectedOptionId,
                                skillPoints,
                                reputationExperience,
                                knighthoodCeremonyCompleted
                        );
                    }
            );

    /**
     * Copies the array on construction, so later changes to the caller's array, including the
     * decoder's local one, do not reach this record. A null array throws here.
     */
    public CharacterSelectionStatePayload {
        skillPoints = Arrays.copyOf(skillPoints, skillPoints.length);
    }

    /**
     * True when either the religion or the kingdom is empty or whitespace only. The option id
     * plays no part in this check.
     */
    public boolean requiresSelection() {
        return selectedReligionId.isBlank() || selectedKingdomId.isBlank();
    }

    /**
     * Looks up points by the enum's ordinal, so array slots follow SkillAttributeType declaration
     * order. For example, with a 3-element array, a type of ordinal 5 returns 0 instead of
     * throwing.
     */
    public int getSkillPoints(SkillAttributeType type) {
        int index = type.ordinal();
        if (index >= 0 && index < skillPoints.length) {
            return skillPoints[index];
        }
        return 0;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
