/*
 * Makes world-event NPCs hostile by adding class_1366 and class_1399 goals. While method_8608 is
 * false and no dialogue scene is active, an NPC with no target looks for the nearest player within
 * 16 every 10 ticks. With item field_8102 in slot field_6173 and a living target, it walks closer
 * while farther than 10. Inside that distance it stands still and fires an arrow every 20 ticks
 * while method_6057 holds.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1366;
import net.minecraft.class_1399;
import net.minecraft.class_1657;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_3417;

public abstract class AbstractHostileWorldEventNpcEntity extends AbstractWorldEventNpcEntity {
    protected AbstractHostileWorldEventNpcEntity(net.minecraft.class_1299<? extends AbstractWorldEventNpcEntity> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        this.field_6201.method_6277(2, new net.minecraft.class_1366(this, 1.1D, false));
        this.field_6185.method_6277(1, new net.minecraft.class_1399(this));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }

        // During a scene no new target is sought and no arrows are fired, though the goals added
        // in method_5959 stay registered.
        if (this.isInDialogueScene()) {
            return;
        }

        this.acquireNearbyPlayerTarget();

        net.minecraft.class_1309 target = this.method_5968();
        // Only a bow loadout uses the manual combat below; any other loadout relies on the
        // registered goals alone.
        if (target == null || !target.method_5805() || !this.usesBowLoadout()) {
            return;
        }

        this.tickBowCombat(target);
    }

    protected boolean usesBowLoadout() {
        return this.method_6118(net.minecraft.class_1304.field_6173).method_31574(net.minecraft.class_1802.field_8102);
    }

    /**
     * Subclasses return false to stop the automatic player search; the goals registered in
     * method_5959 do not consult it.
     */
    protected boolean isHostileToPlayers() {
        return true;
    }

    private void acquireNearbyPlayerTarget() {
        // Runs only when there is no current target and field_6012 is a multiple of 10, limiting
        // how often method_18460 is called.
        if (!this.isHostileToPlayers() || this.method_5968() != null || this.field_6012 % 10 != 0) {
            return;
        }

        net.minecraft.class_1657 nearestPlayer = this.method_37908().method_18460(this, 16.0D);
        if (nearestPlayer != null && nearestPlayer.method_5805()) {
            this.method_5980(nearestPlayer);
        }
    }

    private void tickBowCombat(net.minecraft.class_1309 target) {
        this.method_5988().method_6226(target, 30.0F, 30.0F);

        double distanceSq = this.method_5858(target);
        // 100 is 10 squared, so beyond a distance of 10 the NPC moves toward the target at speed
        // 1.05 and does not shoot.
        if (distanceSq > 100.0D) {
            this.method_5942().method_6335(target, 1.05D);
            return;
        }

        // Within range the NPC stands still, and shoots only when method_6057 is true and
        // field_6012 is a multiple of 20.
        this.method_5942().method_6340();
        if (!this.method_6057(target) || this.field_6012 % 20 != 0) {
            return;
        }

        this.shootAt(target);
    }

    private void shootAt(net.minecraft.class_1309 target) {
        net.minecraft.class_1799 bow = this.method_6118(net.minecraft.class_1304.field_6173);
        // Re-checks the held item because that exact stack is passed to the class_1667
        // constructor.
        if (!bow.method_31574(net.minecraft.class_1802.field_8102)) {
            return;
        }

        net.minecraft.class_1667 arrow = new net.minecraft.class_1667(this.method_37908(), this, new net.minecraft.class_1799(net.minecraft.class_1802.field_8107), bow);
        double dx = target.method_23317() - this.method_23317();
        double dz = target.method_23321() - this.method_23321();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Adds 0.2 per unit of horizontal distance to lift the shot; for a target 15 away that is
        // 3.0 extra on dy.
        double dy = target.method_23323(0.3333333333333333D) - arrow.method_23318() + horizontalDistance * 0.2D;
        arrow.method_7485(dx, dy, dz, 1.6F, 12.0F);
        this.method_37908().method_8649(arrow);
        this.method_5783(net.minecraft.class_3417.field_14633, 1.0F, 0.8F + this.method_59922().method_43057() * 0.4F);
    }

}
