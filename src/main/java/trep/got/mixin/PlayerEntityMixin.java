/*
 * Attaches the mod's per-player state to class_1657: six profile objects, a selected castle id, an
 * ordered set of unlocked castle ids and a fast travel cooldown end time, all exposed through the
 * holder interfaces. got$writeSkillData runs after method_5652 and got$readSkillData after
 * method_5749, and both use the same keys, so they must change together. After each read and at
 * the end of every method_5773 call, got$syncHealthSkillModifier turns health skill points into a
 * modifier on the class_5134.field_23716 attribute. On class_3222 players method_5773 also runs
 * GotSkills.tick first, and food use is reported to GotSkills only when world.method_8608() is
 * false.
 */
package trep.got.mixin;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import trep.got.castle.CastleHolder;
import trep.got.castle.PlayerCastleFastTravelCooldownHolder;
import trep.got.castle.PlayerCastleTravelHolder;
import trep.got.character.PlayerCharacterHolder;
import trep.got.character.PlayerCharacterProfile;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationProfile;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.PlayerQuestProfile;
import trep.got.registry.GotSkills;
import trep.got.relations.PlayerKingdomRelationsHolder;
import trep.got.relations.PlayerKingdomRelationsProfile;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.PlayerSkillProfile;
import trep.got.skill.SkillAttributeType;
import trep.got.troop.PlayerTroopHolder;
import trep.got.troop.PlayerTroopProfile;

