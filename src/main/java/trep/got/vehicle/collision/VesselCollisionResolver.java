/*
 * Pushes nearby ShipEntity vessels apart when their hull boxes overlap, and keeps a rolling
 * summary of what each check found. resolve is the entry point: it honours the ship's impact
 * cooldown and gathers candidate ships. For each candidate it asks findContact for the deepest
 * box-against-box contact built by buildContact, then hands it to applyCollision, which applies a
 * bounce-and-friction impulse, a turn impulse from computeTurnImpulse and a positional push. Every
 * outcome on that path is counted by recordDebug into the static DEBUG_COUNTS map, which
 * flushDebugIfNeeded logs and empties once per DEBUG_WINDOW_MS. The map and window start are
 * shared by all calls, not held per ship.
 */
package trep.got.vehicle.collision;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_238;
import net.minecraft.class_243;

import trep.got.GotMod;
import trep.got.entity.ShipEntity;
import trep.got.vehicle.platform.PlatformLocalBox;

public final class VesselCollisionResolver {
    /**
     * Passed to method_1014 on both broad-phase boxes and on each of a's hull boxes in
     * findContact; b's hull boxes are used without it, so the margin is applied once, on a's side
     * only.
     */
    private static final double CONTACT_EPSILON = 0.08D;
    /**
     * Floor on approach speed: any relative normal speed above -0.02 is replaced by -0.02, so
     * contacts that are resting or already separating still get a small push.
     */
    private static final double MIN_RELATIVE_SPEED = 0.02D;
    /**
     * The normal impulse removes 1 + RESTITUTION times the approach speed, so a pair closing at
     * -0.5 ends at +0.09 along the normal, before friction.
     */
    private static final double RESTITUTION = 0.18D;
    /**
     * Friction impulse is capped at this fraction of the normal impulse magnitude.
     */
    private static final double FRICTION = 0.24D;
    /**
     * Penetration up to this depth is left uncorrected by the positional push.
     */
    private static final double SEPARATION_SLOP = 0.05D;
    /**
     * Upper bound on the total positional push per contact, however deep the penetration.
     */
    private static final double MAX_SEPARATION = 1.4D;
    /**
     * Set on both ships after an impulse; with 4, each ship returns early from its next four
     * resolve calls and resolves again on the fifth.
     */
    private static final int IMPACT_COOLDOWN_TICKS = 4;
    private static final long DEBUG_WINDOW_MS = 5_000L;
    /**
     * Counters keyed by reason string, accumulated across all ships until the next flush;
     * LinkedHashMap keeps first-seen order, though flushes re-sort by count.
     */
    private static final Map<String, CollisionDebugCounter> DEBUG_COUNTS = new LinkedHashMap<>();
    /**
     * Start of the current debug window; reset by every flush, including one that finds nothing to
     * log.
     */
    private static long debugWindowStartMs = System.currentTimeMillis();

    private VesselCollisionResolver() {
    }

