/*
 * Eases a ship's sail bend toward a target each tick. The target grows with the ship's drive speed
 * and is capped. Drive speed is the largest of horizontal velocity, current cruise speed and
 * persisted cruise speed. When the ship drives forward, drive speed gets a floor so the sail
 * visibly fills from standstill. Near-zero values are snapped to zero, and the step size, target
 * and speed are passed to the ship for debugging.
 */
package trep.got.physics;

import net.minecraft.class_243;
import net.minecraft.class_3532;

import trep.got.entity.ShipEntity;

public final class ShipSailClothMechanic implements PhysicsMechanic<ShipEntity> {
    private static final float MIN_PUSH_BEND_SPEED = 0.12f;
    private static final float SPEED_EPSILON = 0.001f;
    private static final float BEND_EPSILON = 0.0005f;
    private static final float MAX_BEND = 0.9f;
    private static final float ACCELERATION_RESPONSE = 0.045f;
    private static final float DECAY_RESPONSE = 0.025f;
    private static final float BEND_PER_SPEED = 2.4f;

    @Override
    public void tick(ShipEntity ship) {
        class_243 horizontalVelocity = new class_243(ship.method_18798().field_1352, 0.0, ship.method_18798().field_1350);
        float velocitySpeed = (float) horizontalVelocity.method_1033();
        // Vertical motion is ignored; a ship that cruises but is momentarily stopped still keeps
        // its sail full.
        float sailDriveSpeed = Math.max(velocitySpeed, Math.max(ship.getCruiseSpeed(), ship.getPersistedCruiseSpeed()));
        if (ship.isDrivingForward()) {
            sailDriveSpeed = Math.max(sailDriveSpeed, MIN_PUSH_BEND_SPEED);
        }
        if (sailDriveSpeed < SPEED_EPSILON) {
            sailDriveSpeed = 0.0f;
        }

        // Bend is 2.4 per unit of speed, capped at 0.9, so speeds of 0.375 and above saturate. The
        // forward-drive floor of 0.12 gives a bend of 0.288.
        float targetBend = class_3532.method_15363(sailDriveSpeed * BEND_PER_SPEED, 0.0f, MAX_BEND);
        float currentBend = ship.getSailBend();
        if (targetBend < BEND_EPSILON) {
            targetBend = 0.0f;
        }
        if (Math.abs(currentBend) < BEND_EPSILON) {
            currentBend = 0.0f;
        }

        // The sail fills faster than it slackens.
        float response = targetBend > currentBend ? ACCELERATION_RESPONSE : DECAY_RESPONSE;
        // Moves the given fraction of the way toward the target. Starting from 0 with a target of
        // 0.48, the first step gives 0.045 × 0.48 = 0.0216.
        float nextBend = class_3532.method_16439(response, currentBend, targetBend);
        if (Math.abs(nextBend) < BEND_EPSILON) {
            nextBend = 0.0f;
        }

        ship.setSailBend(nextBend);
        ship.setSailPhysicsDebug(targetBend, sailDriveSpeed, response);
    }
}
