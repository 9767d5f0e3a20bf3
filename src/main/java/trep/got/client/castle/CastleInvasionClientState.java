/*
 * Mirrors from CastleInvasionStatePayload whether a castle invasion is active and for which
 * castle, and outlines the matching NPCs during world rendering. initialize hooks render into the
 * after-translucent world pass and clears the state on disconnect. apply defers its two writes
 * through client.execute instead of changing the fields on the calling thread.
 */
package trep.got.client.castle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.network.CastleInvasionStatePayload;

@Environment(EnvType.CLIENT)
public final class CastleInvasionClientState {
    private static boolean active;
    private static String castleId = "";

    private CastleInvasionClientState() {
    }

    public static void initialize() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(CastleInvasionClientState::render);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    public static void apply(CastleInvasionStatePayload payload, class_310 client) {
        client.execute(() -> {
            active = payload.active();
            // An inactive payload always blanks the id, and render treats a blank id as nothing to
            // draw.
            castleId = payload.active() ? payload.castleId() : "";
        });
    }

    public static void clear() {
        active = false;
        castleId = "";
    }

    public static boolean isActive() {
        return active;
    }

    public static String getCastleId() {
        return castleId;
    }

    private static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (!active || castleId.isBlank() || client.field_1687 == null) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        class_4588 lines = consumers.getBuffer(class_1921.method_23594());

        matrices.method_22903();
        // Shifts by the negative camera position so that world-space entity boxes end up relative
        // to the camera. The paired calls around the loop keep this shift out of any later
        // rendering.
        matrices.method_22904(
            -context.camera().method_19326().field_1352,
            -context.camera().method_19326().field_1351,
            -context.camera().method_19326().field_1350
        );
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof AbstractKingdomNpcEntity npc)) {
                continue;
            }
            // Only NPCs that pass method_5805 and whose castle id equals the active one are
            // outlined, each with its bounding box grown by 0.08, 0.1 and 0.08 before drawing.
            if (npc.method_5805() && castleId.equals(npc.got$getCastle())) {
                class_238 box = npc.method_5829().method_1009(0.08D, 0.1D, 0.08D);
                class_761.method_22982(matrices, lines, box, 0.95F, 0.15F, 0.15F, 0.95F);
            }
        }
        matrices.method_22909();
        // Called after the pop so that everything written to the line buffer is handled within
        // this render callback.
        consumers.method_22993();
    }
}
