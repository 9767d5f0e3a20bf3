/*
 * Handles use of a vessel item: a ray of length 5 picks the target, the use fails unless the ray
 * hits a block whose state from method_8316 is not empty, and the server side then creates,
 * positions, configures and spawns one ShipEntity. The client takes no action beyond returning its
 * result, so the ship is created only on the server.
 */
package trep.got.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3965;

import trep.got.entity.ShipEntity;
import trep.got.entity.VesselMaterialProfile;

/**
 * Launches a vessel of the item's entity type on the water the player looks at, bow the way the
 * player faces, built from the stack's material profile.
 */
public class ShipItem extends class_1792 {
    /**
     * Supplied at registration, so one ShipItem class can launch several vessel types.
     */
    private final class_1299<ShipEntity> type;

    public ShipItem(class_1299<ShipEntity> type, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The third argument is true here, unlike the ray in TentItem, which passes false.
        class_239 hit = user.method_5745(5.0, 1.0F, true);
        // The class_3965 cast is reached only after the hit type is checked, since ||
        // short-circuits; a miss or an empty state at the hit block fails with the stack
        // untouched.
        if (hit.method_17783() != class_239.class_240.field_1332 || world.method_8316(((class_3965) hit).method_17777()).method_15769()) {
            return class_1271.method_22430(stack);
        }
        if (!world.field_9236) {
            class_243 pos = hit.method_17784();
            ShipEntity ship = new ShipEntity(this.type, world);
            // Pitch is fixed at 0 and yaw copied from the user, which points the bow the way the
            // player faces.
            ship.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, user.method_36454(), 0.0F);
            // Read before method_7934 shrinks the stack, while the used stack still holds its
            // data.
            ship.setMaterialProfile(VesselMaterialProfile.fromStack(stack));
            world.method_8649(ship);
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
