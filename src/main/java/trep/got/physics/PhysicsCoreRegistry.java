package trep.got.physics;

import trep.got.entity.ShipEntity;

/**
 * Holds the shared, common-side physics mechanics; entities tick them through here.
 */
public final class PhysicsCoreRegistry {
    /**
     * One instance is shared by every ship.
     */
    private static final ShipSailClothMechanic SHIP_SAIL = new ShipSailClothMechanic();

    private PhysicsCoreRegistry() {
    }

    /**
     * Empty: calling it only loads this class, which creates SHIP_SAIL.
     */
    public static void initialize() {
    }

    public static void tickShipSail(ShipEntity ship) {
        SHIP_SAIL.tick(ship);
    }
}
