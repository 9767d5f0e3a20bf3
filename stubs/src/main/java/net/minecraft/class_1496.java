package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's entity/passive/AbstractHorseEntity: tame/owner/temper/saddle state; a
 * saddled horse is steered by the player riding it (rotation, movement input and speed hooks as
 * in Minecraft); using it with an empty hand mounts the player.
 */
public abstract class class_1496 extends class_1429 implements class_6025, class_5146 {
    private boolean tame;
    private UUID ownerUuid;
    private int temper;
    private boolean saddled;

    protected class_1496(class_1299<? extends class_1496> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26899() {
        return class_1308.method_26828().method_26868(class_5134.field_23728, 0.7).method_26868(class_5134.field_23716, 53.0)
                .method_26868(class_5134.field_23719, 0.225F);
    }

    public boolean method_6727() {
        return tame;
    }

    public void method_6766(boolean tame) {
        this.tame = tame;
    }

    @Override
    public UUID method_6139() {
        return ownerUuid;
    }

    public void method_6732(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public int method_6729() {
        return temper;
    }

    public void method_6749(int temper) {
        this.temper = temper;
    }

    @Override
    public boolean method_6741() {
        return method_5805() && !method_6109() && tame;
    }

    @Override
    public void method_6576(class_1799 saddle, class_3419 soundCategory) {
        // Ignores the saddle stack and sound category, whereas Minecraft puts the stack in the
        // saddle slot and plays the saddle sound.
        this.saddled = true;
    }

    @Override
    public boolean method_6725() {
        return saddled;
    }

    @Override
    public float method_49476() {
        return 1.0F;
    }

    @Override
    public class_1309 method_5642() {
        if (saddled && method_31483() instanceof class_1657 player) {
            return player;
        }
        return super.method_5642();
    }

    protected class_241 method_49489(class_1309 controllingPassenger) {
        return new class_241(controllingPassenger.method_36455() * 0.5F, controllingPassenger.method_36454());
    }

    @Override
    protected void method_49481(class_1657 controllingPlayer, class_243 movementInput) {
        class_241 rotation = method_49489(controllingPlayer);
        method_36456(rotation.field_1342 % 360.0F);
        method_36457(rotation.field_1343 % 360.0F);
        this.field_5982 = this.field_6283 = this.field_6241 = method_36454();
    }

    @Override
    protected class_243 method_49482(class_1657 controllingPlayer, class_243 movementInput) {
        float sideways = controllingPlayer.field_6212 * 0.5F;
        float forward = controllingPlayer.field_6250;
        if (forward <= 0.0F) {
            forward *= 0.25F;
        }
        return new class_243(sideways, 0.0, forward);
    }

    @Override
    protected float method_49485(class_1657 controllingPlayer) {
        return (float) method_45325(class_5134.field_23719);
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Minecraft's horse also opens its inventory for a sneaking player when tame and handles
        // held items such as food and saddles before mounting; this stub only mounts.
        if (method_5782() || method_6109() || player.method_21823()) {
            return class_1269.field_5811;
        }
        if (!method_37908().field_9236) {
            player.method_5804(this);
        }
        return method_37908().field_9236 ? class_1269.field_5812 : class_1269.field_21466;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("Tame", tame);
        nbt.method_10569("Temper", temper);
        nbt.method_10556("Saddle", saddled);
        if (ownerUuid != null) {
            nbt.method_25927("Owner", ownerUuid);
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        tame = nbt.method_10577("Tame");
        temper = nbt.method_10550("Temper");
        saddled = nbt.method_10577("Saddle");
        ownerUuid = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }
}
