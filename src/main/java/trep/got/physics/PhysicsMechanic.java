package trep.got.physics;

/**
 * One step of a physics effect (cloth, sails) run on its target once per tick.
 */
public interface PhysicsMechanic<T> {
    /**
     * Called once per tick; the registry shares one instance across all ships.
     */
    void tick(T target);
}
