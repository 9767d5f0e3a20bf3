package trep.got.client.blacksmith;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;

import org.jetbrains.annotations.Nullable;

import trep.got.blacksmith.BlacksmithCraftSession;
import trep.got.blacksmith.BlacksmithWorkbenchAccess;
import trep.got.block.entity.BlacksmithFurnaceBlockEntity;

/**
 * The smith's timing bar for his own hammer craft, found through the table or furnace he looks at
 * and followed until it ends: the marker sweeping over the okay, perfect and centre bands, and the
 * hits so far. When the server reports that craft ended, a line says how.
 */
@Environment(EnvType.CLIENT)
public final class BlacksmithSmithingHud {
    /**
     * With an odd width the bar has a middle pixel: the marker spans offsets 0..100 and 50 falls
     * on centerX.
     */
    private static final int BAR_WIDTH = 101;
    private static final int BAR_HEIGHT = 5;
    /**
     * 60 ticks is three seconds at the normal 20 ticks per second.
     */
    private static final int RESULT_TICKS = 60;

    @Nullable
    private static class_2338 trackedFurnace;
    @Nullable
    private static String resultLine;
    /**
     * This is in world time ticks, compared against method_8510.
     */
    private static long resultUntil;

    private BlacksmithSmithingHud() {
    }

    public static void initialize() {
        HudRenderCallback.EVENT.register((context, tickCounter) -> render(context));
    }

    /**
     * Ends of other players' crafts reach every client in the world; only the tracked one counts.
     */
    public static void markFinished(class_2338 furnaceOrigin, String reason) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || !furnaceOrigin.equals(trackedFurnace)) {
            return;
        }
        // Clearing the tracked furnace here means only the result line shows, and a new pair is
        // picked up after it expires.
        trackedFurnace = null;
        // Any reason other than "complete" reads as cancelled.
        resultLine = "complete".equals(reason) ? "Smithing complete" : "Smithing cancelled";
        resultUntil = client.field_1687.method_8510() + RESULT_TICKS;
    }

    private static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        long time = client.field_1687.method_8510();
        int centerX = client.method_22683().method_4486() / 2;
        int y = client.method_22683().method_4502() / 2 + 24;
        // While the result line is up, it replaces the bar.
        if (resultLine != null && time < resultUntil) {
            context.method_27534(client.field_1772, class_2561.method_43470(resultLine), centerX, y, 0xFFFFFFFF);
            return;
        }

        BlacksmithCraftSession session = ownSession(client);
        if (session == null) {
            return;
        }
        // BAR_WIDTH / 2 is 50, so the bar covers centerX - 50 through centerX + 50.
        int left = centerX - BAR_WIDTH / 2;
        context.method_25294(left - 1, y - 1, left + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF000000);
        context.method_25294(left, y, left + BAR_WIDTH, y + BAR_HEIGHT, 0xFF4A4A4A);
        // The hit bands reach 0.3, 0.15 and 0.05 of the bar either side of its middle.
        fillBand(context, centerX, y, 0.3F, 0xFF9C7A3A);
        fillBand(context, centerX, y, 0.15F, 0xFFD8B84A);
        fillBand(context, centerX, y, 0.05F, 0xFFF4F0C8);
        // Example: a marker position of 0.5 gives left + 50, which is centerX, the middle of the
        // bands.
        int markerX = left + Math.round(session.markerPosition(time) * (BAR_WIDTH - 1));
        // The marker is 3 pixels wide and reaches 3 pixels above and below the bar.
        context.method_25294(markerX - 1, y - 3, markerX + 2, y + BAR_HEIGHT + 3, 0xFFE0502A);
        context.method_27534(client.field_1772, class_2561.method_43470("Hits " + session.hitCount() + "/" + BlacksmithCraftSession.REQUIRED_HITS),
                centerX, y + BAR_HEIGHT + 5, 0xFFFFFFFF);
    }

    private static void fillBand(class_332 context, int centerX, int y, float halfWidth, int color) {
        // Example: 0.15 * 100 rounds to 15, giving a 31-pixel band centred on centerX; the + 1
        // takes in the right-hand pixel.
        int half = Math.round(halfWidth * (BAR_WIDTH - 1));
        context.method_25294(centerX - half, y, centerX + half + 1, y + BAR_HEIGHT, color);
    }

    /**
     * Starts tracking the pair in the crosshair, and drops it once it holds no craft of this
     * player's.
     */
    @Nullable
    private static BlacksmithCraftSession ownSession(class_310 client) {
        class_1937 world = client.field_1687;
        // A new pair is looked for only while nothing is tracked, so looking away keeps the craft
        // followed.
        if (trackedFurnace == null && client.field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            BlacksmithWorkbenchAccess.WorkbenchPair pair = BlacksmithWorkbenchAccess.findPair(world, hit.method_17777(), world.method_8320(hit.method_17777()));
            trackedFurnace = pair == null ? null : pair.furnaceOrigin();
        }
        if (trackedFurnace == null) {
            return null;
        }
        // A furnace that is unloaded or no longer this block entity reads as having no session.
        BlacksmithCraftSession session = world.method_8321(trackedFurnace) instanceof BlacksmithFurnaceBlockEntity furnace ? furnace.getSession() : null;
        // A craft by another smith at the same pair is not shown, and tracking is dropped.
        if (session == null || !session.smithUuid().equals(client.field_1724.method_5667())) {
            trackedFurnace = null;
            return null;
        }
        return session;
    }
}
