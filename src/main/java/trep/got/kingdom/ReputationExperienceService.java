/*
 * Awards and manages reputation experience for server players. register hooks the after-kill
 * event, so a player who kills a kingdom NPC of another faction gains 5, 10 or 15 experience for a
 * civilian, guard or lord. Every change goes through the player's ReputationProfile, which
 * recomputes the title itself. When the title rises, one rank-up notice is sent per rank passed.
 * Each call that changes the profile ends by resending the character selection state to the
 * player.
 */
package trep.got.kingdom;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import trep.got.advancement.ModAdvancementService;
import trep.got.advancement.ModAdvancementType;
import trep.got.character.PlayerCharacterHolder;
import trep.got.character.PlayerCharacterProfile;
import trep.got.entity.AbstractKingdomGuardNpcEntity;
import trep.got.entity.AbstractKingdomLordNpcEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.registry.GotCharacters;

public final class ReputationExperienceService {
	private static final int CIVILIAN_KILL_EXPERIENCE = 5;
	private static final int GUARD_KILL_EXPERIENCE = 10;
	private static final int LORD_KILL_EXPERIENCE = 15;

	private ReputationExperienceService() {
	}

	public static void register() {
		ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(ReputationExperienceService::onKilledEntity);
	}

	/**
	 * Zero or negative amounts are ignored. The title is read before and after the change, so a
	 * jump of several ranks is announced in full; for example, a PEASANT at 0 gaining 700 stops at
	 * SOLDIER, because KNIGHT also needs the ceremony.
	 */
	public static void addExperience(class_3222 player, int experience) {
		if (experience <= 0) {
			return;
		}

		ReputationProfile profile = ((PlayerReputationHolder) player).got$getReputationProfile();
		ReputationTitle previousTitle = profile.getTitle();
		profile.addExperience(experience);
		ReputationTitle currentTitle = profile.getTitle();

		if (currentTitle != previousTitle) {
			announceRankUps(player, previousTitle, currentTitle);
		}

		GotCharacters.sendCharacterSelectionState(player);
	}

	/**
	 * Experience is floored at 0, but the title is not lowered because reconcileTitle only
	 * advances, and no notice is sent.
	 */
	public static void removeExperience(class_3222 player, int experience) {
		if (experience <= 0) {
			return;
		}

		ReputationProfile profile = ((PlayerReputationHolder) player).got$getReputationProfile();
		profile.setExperience(Math.max(0, profile.getExperience() - experience));
		GotCharacters.sendCharacterSelectionState(player);
	}

	/**
	 * Resets to a fresh PEASANT profile, then sets experience to exactly the title's floor, for
	 * example 600 for KNIGHT. The ceremony flag is set for KNIGHT and above, which lets
	 * reconcileTitle carry the profile past SOLDIER. No rank-up notices are sent.
	 */
	public static void setTitle(class_3222 player, ReputationTitle title) {
		if (player == null || title == null) {
			return;
		}

		ReputationProfile profile = ((PlayerReputationHolder) player).got$getReputationProfile();
		profile.copyFrom(new ReputationProfile());
		profile.setExperience(title.totalExperienceRequired());
		profile.setKnighthoodCeremonyCompleted(title.ordinal() >= ReputationTitle.KNIGHT.ordinal());
		GotCharacters.sendCharacterSelectionState(player);
	}

	/**
	 * Fails unless the id names a lord NPC in the player's world and isKnighthoodAvailable holds.
	 * Setting the flag lets reconcileTitle promote the SOLDIER as far as experience allows, so a
	 * SOLDIER holding 2100 goes straight to LORD and gets two notices.
	 */
	public static boolean completeKnighthoodCeremony(class_3222 player, int targetEntityId) {
		class_1297 target = player.method_37908().method_8469(targetEntityId);
		// The lord must be within 6 blocks (squared distance 36)
		if (!(target instanceof AbstractKingdomLordNpcEntity) || player.method_5858(target) > 36.0D) {
			return false;
		}

		ReputationProfile profile = ((PlayerReputationHolder) player).got$getReputationProfile();
		if (!isKnighthoodAvailable(profile)) {
			return false;
		}

		ReputationTitle previousTitle = profile.getTitle();
		profile.setKnighthoodCeremonyCompleted(true);
		ReputationTitle currentTitle = profile.getTitle();
		if (currentTitle != previousTitle) {
			announceRankUps(player, previousTitle, currentTitle);
		}
		GotCharacters.sendCharacterSelectionState(player);
		return true;
	}

	/**
	 * True only for a profile held at SOLDIER without the ceremony whose experience has reached
	 * the KNIGHT floor of 600 (100 + 500); a null profile gives false.
	 */
	public static boolean isKnighthoodAvailable(ReputationProfile profile) {
		if (profile == null || profile.hasKnighthoodCeremonyCompleted() || profile.getTitle() != ReputationTitle.SOLDIER) {
			return false;
		}

		return profile.getExperience() >= ReputationTitle.KNIGHT.totalExperienceRequired();
	}

	public static List<String> getExperienceHelpLines() {
		return List.of(
			"Earn reputation by",
			"- Killing enemy faction NPC's",
			"- Using the blacksmith furnace"
		);
	}

	/**
	 * Only kills made by players count, and only of kingdom NPCs; killing an NPC of the player's
	 * own selected kingdom gives nothing.
	 */
	private static void onKilledEntity(class_3218 world, class_1297 attacker, class_1297 killedEntity) {
		if (!(attacker instanceof class_3222 player) || !(killedEntity instanceof AbstractKingdomNpcEntity npc)) {
			return;
		}

		if (isSameFaction(player, npc)) {
			return;
		}

		addExperience(player, getKillExperience(npc));
	}

	/**
	 * Compares the player's selected kingdom id with the NPC's kingdom id in string form. An NPC
	 * without a kingdom, or a player with a blank selection, counts as a different faction, so
	 * those kills still give experience.
	 */
	private static boolean isSameFaction(class_3222 player, AbstractKingdomNpcEntity npc) {
		PlayerCharacterProfile profile = ((PlayerCharacterHolder) player).got$getCharacterProfile();
		String playerKingdomId = profile.getSelectedKingdomId();
		class_2960 npcKingdomId = npc.getKingdomId();
		if (npcKingdomId == null || npcKingdomId.toString().isBlank()) {
			return false;
		}
		return !playerKingdomId.isBlank() && playerKingdomId.equals(npcKingdomId.toString());
	}

	private static int getKillExperience(AbstractKingdomNpcEntity npc) {
		// Checks run from the highest reward down, and any other kingdom NPC counts as a civilian.
		if (npc instanceof AbstractKingdomLordNpcEntity) {
			return LORD_KILL_EXPERIENCE;
		}

		if (npc instanceof AbstractKingdomGuardNpcEntity) {
			return GUARD_KILL_EXPERIENCE;
		}

		return CIVILIAN_KILL_EXPERIENCE;
	}

	// Announces every rank passed between the previous and current title
	private static void announceRankUps(class_3222 player, ReputationTitle previousTitle, ReputationTitle currentTitle) {
		// Starts at the rank above previousTitle and stops once currentTitle has been announced;
		// for example, PEASANT to KNIGHT sends two notices, for Soldier and Knight.
		for (ReputationTitle title = previousTitle.next(); title != null; title = title.next()) {
			ModAdvancementService.send(
				player,
				ModAdvancementType.REPUTATION_RANK_UP,
				"Reputation Increased",
				"Achieved rank: " + title.getDisplayName(),
				class_1802.field_8862
			);
			if (title == currentTitle) {
				break;
			}
		}
	}
}