@Mixin(class_1657.class)
public class PlayerEntityMixin implements
	PlayerSkillHolder,
	PlayerCharacterHolder,
	PlayerReputationHolder,
	PlayerKingdomRelationsHolder,
	CastleHolder,
	PlayerQuestHolder,
	PlayerTroopHolder,
	PlayerCastleTravelHolder,
	PlayerCastleFastTravelCooldownHolder
{
	/**
	 * The keys below are shared by the write and read hooks; renaming one means data saved under
	 * the old key is no longer loaded.
	 */
	@Unique
	private static final String GOT_SKILLS_KEY = "gotmod.skills";
	@Unique
	private static final String GOT_CHARACTER_KEY = "gotmod.character";
	@Unique
	private static final String GOT_REPUTATION_KEY = "gotmod.reputation";
	@Unique
	private static final String GOT_KINGDOM_RELATIONS_KEY = "gotmod.kingdom_relations";
	@Unique
	private static final String GOT_QUESTS_KEY = "gotmod.quests";
	@Unique
	private static final String GOT_TROOPS_KEY = "gotmod.troops";
	@Unique
	private static final String GOT_CASTLE_KEY = "castle";
	@Unique
	private static final String GOT_UNLOCKED_CASTLES_KEY = "gotmod.unlocked_castles";
	@Unique
			private static final String GOT_FAST_TRAVEL_COOLDOWN_ENDS_AT_MS_KEY = "gotmod.fast_travel_cooldown_ends_at_ms";
	/**
	 * A fixed id lets each sync remove the previously applied modifier by this id before adding
	 * its replacement.
	 */
	@Unique
	private static final class_2960 GOT_HEALTH_SKILL_MODIFIER_ID = class_2960.method_60655("agob", "health_skill_bonus");

	@Unique
	private PlayerSkillProfile got$skillProfile = new PlayerSkillProfile();
	@Unique
	private PlayerCharacterProfile got$characterProfile = new PlayerCharacterProfile();
	@Unique
	private ReputationProfile got$reputationProfile = new ReputationProfile();
	@Unique
	private PlayerKingdomRelationsProfile got$kingdomRelationsProfile = new PlayerKingdomRelationsProfile();
	@Unique
	private PlayerQuestProfile got$questProfile = new PlayerQuestProfile();
	@Unique
	private PlayerTroopProfile got$troopProfile = new PlayerTroopProfile();
	/**
	 * Bonus last applied to the attribute, in health points; it starts at 0 and is not saved, so
	 * the first sync after a read compares against 0.
	 */
	@Unique
	private int got$appliedHealthBonus;
	@Unique
	private String got$castle = "";
	/**
	 * Insertion-ordered, so ids are written in unlock order; blank ids are kept out by
	 * got$unlockCastle and by the read hook.
	 */
	@Unique
	private final Set<String> got$unlockedCastleIds = new LinkedHashSet<>();
		@Unique
		private long got$fastTravelCooldownEndsAtMs;

		@Override
		public PlayerSkillProfile got$getSkillProfile() {
			return got$skillProfile;
	}

	@Override
	public PlayerCharacterProfile got$getCharacterProfile() {
		return got$characterProfile;
	}

	@Override
	public ReputationProfile got$getReputationProfile() {
		return got$reputationProfile;
	}

	@Override
	public PlayerKingdomRelationsProfile got$getKingdomRelationsProfile() {
		return got$kingdomRelationsProfile;
	}

	@Override
	public PlayerQuestProfile got$getQuestProfile() {
		return got$questProfile;
	}

	@Override
	public PlayerTroopProfile got$getTroopProfile() {
		return got$troopProfile;
	}

	@Override
	public String got$getCastle() {
		return got$castle;
	}

	@Override
	public void got$setCastle(String castleId) {
		// A null id is stored as an empty string, so this setter never puts null into the field
		// the write hook stores.
		got$castle = castleId == null ? "" : castleId;
	}

		@Override
		public Set<String> got$getUnlockedCastleIds() {
			// Returns an unmodifiable copy, so callers cannot change the set and later unlocks do
			// not appear in a set already returned.
			return Set.copyOf(got$unlockedCastleIds);
	}

		@Override
		public boolean got$unlockCastle(String castleId) {
			// True only for a non-null, non-blank id not already present; a repeated unlock
			// returns false and changes nothing.
			return castleId != null && !castleId.isBlank() && got$unlockedCastleIds.add(castleId);
	}

	@Override
	public void got$copyUnlockedCastlesFrom(PlayerCastleTravelHolder other) {
		// Replaces rather than merges: the current ids are cleared before the other holder's ids
		// are added.
		got$unlockedCastleIds.clear();
		got$unlockedCastleIds.addAll(other.got$getUnlockedCastleIds());
	}

		@Override
		public long got$getFastTravelCooldownEndsAtMs() {
			return got$fastTravelCooldownEndsAtMs;
		}

		@Override
		public void got$setFastTravelCooldownEndsAtMs(long endsAtMs) {
			got$fastTravelCooldownEndsAtMs = Math.max(0L, endsAtMs);
		}

		@Inject(method = "method_5652", at = @At("TAIL"))
	private void got$writeSkillData(class_2487 nbt, CallbackInfo ci) {
		// Each profile is stored as its own compound under its key; the castle data follows as a
		// string, a list of strings and a long.
		nbt.method_10566(GOT_SKILLS_KEY, got$skillProfile.toNbt());
		nbt.method_10566(GOT_CHARACTER_KEY, got$characterProfile.toNbt());
		nbt.method_10566(GOT_REPUTATION_KEY, got$reputationProfile.toNbt());
		nbt.method_10566(GOT_KINGDOM_RELATIONS_KEY, got$kingdomRelationsProfile.toNbt());
		nbt.method_10566(GOT_QUESTS_KEY, got$questProfile.toNbt());
		nbt.method_10566(GOT_TROOPS_KEY, got$troopProfile.toNbt());
			nbt.method_10582(GOT_CASTLE_KEY, got$castle);
			class_2499 unlockedCastles = new class_2499();
			for (String castleId : got$unlockedCastleIds) {
				unlockedCastles.add(class_2519.method_23256(castleId));
			}
			nbt.method_10566(GOT_UNLOCKED_CASTLES_KEY, unlockedCastles);
		nbt.method_10544(GOT_FAST_TRAVEL_COOLDOWN_ENDS_AT_MS_KEY, got$fastTravelCooldownEndsAtMs);
	}

	@Inject(method = "method_5749", at = @At("TAIL"))
	private void got$readSkillData(class_2487 nbt, CallbackInfo ci) {
		// A profile is replaced only when its key is present; otherwise the profile already held,
		// such as the one created at field initialisation, stays.
		if (nbt.method_10545(GOT_SKILLS_KEY)) {
			got$skillProfile = PlayerSkillProfile.fromNbt(nbt.method_10562(GOT_SKILLS_KEY));
		}
		if (nbt.method_10545(GOT_CHARACTER_KEY)) {
			got$characterProfile = PlayerCharacterProfile.fromNbt(nbt.method_10562(GOT_CHARACTER_KEY));
		}
		if (nbt.method_10545(GOT_REPUTATION_KEY)) {
			got$reputationProfile = ReputationProfile.fromNbt(nbt.method_10562(GOT_REPUTATION_KEY));
		}
		if (nbt.method_10545(GOT_KINGDOM_RELATIONS_KEY)) {
			got$kingdomRelationsProfile = PlayerKingdomRelationsProfile.fromNbt(nbt.method_10562(GOT_KINGDOM_RELATIONS_KEY));
		}
		if (nbt.method_10545(GOT_QUESTS_KEY)) {
			got$questProfile = PlayerQuestProfile.fromNbt(nbt.method_10562(GOT_QUESTS_KEY));
		}
		if (nbt.method_10545(GOT_TROOPS_KEY)) {
			got$troopProfile = PlayerTroopProfile.fromNbt(nbt.method_10562(GOT_TROOPS_KEY));
		}
			got$castle = nbt.method_10558(GOT_CASTLE_KEY);
				// Cleared first so ids from earlier state don't survive a read; blank entries are
				// skipped, matching got$unlockCastle.
				got$unlockedCastleIds.clear();
				// 8 is the NBT type id of string elements
				class_2499 unlockedCastles = nbt.method_10554(GOT_UNLOCKED_CASTLES_KEY, 8);
				for (int index = 0; index < unlockedCastles.size(); index++) {
					String castleId = unlockedCastles.method_10608(index);
					if (!castleId.isBlank()) {
						got$unlockedCastleIds.add(castleId);
					}
			}
			got$fastTravelCooldownEndsAtMs = nbt.method_10537(GOT_FAST_TRAVEL_COOLDOWN_ENDS_AT_MS_KEY);
				// Re-syncs the modifier now, since the skill profile may just have been replaced.
				got$syncHealthSkillModifier();
			}

	@Inject(method = "method_5773", at = @At("TAIL"))
	private void got$updateSkillBonuses(CallbackInfo ci) {
		class_1657 player = (class_1657) (Object) this;
		// GotSkills.tick runs only for class_3222 instances, but the health sync below runs for
		// every instance.
		if (player instanceof class_3222 serverPlayer) {
			GotSkills.tick(serverPlayer);
		}
		got$syncHealthSkillModifier();
	}

	@Inject(method = "method_18866", at = @At("TAIL"))
	private void got$trackSkillFoodConsumption(
		class_1937 world,
		class_1799 stack,
		class_4174 foodComponent,
		CallbackInfoReturnable<class_1799> cir
	) {
		class_1657 player = (class_1657) (Object) this;
		// Both checks must pass, so GotSkills.onFoodConsumed only sees class_3222 players in
		// worlds where method_8608() is false.
		if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
			GotSkills.onFoodConsumed(serverPlayer, stack);
		}
	}

		@Unique
		private void got$syncHealthSkillModifier() {
			class_1657 player = (class_1657) (Object) this;
		class_1324 maxHealth = player.method_5996(class_5134.field_23716);
		// got$appliedHealthBonus is left unchanged here too, so a later sync tries again.
		if (maxHealth == null) {
			return;
		}

		// Every 10 health skill points grant one heart (2 health)
		int heartsFromHealthSkill = got$skillProfile.get(SkillAttributeType.HEALTH).getPoints() / 10;
		// Integer division drops the remainder: 37 points give 3 hearts and a targetBonus of 6,
		// while 9 points give 0.
		int targetBonus = heartsFromHealthSkill * 2;
		// Skips attribute changes whenever the bonus equals the last one applied, which keeps the
		// per-tick call cheap.
		if (targetBonus == got$appliedHealthBonus) {
			return;
		}

		// The old modifier is removed first and a new one is added only for a positive bonus, so a
		// bonus of 0 leaves none.
		maxHealth.method_6200(GOT_HEALTH_SKILL_MODIFIER_ID);
		if (targetBonus > 0) {
			maxHealth.method_26837(new class_1322(
				GOT_HEALTH_SKILL_MODIFIER_ID,
				targetBonus,
				class_1322.class_1323.field_6328
			));
		}
		got$appliedHealthBonus = targetBonus;

		// After the bonus drops, method_6032 can exceed method_6063, so it is lowered to that
		// value.
		if (player.method_6032() > player.method_6063()) {
			player.method_6033(player.method_6063());
		}
	}
}
