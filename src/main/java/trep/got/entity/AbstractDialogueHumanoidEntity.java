/*
 * Adds a one-player dialogue scene to kingdom humanoids. beginDialogue or forceBeginDialogue
 * records the player's UUID. While method_8608 is false, each tick looks that UUID up through
 * method_14602 and drops the scene if the player is missing, dead, in another world or beyond
 * DIALOGUE_HOLD_RANGE. Otherwise the tick halts navigation and motion and turns the entity toward
 * the player. Subclasses opt in by overriding supportsDialogueInteraction, which is false here.
 */
package trep.got.entity;

import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public abstract class AbstractDialogueHumanoidEntity extends AbstractKingdomHumanoidEntity {
    /**
     * Compared with method_5858 against its square, so a player counts as out of range once that
     * value passes 49.
     */
    private static final double DIALOGUE_HOLD_RANGE = 7.0D;

    /**
     * Non-null exactly while a scene is active; the tick sets it back to null as soon as the
     * player no longer qualifies.
     */
    private UUID dialoguePlayerUuid;

    protected AbstractDialogueHumanoidEntity(net.minecraft.class_1299<? extends net.minecraft.class_1314> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }

        this.tickDialogueState();
    }

    public boolean isInDialogueScene() {
        return this.dialoguePlayerUuid != null;
    }

    public boolean supportsDialogueInteraction() {
        return false;
    }

    public boolean beginDialogue(net.minecraft.class_3222 player) {
        if (!this.supportsDialogueInteraction()) {
            return false;
        }

        // Requires the player to be within range but does not compare worlds here; the next tick
        // ends the scene if the worlds differ.
        if (player == null || !player.method_5805() || this.method_5858(player) > DIALOGUE_HOLD_RANGE * DIALOGUE_HOLD_RANGE) {
            return false;
        }

        return this.beginDialogueInternal(player);
    }

    public boolean forceBeginDialogue(net.minecraft.class_3222 player) {
        if (!this.supportsDialogueInteraction()) {
            return false;
        }

        // Skips the range check, so a player at any distance in the same world can start a scene,
        // but the next tick drops it if they are beyond range.
        if (player == null || !player.method_5805() || player.method_37908() != this.method_37908()) {
            return false;
        }

        return this.beginDialogueInternal(player);
    }

    private boolean beginDialogueInternal(net.minecraft.class_3222 player) {
        // Overwrites any current partner, so a second player starting dialogue replaces the first.
        this.dialoguePlayerUuid = player.method_5667();
        this.method_5942().method_6340();
        return true;
    }

    public void endDialogue(UUID playerUuid) {
        // A different or stale UUID is ignored, so one player ending dialogue cannot close another
        // player's scene.
        if (playerUuid != null && playerUuid.equals(this.dialoguePlayerUuid)) {
            this.dialoguePlayerUuid = null;
        }
    }

    public net.minecraft.class_1799 getIndicatorStack() {
        return net.minecraft.class_1799.field_8037;
    }

    private boolean tickDialogueState() {
        // Returns false when no scene is active or the world is not a class_3218; method_5773
        // ignores the return value.
        if (this.dialoguePlayerUuid == null || !(this.method_37908() instanceof net.minecraft.class_3218 serverWorld)) {
            return false;
        }

        net.minecraft.class_3222 player = serverWorld.method_8503().method_3760().method_14602(this.dialoguePlayerUuid);
        if (player == null || !player.method_5805() || player.method_37908() != this.method_37908()
            || this.method_5858(player) > DIALOGUE_HOLD_RANGE * DIALOGUE_HOLD_RANGE) {
            this.dialoguePlayerUuid = null;
            return false;
        }

        this.method_5942().method_6340();
        // Zeroes motion as well as stopping navigation every tick, so the entity stays in place
        // for the whole scene.
        this.method_18800(0.0D, 0.0D, 0.0D);

        // The start point is raised by method_17682, capped at 2, but only the horizontal
        // differences dx and dz affect the yaw.
        net.minecraft.class_243 from = this.method_19538().method_1031(0.0D, Math.min(2.0D, this.method_17682()), 0.0D);
        net.minecraft.class_243 to = player.method_33571();
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        // Example: a player straight along +z (dx 0, dz 1) gives atan2 of 90 degrees, and 90 - 90
        // yields a target yaw of 0.
        float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        // Turns by 35% of the difference after method_15393 instead of snapping; a difference of
        // 100 moves the yaw by 35 on this tick.
        float yaw = this.method_36454() + net.minecraft.class_3532.method_15393(targetYaw - this.method_36454()) * 0.35F;
        this.method_36456(yaw);
        this.method_5847(yaw);
        this.method_5636(yaw);
        return true;
    }
}
