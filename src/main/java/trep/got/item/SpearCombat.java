/*
 * Server-side spear combat: each attack mode gathers the entities along a look segment, filters
 * them through canHit, and hands them to pierce, which applies damage, optional knockback and
 * dismounting. stab does a single sweep with flat damage. performChargeTick and
 * performMountedLanceTick add damage from speed along the look relative to the target, and use the
 * SpearUser per-target cooldown so that a target in cooldown is skipped. performBraceTick scans a
 * box around a braced user and strikes at most one approaching rider per call. Every ray is cut
 * short at the first block and at the world border before entities are tested.
 */
package trep.got.item;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1496;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;

public final class SpearCombat {
	private SpearCombat() {
	}

	/**
	 * Builds a segment from the eye along the look, starting minReach out and ending maxReach out,
	 * and returns only the entity hits. If a block is nearer than minReach, or nothing is found,
	 * the Either holds the block result and this returns an empty list. Example: maxReach 3 with
	 * velocity 0.5 along the look puts the end 3.5 out, while backward movement adds nothing
	 * because of the max with zero.
	 */
	public static Collection<class_3966> collectPiercingCollisions(class_1309 entity, float minReach, float maxReach, float hitboxMargin, Predicate<class_1297> hitPredicate) {
		class_243 look = entity.method_5631(entity.method_36455(), entity.method_5791());
		class_243 eyePos = entity.method_33571();
		class_243 minReachPos = eyePos.method_1019(look.method_1021(minReach));
		double movementAlongLook = entity.method_18798().method_1026(look);
		// Forward movement extends the reach so fast attackers don't overshoot their targets
		class_243 maxReachPos = eyePos.method_1019(look.method_1021(maxReach + Math.max(0.0, movementAlongLook)));
		return collectPiercingCollisions(entity, eyePos, minReachPos, hitPredicate, maxReachPos, hitboxMargin)
			.map(blockHitResult -> List.of(), entityHitResults -> entityHitResults);
	}

	public static boolean canHit(class_1297 attacker, class_1297 target) {
		if (!target.method_49108() || target.method_5655() || !target.method_5805()) {
			return false;
		}

		// Two players are compared through attackerPlayer.method_7256, and the target is refused
		// when it returns false; pairs that are not both players skip this check.
		if (target instanceof class_1657 targetPlayer && attacker instanceof class_1657 attackerPlayer && !attackerPlayer.method_7256(targetPlayer)) {
			return false;
		}

		return !attacker.method_5794(target);
	}

	/**
	 * Works only in a class_3218 world and returns false elsewhere without swinging. Every target
	 * in the segment takes the same damage, the attacker's class_5134.field_23721 value. The hand
	 * swing and the player's method_7350 happen whether or not anything was hit, and the result is
	 * true if at least one target accepted damage.
	 */
	public static boolean stab(class_1309 attacker, class_1268 hand, float minReach, float maxReach, float hitboxMargin, boolean dealsKnockback, boolean dismounts) {
		if (!(attacker.method_37908() instanceof class_3218 serverWorld)) {
			return false;
		}

		float damage = (float)attacker.method_45325(class_5134.field_23721);
		boolean hitAny = false;

		for (class_3966 entityHitResult : collectPiercingCollisions(attacker, minReach, maxReach, hitboxMargin, entity -> canHit(attacker, entity))) {
			class_1297 target = entityHitResult.method_17782();
			if (target == null || !target.method_5805()) {
				continue;
			}

			hitAny |= pierce(serverWorld, attacker, target, damage, dealsKnockback, dismounts);
		}

		attacker.method_23667(hand, true);
		if (attacker instanceof class_1657 player) {
			player.method_7350();
		}

		return hitAny;
	}

