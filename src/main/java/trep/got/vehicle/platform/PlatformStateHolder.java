package trep.got.vehicle.platform;

/**
 * Implemented on every entity (through EntityPlatformMixin) to carry its platform state.
 */
public interface PlatformStateHolder {
    /**
     * The mixin adds this to every entity, so any entity can be cast to it.
     */
    EntityPlatformState agob$getPlatformState();
}
