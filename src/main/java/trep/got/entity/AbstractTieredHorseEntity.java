package trep.got.entity;

import net.minecraft.class_1266;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1498;
import net.minecraft.class_1937;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

/**
 * Horse of one of the mod's tiers: it has its tier's fixed health, speed and jump strength in place
 * of the random horse stats.
 */
public abstract class AbstractTieredHorseEntity extends class_1498 {
    private final double maxHealth;
    private final double movementSpeed;
    private final double jumpStrength;

    protected AbstractTieredHorseEntity(class_1299<? extends AbstractTieredHorseEntity> entityType, class_1937 world,
                                        double maxHealth, double movementSpeed, double jumpStrength) {
        super(entityType, world);
        // The three fields must be set before applyTierStats, which reads them.
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
        this.jumpStrength = jumpStrength;
        // Applied here as well, so the tier's stats hold even when the spawn method is not called.
        this.applyTierStats();
    }

    /**
     * Spawning rolls random horse stats first, so the tier's stats are set again afterwards.
     */
    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        class_1315 data = super.method_5943(world, difficulty, spawnReason, entityData);
        this.applyTierStats();
        return data;
    }

    private void applyTierStats() {
        this.method_5996(class_5134.field_23716).method_6192(this.maxHealth);
        this.method_5996(class_5134.field_23719).method_6192(this.movementSpeed);
        this.method_5996(class_5134.field_23728).method_6192(this.jumpStrength);
        // Runs after the base values so it reads the maximum just set above.
        this.method_6033(this.method_6063());
    }
}
