/*
 * Holds the client's copy of the server's character selection state: chosen religion, kingdom and
 * option ids, skill points per attribute, reputation data, and whether a selection is still
 * required. apply replaces all of it from a state payload and opens or closes
 * CharacterSelectionScreen to match. enforceScreen reopens that screen whenever a selection is
 * required and it is not showing. setSpawnSearchInProgress sets a spawn search flag and opens a
 * class_434 screen. While that flag is set, enforceScreen does nothing and apply will not close
 * the selection screen.
 */
package trep.got.client.character;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_434;

import trep.got.client.screen.CharacterSelectionScreen;
import trep.got.kingdom.ReputationProfile;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.SkillPointGainPayload;
import trep.got.skill.SkillAttributeType;

@Environment(EnvType.CLIENT)
public final class CharacterSelectionClientState {
    private static String selectedReligionId = "";
    private static String selectedKingdomId = "";
    private static String selectedOptionId = "";
    private static boolean requiresSelection;
    private static boolean spawnSearchInProgress;
    /**
     * Filled with zero for every type by the static block and by clear, so lookups for those types
     * never miss.
     */
    private static final EnumMap<SkillAttributeType, Integer> skillPoints = new EnumMap<>(SkillAttributeType.class);
    private static int reputationExperience;
    private static boolean knighthoodCeremonyCompleted;

    static {
        clearSkillPoints();
    }

    private CharacterSelectionClientState() {
    }

    public static void clear() {
        selectedReligionId = "";
        selectedKingdomId = "";
        selectedOptionId = "";
        requiresSelection = false;
        spawnSearchInProgress = false;
        reputationExperience = 0;
        knighthoodCeremonyCompleted = false;
        clearSkillPoints();
    }

    public static String getSelectedReligionId() {
        return selectedReligionId;
    }

    public static String getSelectedKingdomId() {
        return selectedKingdomId;
    }

    public static String getSelectedOptionId() {
        return selectedOptionId;
    }

    public static int getSkillPoints(SkillAttributeType type) {
        return skillPoints.getOrDefault(type, 0);
    }

    public static Map<SkillAttributeType, Integer> getSkillPoints() {
        // Returns an immutable snapshot. Later updates don't show up in it, and callers can't
        // change the state through it.
        return Map.copyOf(skillPoints);
    }

    public static ReputationProfile getReputationProfile() {
        // A new profile is built on each call from the two stored values, so the title always
        // follows the latest payload.
        ReputationProfile profile = new ReputationProfile();
        profile.setExperience(reputationExperience);
        profile.setKnighthoodCeremonyCompleted(knighthoodCeremonyCompleted);
        return profile;
    }

    public static ReputationTitle getReputationTitle() {
        return getReputationProfile().getTitle();
    }

    public static boolean requiresSelection() {
        return requiresSelection;
    }

    public static void applySkillPointGain(SkillPointGainPayload payload, class_310 client) {
        SkillAttributeType type = SkillAttributeType.byId(payload.skillId());
        if (type != null) {
            // The payload carries the new total, which replaces the stored count rather than
            // adding to it. An unknown skill id changes nothing and shows no message.
            skillPoints.put(type, payload.totalPoints());
        }

        if (client.field_1724 == null || client.field_1705 == null || type == null) {
            return;
        }

        // Produces a chat line such as "<name> earned 2 skill points in <skill>", using the
        // singular label only when exactly one point was gained.
        String pointLabel = payload.gainedPoints() == 1 ? "skill point" : "skill points";
        client.execute(() -> client.field_1705.method_1743().method_1812(
            class_2561.method_43470(payload.playerName() + " earned " + payload.gainedPoints() + " " + pointLabel + " in " + type.getDisplayName())
                .method_27692(class_124.field_1068)
        ));
    }

    public static void setSpawnSearchInProgress(boolean spawnSearchInProgress, class_310 client) {
        CharacterSelectionClientState.spawnSearchInProgress = spawnSearchInProgress;
        if (spawnSearchInProgress) {
            // The screen gets a check that reads the static flag each time it is called and
            // returns true once the flag has been cleared.
            client.method_1507(new class_434(() -> !CharacterSelectionClientState.spawnSearchInProgress, class_434.class_9678.field_51489));
            return;
        }

        // Only a class_434 screen is closed, so any other screen opened in the meantime stays.
        if (client.field_1755 instanceof class_434) {
            client.method_1507(null);
        }
    }

    public static void apply(CharacterSelectionStatePayload payload, class_310 client) {
        selectedReligionId = payload.selectedReligionId();
        selectedKingdomId = payload.selectedKingdomId();
        selectedOptionId = payload.selectedOptionId();
        requiresSelection = payload.requiresSelection();
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            skillPoints.put(type, payload.getSkillPoints(type));
        }
        reputationExperience = payload.reputationExperience();
        knighthoodCeremonyCompleted = payload.knighthoodCeremonyCompleted();

        // A required selection opens the screen even during a spawn search, and a selection screen
        // that is already open is not replaced.
        if (requiresSelection) {
            if (!(client.field_1755 instanceof CharacterSelectionScreen)) {
                client.method_1507(new CharacterSelectionScreen());
            }
            return;
        }

        // While a spawn search runs, screens are left as they are, so the class_434 screen is not
        // closed from here.
        if (spawnSearchInProgress) {
            return;
        }

        if (client.field_1755 instanceof CharacterSelectionScreen) {
            client.method_1507(null);
        }
    }

    public static void enforceScreen(class_310 client) {
        if (!requiresSelection || client.field_1724 == null || spawnSearchInProgress) {
            return;
        }

        if (!(client.field_1755 instanceof CharacterSelectionScreen)) {
            client.method_1507(new CharacterSelectionScreen());
        }
    }

    private static void clearSkillPoints() {
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            skillPoints.put(type, 0);
        }
    }
}