	/**
	 * Does nothing before elapsedUseTicks reaches chargeDelayTicks, or while the user's speed
	 * along the look is below minSpeedForChargeDamage.
	 */
	public static boolean performChargeTick(class_1309 user, SpearItem spear, int elapsedUseTicks) {
		if (!(user.method_37908() instanceof class_3218 serverWorld) || elapsedUseTicks < spear.chargeDelayTicks()) {
			return false;
		}

		class_243 look = user.method_5720();
		class_243 movement = amplifiedMovement(user);
		double speedAlongLook = look.method_1026(movement);
		if (speedAlongLook < spear.minSpeedForChargeDamage()) {
			return false;
		}

		boolean hitAny = false;
		float minReach = spear.minReach();
		float maxReach = spear.maxReach();

		for (class_3966 entityHitResult : collectPiercingCollisions(user, minReach, maxReach, spear.hitboxMargin(), candidate -> canHit(user, candidate))) {
			class_1297 target = entityHitResult.method_17782();
			// A user that is not a SpearUser skips every target, because the cooldown lives on
			// SpearUser. A target still within contactCooldownTicks of its last contact is also
			// skipped.
			if (!(user instanceof SpearUser spearUser) || spearUser.agob$isInSpearPiercingCooldown(target, spear.contactCooldownTicks())) {
				continue;
			}

			// The cooldown starts before pierce, so a target that refuses the damage is still
			// skipped until the cooldown ends.
			spearUser.agob$startSpearPiercingCooldown(target);
			double relativeSpeed = Math.max(0.0, speedAlongLook - look.method_1026(amplifiedMovement(target)));
			float baseDamage = (float)user.method_45325(class_5134.field_23721);
			// Relative speed is the user's speed along the look minus the target's along the same
			// look, floored at zero, so chasing a fleeing target adds less. Example: user 10,
			// target 4 and multiplier 0.5 give 6 times 0.5, which is 3, passed through
			// class_3532.method_15357 and added to the base damage.
			float damage = baseDamage + class_3532.method_15357(relativeSpeed * spear.chargeDamageMultiplier());
			// Knockback is always on here; the target is dismounted only when the user's speed
			// reaches minSpeedForDismount.
			if (pierce(serverWorld, user, target, damage, true, speedAlongLook >= spear.minSpeedForDismount())) {
				hitAny = true;
			}
		}

		// Marked once per call, after all targets are processed, and only if at least one target
		// accepted damage.
		if (hitAny && user instanceof SpearUser spearUser) {
			spearUser.agob$markSpearChargeHit();
		}

		return hitAny;
	}

	/**
	 * Follows performChargeTick, but needs isLanceActive instead of a charge delay, and measures
	 * both speeds from the root vehicle via method_5668. It passes no forced dismount, although
	 * pierce may still dismount by chance.
	 */
	public static boolean performMountedLanceTick(class_1309 user, SpearItem spear) {
		if (!(user.method_37908() instanceof class_3218 serverWorld) || !isLanceActive(user, spear)) {
			return false;
		}

		class_243 look = user.method_5720();
		class_243 movement = amplifiedMovement(user.method_5668());
		double speedAlongLook = look.method_1026(movement);
		if (speedAlongLook < spear.minSpeedForChargeDamage()) {
			return false;
		}

		boolean hitAny = false;

		for (class_3966 entityHitResult : collectPiercingCollisions(user, spear.minReach(), spear.maxReach(), spear.hitboxMargin(), candidate -> canHit(user, candidate))) {
			class_1297 target = entityHitResult.method_17782();
			if (!(user instanceof SpearUser spearUser) || spearUser.agob$isInSpearPiercingCooldown(target, spear.contactCooldownTicks())) {
				continue;
			}

			spearUser.agob$startSpearPiercingCooldown(target);
			double relativeSpeed = Math.max(0.0, speedAlongLook - look.method_1026(amplifiedMovement(target.method_5668())));
			float baseDamage = (float)user.method_45325(class_5134.field_23721);
			float damage = baseDamage + class_3532.method_15357(relativeSpeed * spear.chargeDamageMultiplier());
			if (pierce(serverWorld, user, target, damage, true, false)) {
				hitAny = true;
			}
		}

		if (hitAny && user instanceof SpearUser spearUser) {
			spearUser.agob$markSpearChargeHit();
		}

		return hitAny;
	}

