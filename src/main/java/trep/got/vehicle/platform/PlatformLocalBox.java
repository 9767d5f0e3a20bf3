package trep.got.vehicle.platform;

/**
 * One hull box in platform-local coordinates. Flag bit 1 marks a surface entities stand on
 * (decks, floors), bit 2 a solid part (every hull box has it).
 */
public record PlatformLocalBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ, byte flags) {
    /**
     * Bit 1 of flags; package-private, so only this package tests it.
     */
    static final byte SUPPORT = 1;
}