    /**
     * Runs one collision pass for a ship; a cooled-down ship only ticks its cooldown down by one.
     */
    public static void resolve(ShipEntity ship) {
        // Flushes first, so a window that has expired is logged even if this call returns early.
        flushDebugIfNeeded(false);
        if (ship.getImpactCooldownTicks() > 0) {
            ship.setImpactCooldownTicks(ship.getImpactCooldownTicks() - 1);
            recordDebug("cooldown_skip", ship, null, null, "cooldown=" + ship.getImpactCooldownTicks());
            return;
        }

        // The method_5628 comparison means a pair is only taken up from the ship whose value is
        // smaller; if resolve runs for both ships, the pair is still handled once per pass.
        // Candidates still on cooldown are left out entirely.
        List<ShipEntity> nearby = ship.method_37908().method_8390(
                ShipEntity.class,
                ship.agob$getPlatformBroadPhaseBox().method_1014(1.5D),
                candidate -> candidate.method_5805()
                        && candidate != ship
                        && candidate.method_5628() > ship.method_5628()
                        && candidate.getImpactCooldownTicks() <= 0
        );

        // The two overlap flags below feed only the debug records; the contact decision rests on
        // findContact alone.
        for (ShipEntity other : nearby) {
            boolean entityBoxOverlap = ship.method_5829().method_994(other.method_5829());
            boolean broadPhaseOverlap = ship.agob$getPlatformBroadPhaseBox().method_994(other.agob$getPlatformBroadPhaseBox());
            if (entityBoxOverlap) {
                recordDebug("entity_hitbox_overlap", ship, other, null, collisionDetail(ship, other, null,
                        "entityBoxes=true,broadPhase=" + broadPhaseOverlap));
            }
            if (broadPhaseOverlap) {
                recordDebug("platform_broadphase_overlap", ship, other, null, collisionDetail(ship, other, null,
                        "entityBoxes=" + entityBoxOverlap + ",broadPhase=true"));
            }
            VesselCollisionContact contact = findContact(ship, other);
            if (contact == null) {
                // A contact-less neighbour is recorded only when one of the coarse boxes
                // overlapped, so far-off candidates from the widened query add no noise.
                if (entityBoxOverlap || broadPhaseOverlap) {
                    recordDebug("no_model_contact", ship, other, null, collisionDetail(ship, other, null,
                            "entityBoxes=" + entityBoxOverlap + ",broadPhase=" + broadPhaseOverlap));
                }
                continue;
            }
            recordDebug("model_contact", ship, other, contact, collisionDetail(ship, other, contact,
                    "entityBoxes=" + entityBoxOverlap + ",broadPhase=" + broadPhaseOverlap));
            // applyCollision returns false when the normal is too short or both masses are
            // non-positive; in that case no cooldown is set.
            if (!applyCollision(ship, other, contact)) {
                recordDebug("model_contact_no_impulse", ship, other, contact, collisionDetail(ship, other, contact,
                        "entityBoxes=" + entityBoxOverlap + ",broadPhase=" + broadPhaseOverlap));
                continue;
            }
            recordDebug("impulse_applied", ship, other, contact, collisionDetail(ship, other, contact,
                    "entityBoxes=" + entityBoxOverlap + ",broadPhase=" + broadPhaseOverlap));
            // The cooldown of this ship is set here but is not read again in this loop, so later
            // ships in nearby are still processed in this same call.
            ship.setImpactCooldownTicks(IMPACT_COOLDOWN_TICKS);
            other.setImpactCooldownTicks(IMPACT_COOLDOWN_TICKS);
        }
    }