	/**
	 * Finds living entities whose vehicle is a class_1496 in a box widened by maxReach
	 * horizontally and 1.5 vertically. Each passes a cooldown, cone and closing-speed test in
	 * turn. The first one that passes all of them is pierced for attribute damage plus 1 and the
	 * method returns, so at most one target is struck per call.
	 */
	public static boolean performBraceTick(class_1309 user, SpearItem spear) {
		if (!(user.method_37908() instanceof class_3218 serverWorld) || !isBraceActive(user)) {
			return false;
		}

		class_243 facing = horizontalFacing(user);
		class_238 searchBox = user.method_5829().method_1009(spear.maxReach(), 1.5, spear.maxReach());

		for (class_1309 target : serverWorld.method_8390(class_1309.class, searchBox, entity ->
			entity.method_5805()
				&& entity != user
				&& entity.method_5854() instanceof class_1496
				&& canHit(user, entity)
		)) {
			if (user instanceof SpearUser spearUser && spearUser.agob$isInSpearPiercingCooldown(target, spear.contactCooldownTicks())) {
				continue;
			}

			// Only riders roughly in front of the braced user and within reach count
			class_243 toTarget = target.method_19538().method_1020(user.method_19538());
			class_243 toTargetHorizontal = new class_243(toTarget.field_1352, 0.0, toTarget.field_1350);
			// Squared distances are compared, so no square root is taken. A target at the user's
			// own spot cannot be normalized and is skipped, and a facing dot below 0.65 (about 49
			// degrees off centre) fails the cone.
			if (toTargetHorizontal.method_1027() > spear.maxReach() * spear.maxReach()
				|| toTargetHorizontal.method_1027() < 1.0e-4
				|| facing.method_1026(toTargetHorizontal.method_1029()) < 0.65) {
				continue;
			}

			class_243 targetVelocity = amplifiedMovement(target.method_5668());
			class_243 towardBrace = user.method_19538().method_1020(target.method_19538());
			class_243 towardBraceHorizontal = new class_243(towardBrace.field_1352, 0.0, towardBrace.field_1350);
			if (towardBraceHorizontal.method_1027() < 1.0e-4) {
				continue;
			}

			// Closing speed is the velocity of the target's root vehicle along the horizontal
			// direction toward the user; a rider moving away or sideways scores zero or less and
			// is skipped.
			double closingSpeed = targetVelocity.method_1026(towardBraceHorizontal.method_1029());
			if (closingSpeed < spear.minSpeedForChargeDamage()) {
				continue;
			}

			// Cooldown and brace mark are set before pierce, so they hold even if the damage is
			// refused.
			if (user instanceof SpearUser braceUser) {
				braceUser.agob$startSpearPiercingCooldown(target);
				braceUser.agob$markSpearBraceHit();
			}

			float damage = (float)user.method_45325(class_5134.field_23721) + 1.0F;
			return pierce(serverWorld, user, target, damage, true, false);
		}

		return false;
	}

	// Movement per tick of the entity (or its root vehicle), scaled to blocks per second
	public static class_243 amplifiedMovement(class_1297 entity) {
		class_1297 vehicleRoot = entity;
		// Players are measured by their own velocity even while riding. Any other entity uses its
		// root vehicle's position minus the three stored previous coordinates.
		if (!(entity instanceof class_1657) && entity.method_5765()) {
			vehicleRoot = entity.method_5668();
		}

		class_243 delta = vehicleRoot instanceof class_1657 player
			? player.method_18798()
			: vehicleRoot.method_19538().method_1023(vehicleRoot.field_6014, vehicleRoot.field_6036, vehicleRoot.field_5969);
		return delta.method_1021(20.0);
	}

	/**
	 * True only when the vehicle is a class_1496, horizontal speed is at least 0.5 (squared length
	 * 0.25), and the horizontal facing is within about 57 degrees of travel (dot above 0.55).
	 */
	public static boolean isLanceActive(class_1309 user, SpearItem spear) {
		if (!(user.method_5854() instanceof class_1496)) {
			return false;
		}

		class_243 facing = horizontalFacing(user);
		class_243 movement = amplifiedMovement(user.method_5668());
		class_243 horizontalMovement = new class_243(movement.field_1352, 0.0, movement.field_1350);
		if (horizontalMovement.method_1027() < 0.25) {
			return false;
		}

		return facing.method_1026(horizontalMovement.method_1029()) > 0.55;
	}

	public static boolean isBraceActive(class_1309 user) {
		return !user.method_5765() && user.method_5715();
	}

	public static class_243 horizontalFacing(class_1309 entity) {
		class_243 facing = entity.method_5720();
		class_243 horizontal = new class_243(facing.field_1352, 0.0, facing.field_1350);
		// Looking straight up or down leaves almost no horizontal part to normalize, so a fixed +Z
		// direction is used instead.
		if (horizontal.method_1027() < 1.0e-4) {
			return new class_243(0.0, 0.0, 1.0);
		}
		return horizontal.method_1029();
	}

	/**
	 * Players produce a method_48802 source; others produce method_48812, with null when the
	 * attacker is not a class_1308. When the target refuses the damage, no knockback or dismount
	 * follows.
	 */
	private static boolean pierce(class_3218 world, class_1309 attacker, class_1297 target, float damage, boolean dealsKnockback, boolean dismounts) {
		class_1282 damageSource = attacker instanceof class_1657 player
			? world.method_48963().method_48802(player)
			: world.method_48963().method_48812(attacker instanceof class_1308 mob ? mob : null);
		boolean damaged = target.method_5643(damageSource, damage);
		if (!damaged) {
			return false;
		}

		if (dealsKnockback) {
			class_243 look = attacker.method_5720().method_1029();
			// Pushes along the attacker's look at 0.45 per horizontal axis with a fixed 0.08
			// upward, then sets target.field_6037.
			target.method_5762(look.field_1352 * 0.45, 0.08, look.field_1350 * 0.45);
			target.field_6037 = true;
		}

		// When both attacker and target are riding, there is a one-in-ten chance of dismounting,
		// independent of the dismounts flag.
		if (attacker.method_5765() && target.method_5765() && attacker.method_59922().method_43057() < 0.1F) {
			target.method_5848();
		}
		if (dismounts && target.method_5765()) {
			target.method_5848();
		}
		return true;
	}

	/**
	 * The block ray runs from pos to the far point, and a block hit moves the far end to that hit.
	 * The squared-distance test then drops the whole search when the block is nearer than
	 * minReach. The query box is built at minReach from hitboxMargin, stretched along the segment
	 * and grown by 1, so that margin hits near its edges are still returned.
	 */
	private static Either<class_3965, Collection<class_3966>> collectPiercingCollisions(class_1297 entity, class_243 pos, class_243 minReach, Predicate<class_1297> hitPredicate, class_243 maxReach, float hitboxMargin) {
		class_1937 world = entity.method_37908();
		class_3965 blockHitResult = getCollisionsIncludingWorldBorder(world, new class_3959(pos, maxReach, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
		if (blockHitResult.method_17783() != class_239.class_240.field_1333) {
			maxReach = blockHitResult.method_17784();
			if (pos.method_1025(maxReach) < pos.method_1025(minReach)) {
				return Either.left(blockHitResult);
			}
		}

		class_238 box = class_238.method_30048(minReach, hitboxMargin, hitboxMargin, hitboxMargin).method_18804(maxReach.method_1020(minReach)).method_1014(1.0);
		Collection<class_3966> hits = collectPiercingCollisions(world, entity, minReach, maxReach, box, hitPredicate, hitboxMargin, true);
		return !hits.isEmpty() ? Either.right(hits) : Either.left(blockHitResult);
	}

	/**
	 * Each candidate is tried in order: a start point inside its box counts with from as the
	 * contact. Otherwise the direct segment must cross the box. Otherwise, when hitboxMargin is
	 * positive, the segment must cross the box grown by the margin, and a second ray confirms that
	 * hit.
	 */
	private static Collection<class_3966> collectPiercingCollisions(class_1937 world, class_1297 entity, class_243 from, class_243 to, class_238 box, Predicate<class_1297> hitPredicate, float hitboxMargin, boolean includeContained) {
		List<class_3966> hits = new ArrayList<>();

		for (class_1297 other : world.method_8333(entity, box, hitPredicate)) {
			class_238 otherBox = other.method_5829();
			if (includeContained && otherBox.method_1006(from)) {
				hits.add(new class_3966(other, from));
				continue;
			}

			Optional<class_243> hit = otherBox.method_992(from, to);
			if (hit.isPresent()) {
				hits.add(new class_3966(other, hit.get()));
				continue;
			}

			if (hitboxMargin <= 0.0F) {
				continue;
			}

			Optional<class_243> expandedHit = otherBox.method_1014(hitboxMargin).method_992(from, to);
			if (expandedHit.isEmpty()) {
				continue;
			}

			// A near miss only counts if no block lies between the grazed edge and the entity
			class_243 expandedPos = expandedHit.get();
			class_243 otherCenter = otherBox.method_1005();
			class_3965 blockHitResult = getCollisionsIncludingWorldBorder(world, new class_3959(expandedPos, otherCenter, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
			if (blockHitResult.method_17783() != class_239.class_240.field_1333) {
				otherCenter = blockHitResult.method_17784();
			}

			// The contact is where the real box is met between the grazed point and the centre, or
			// the blocking point. If a block stops short of the box, nothing is added.
			other.method_5829().method_992(expandedPos, otherCenter).ifPresent(contact -> hits.add(new class_3966(other, contact)));
		}

		return hits;
	}

	private static class_3965 getCollisionsIncludingWorldBorder(class_1937 world, class_3959 context) {
		class_3965 blockHitResult = world.method_17742(context);
		class_2784 worldBorder = world.method_8621();
		// Stop the ray at the world border when it starts inside and ends outside
		if (worldBorder.method_61115(context.method_17750()) && !worldBorder.method_61115(blockHitResult.method_17784())) {
			// The face direction comes from the ray's overall delta. x and z are clamped just
			// under the border's upper bounds so the point stays inside, and y is kept.
			class_243 delta = blockHitResult.method_17784().method_1020(context.method_17750());
			class_2350 direction = class_2350.method_10142(delta.field_1352, delta.field_1351, delta.field_1350);
			class_243 clamped = blockHitResult.method_17784();
			clamped = new class_243(
				class_3532.method_15350(clamped.field_1352, worldBorder.method_11976(), worldBorder.method_11963() - 1.0E-5F),
				clamped.field_1351,
				class_3532.method_15350(clamped.field_1350, worldBorder.method_11958(), worldBorder.method_11977() - 1.0E-5F)
			);
			return new class_3965(clamped, direction, class_2338.method_49638(clamped), false);
		}
		return blockHitResult;
	}
}