    /**
     * Returns the contact with the largest penetration over all pairs of hull boxes, or null if
     * the broad-phase test fails or no pair yields a contact. On equal penetration the first pair
     * found is kept.
     */
    private static VesselCollisionContact findContact(ShipEntity a, ShipEntity b) {
        // Cheap rejection on the whole-ship boxes before the nested loop over hull boxes.
        if (!a.agob$getPlatformBroadPhaseBox().method_1014(CONTACT_EPSILON).method_994(b.agob$getPlatformBroadPhaseBox().method_1014(CONTACT_EPSILON))) {
            return null;
        }
        VesselCollisionContact best = null;
        for (PlatformLocalBox aBox : a.agob$getPlatformHull().boxes()) {
            class_238 aWorld = a.agob$getPlatformTransform().localBoxToWorldAabb(aBox).method_1014(CONTACT_EPSILON);
            // Skips a's boxes that miss b's broad-phase box, so b's hull is only walked for boxes
            // that can reach it.
            if (!aWorld.method_994(b.agob$getPlatformBroadPhaseBox())) {
                continue;
            }
            for (PlatformLocalBox bBox : b.agob$getPlatformHull().boxes()) {
                class_238 bWorld = b.agob$getPlatformTransform().localBoxToWorldAabb(bBox);
                if (!aWorld.method_994(bWorld)) {
                    continue;
                }
                VesselCollisionContact candidate = buildContact(a, b, aWorld, bWorld);
                if (candidate == null) {
                    continue;
                }
                if (best == null || candidate.penetration() > best.penetration()) {
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Builds a contact from two world boxes using only the first and third axes; the middle axis
     * enters only the contact point. aWorld is the box produced by the CONTACT_EPSILON call in
     * findContact, so overlaps are measured against it.
     */
    private static VesselCollisionContact buildContact(ShipEntity a, ShipEntity b, class_238 aWorld, class_238 bWorld) {
        // Overlap on one axis is the smaller of the two field_1320 bounds minus the larger of the
        // two field_1323 bounds; a zero or negative result on either axis means no contact.
        double overlapX = Math.min(aWorld.field_1320, bWorld.field_1320) - Math.max(aWorld.field_1323, bWorld.field_1323);
        double overlapZ = Math.min(aWorld.field_1324, bWorld.field_1324) - Math.max(aWorld.field_1321, bWorld.field_1321);
        if (overlapX <= 0.0D || overlapZ <= 0.0D) {
            return null;
        }
        // The normal runs from a's position to b's with the middle component dropped; it is left
        // unnormalized here and applyCollision scales it.
        class_243 centerDelta = b.method_19538().method_1020(a.method_19538());
        class_243 normal = new class_243(centerDelta.field_1352, 0.0D, centerDelta.field_1350);
        // Centers (nearly) coincide: fall back to the axis of least overlap
        if (normal.method_1027() < 1.0E-6D) {
            // Example: overlapX 0.3, overlapZ 0.5 with equal centers gives normal (1, 0, 0), since
            // a zero delta counts as non-negative.
            normal = overlapX <= overlapZ
                    ? new class_243(centerDelta.field_1352 >= 0.0D ? 1.0D : -1.0D, 0.0D, 0.0D)
                    : new class_243(0.0D, 0.0D, centerDelta.field_1350 >= 0.0D ? 1.0D : -1.0D);
        }

        // Penetration is the smaller of the two overlaps, which is the shortest push that would
        // clear the boxes on one axis.
        double penetration = Math.min(overlapX, overlapZ);
        // The contact point is the midpoint of the overlap region on each of the three axes.
        class_243 point = new class_243(
                (Math.max(aWorld.field_1323, bWorld.field_1323) + Math.min(aWorld.field_1320, bWorld.field_1320)) * 0.5D,
                (Math.max(aWorld.field_1322, bWorld.field_1322) + Math.min(aWorld.field_1325, bWorld.field_1325)) * 0.5D,
                (Math.max(aWorld.field_1321, bWorld.field_1321) + Math.min(aWorld.field_1324, bWorld.field_1324)) * 0.5D
        );
        return new VesselCollisionContact(point, normal, penetration);
    }

    /**
     * Applies an impulse along the contact normal plus friction across it, then splits a
     * positional push between the ships by inverse mass. A ship with mass zero or below gets
     * inverse mass 0 and is neither sped up nor moved.
     */
    private static boolean applyCollision(ShipEntity a, ShipEntity b, VesselCollisionContact contact) {
        class_243 normal = horizontal(contact.normal());
        if (normal.method_1027() < 1.0E-6D) {
            return false;
        }
        normal = normal.method_1029();

        double massA = a.getCollisionMass();
        double massB = b.getCollisionMass();
        double invMassA = massA <= 0.0D ? 0.0D : 1.0D / massA;
        double invMassB = massB <= 0.0D ? 0.0D : 1.0D / massB;
        double invMassTotal = invMassA + invMassB;
        if (invMassTotal <= 0.0D) {
            return false;
        }

        // Velocity for the impulse is method_18798 plus the collision drift velocity, flattened to
        // the horizontal plane.
        class_243 velocityA = horizontal(a.method_18798().method_1019(a.getCollisionDriftVelocity()));
        class_243 velocityB = horizontal(b.method_18798().method_1019(b.getCollisionDriftVelocity()));
        class_243 relativeVelocity = velocityB.method_1020(velocityA);
        double relativeNormalSpeed = relativeVelocity.method_1026(normal);
        // Always push apart with at least a minimal approach speed
        if (relativeNormalSpeed > -MIN_RELATIVE_SPEED) {
            relativeNormalSpeed = -MIN_RELATIVE_SPEED;
        }

        // Example: masses 10 and 10 give invMassTotal 0.2; a speed of -0.5 gives 1.18 * 0.5 / 0.2
        // = 2.95, and a separating speed clamped to -0.02 gives 0.118.
        double normalImpulseMagnitude = -(1.0D + RESTITUTION) * relativeNormalSpeed / invMassTotal;
        class_243 normalImpulse = normal.method_1021(Math.max(0.0D, normalImpulseMagnitude));

        // Uses the clamped normal speed, so after clamping the tangential part also takes up the
        // difference between the real and the clamped speed.
        class_243 tangentialVelocity = relativeVelocity.method_1020(normal.method_1021(relativeNormalSpeed));
        class_243 frictionImpulse = class_243.field_1353;
        if (tangentialVelocity.method_1027() > 1.0E-6D && normalImpulseMagnitude > 0.0D) {
            class_243 tangent = tangentialVelocity.method_1029();
            // Friction cancels the sliding speed when it can and is otherwise capped: tangential
            // speed 0.4 with invMassTotal 0.2 wants 2.0, while 0.24 * 2.95 limits it to 0.708.
            double frictionMagnitude = Math.min(tangentialVelocity.method_1033() / invMassTotal, normalImpulseMagnitude * FRICTION);
            frictionImpulse = tangent.method_1021(-frictionMagnitude);
        }

        class_243 totalImpulse = normalImpulse.method_1019(frictionImpulse);
        // Scaling by inverse mass turns the shared impulse into velocity changes, opposite for a
        // and b: with equal masses of 10 each ship gets 0.295 from a 2.95 impulse.
        class_243 impulseA = totalImpulse.method_1021(-invMassA);
        class_243 impulseB = totalImpulse.method_1021(invMassB);
        a.applyCollisionImpulse(impulseA, computeTurnImpulse(a, contact.point(), impulseA));
        b.applyCollisionImpulse(impulseB, computeTurnImpulse(b, contact.point(), impulseB));

        // Example: penetration 0.3 gives 0.25; dividing by invMassTotal then scaling by each
        // inverse mass makes the two pushes sum to 0.25, so 0.125 each for equal masses, or all
        // 0.25 on a if b's mass is non-positive.
        double separationMagnitude = Math.min(MAX_SEPARATION, Math.max(0.0D, contact.penetration() - SEPARATION_SLOP));
        if (separationMagnitude > 0.0D) {
            class_243 separation = normal.method_1021(separationMagnitude / invMassTotal);
            a.displaceForCollision(separation.method_1021(-invMassA));
            b.displaceForCollision(separation.method_1021(invMassB));
        }
        return true;
    }

    /**
     * Turn amount is the cross product of lever and impulse on the first and third components,
     * damped by ten times the mass with a floor of 1. Example: lever (2,0,0), impulse (0,0,0.3),
     * mass 10 gives 0.6 / 100 = 0.006.
     */
    private static float computeTurnImpulse(ShipEntity ship, class_243 contactPoint, class_243 impulse) {
        class_243 lever = contactPoint.method_1020(ship.method_19538());
        double torque = lever.field_1352 * impulse.field_1350 - lever.field_1350 * impulse.field_1352;
        return (float) (torque / Math.max(1.0D, ship.getCollisionMass() * 10.0D));
    }

    private static class_243 horizontal(class_243 velocity) {
        return new class_243(velocity.field_1352, 0.0D, velocity.field_1350);
    }

    /**
     * Counts every call per reason but keeps only the first sample of each window, so sample
     * fields show the earliest case seen, not the latest.
     */
    private static void recordDebug(String reason, ShipEntity ship, ShipEntity other, VesselCollisionContact contact, String detail) {
        CollisionDebugCounter counter = DEBUG_COUNTS.computeIfAbsent(reason, CollisionDebugCounter::new);
        counter.count++;
        if (counter.sampleShip == null) {
            counter.sampleShip = describeShip(ship);
            counter.sampleOther = other != null ? describeShip(other) : "n/a";
            counter.sampleContact = describeContact(contact);
            counter.sampleDetail = detail;
        }
        flushDebugIfNeeded(false);
    }

    /**
     * Logs one summary line per reason, highest count first, then clears the counters; force
     * bypasses the window-length check.
     */
    private static void flushDebugIfNeeded(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && (now - debugWindowStartMs) < DEBUG_WINDOW_MS) {
            return;
        }
        // An empty window still restarts the clock, so the next summary covers a full window from
        // now.
        if (DEBUG_COUNTS.isEmpty()) {
            debugWindowStartMs = now;
            return;
        }

        List<CollisionDebugCounter> counters = new ArrayList<>(DEBUG_COUNTS.values());
        counters.sort(Comparator.comparingInt((CollisionDebugCounter c) -> c.count).reversed());
        for (CollisionDebugCounter counter : counters) {
            GotMod.LOGGER.info(
                    "[vessel-collision-summary] windowMs={} reason={} count={} sampleShip={} sampleOther={} sampleContact={} sampleDetail={}",
                    now - debugWindowStartMs,
                    counter.reason,
                    counter.count,
                    counter.sampleShip,
                    counter.sampleOther,
                    counter.sampleContact,
                    counter.sampleDetail
            );
        }
        DEBUG_COUNTS.clear();
        debugWindowStartMs = now;
    }

    /**
     * Builds a debug detail string starting from prefix; other and contact may be null and then
     * print as n/a or are left out.
     */
    private static String collisionDetail(ShipEntity ship, ShipEntity other, VesselCollisionContact contact, String prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(",shipVel=").append(vectorString(ship.method_18798()));
        builder.append(",shipDrift=").append(vectorString(ship.getCollisionDriftVelocity()));
        builder.append(",otherVel=").append(other != null ? vectorString(other.method_18798()) : "n/a");
        builder.append(",otherDrift=").append(other != null ? vectorString(other.getCollisionDriftVelocity()) : "n/a");
        builder.append(",shipVoyage=").append(ship.isVoyageMode());
        builder.append(",otherVoyage=").append(other != null && other.isVoyageMode());
        if (contact != null) {
            builder.append(",contactNormal=").append(vectorString(contact.normal()));
            builder.append(",contactPoint=").append(vectorString(contact.point()));
            // Locale.ROOT keeps the decimal separator the same whatever the default locale.
            builder.append(",penetration=").append(String.format(java.util.Locale.ROOT, "%.3f", contact.penetration()));
        }
        return builder.toString();
    }

    private static String describeShip(ShipEntity ship) {
        if (ship == null) {
            return "n/a";
        }
        return String.valueOf(ship.method_5667())
                + "@pos=" + vectorString(ship.method_19538())
                + ",bbox=" + boxString(ship.method_5829())
                + ",broad=" + boxString(ship.agob$getPlatformBroadPhaseBox())
                + ",voyage=" + ship.isVoyageMode();
    }

    private static String describeContact(VesselCollisionContact contact) {
        if (contact == null) {
            return "n/a";
        }
        return "point=" + vectorString(contact.point())
                + ",normal=" + vectorString(contact.normal())
                + ",penetration=" + String.format(java.util.Locale.ROOT, "%.3f", contact.penetration());
    }

    private static String vectorString(class_243 vector) {
        if (vector == null) {
            return "n/a";
        }
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", vector.field_1352, vector.field_1351, vector.field_1350);
    }

    private static String boxString(class_238 box) {
        if (box == null) {
            return "n/a";
        }
        return String.format(java.util.Locale.ROOT, "[(%.2f,%.2f,%.2f)->(%.2f,%.2f,%.2f)]",
                box.field_1323, box.field_1322, box.field_1321,
                box.field_1320, box.field_1325, box.field_1324);
    }

    /**
     * Per-reason tally for one debug window; the sample fields are filled by the first recordDebug
     * for that reason and stay fixed until the map is cleared.
     */
    private static final class CollisionDebugCounter {
        private final String reason;
        private int count;
        private String sampleShip;
        private String sampleOther;
        private String sampleContact;
        private String sampleDetail;

        private CollisionDebugCounter(String reason) {
            this.reason = reason;
        }
    }
}
