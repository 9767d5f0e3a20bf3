/*
 * Shows a read-only summary panel for one castle from a server payload: its name, lord, kingdom,
 * religion and tier. Each render scales the 160-pixel panel art to fit the window between 1x and
 * 2x and centres it. It places every text line by scaling fixed source-pixel offsets by the same
 * factor. Kingdom and religion ids are mapped to registered selection options to draw an icon
 * beside their names. Icon textures have their real pixel size read once from the resource manager
 * and kept in a static cache shared by every instance. Long strings are cut to the available width
 * with an ellipsis, and blank payload values fall back to placeholder text.
 */
package trep.got.client.screen;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

import trep.got.character.CharacterSelectionOption;
import trep.got.network.OpenCastleScreenPayload;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotReligionOptions;
import trep.got.religion.ReligionSelectionOption;

@Environment(EnvType.CLIENT)
public final class CastleScreen extends class_437 {
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/castle_ui.png");
    /**
     * The panel occupies the top-left 160 by 160 pixels of a 256 by 256 texture sheet.
     */
    private static final int TEXTURE_SIZE = 256;
    private static final int UI_SOURCE_SIZE = 160;

    /**
     * Offsets in unscaled panel pixels; they are multiplied by the current scale before use.
     */
    private static final int TITLE_LEFT = 5;
    private static final int TITLE_RIGHT = 154;
    private static final int TITLE_Y = 10;

    private static final int CONTENT_LEFT = 5;
    private static final int CONTENT_RIGHT = 154;
    private static final int CONTENT_Y = 24;
    private static final int LINE_HEIGHT = 14;

    private static final int ICON_SIZE = 9;
    private static final int LINE_ICON_TEXT_GAP = 4;

    /**
     * Static and keyed by texture id, so each texture's dimensions are read at most once across
     * all instances. Failed reads store the default size and are not retried.
     */
    private static final Map<class_2960, TextureSize> TEXTURE_SIZE_CACHE = new HashMap<>();

    private final OpenCastleScreenPayload payload;
    /**
     * May be null; it is handed to the client as is when this screen closes.
     */
    @Nullable
    private final class_437 parent;

    public CastleScreen(OpenCastleScreenPayload payload, @Nullable class_437 parent) {
        super(class_2561.method_43470(payload.castleName()));
        this.payload = payload;
        this.parent = parent;
    }

    public static void open(OpenCastleScreenPayload payload, @Nullable class_437 parent) {
        class_310.method_1551().method_1507(new CastleScreen(payload, parent));
    }

    @Override
    public void method_25419() {
        // Without a client reference there is nothing to switch, so closing does nothing.
        if (this.field_22787 == null) {
            return;
        }
        this.field_22787.method_1507(this.parent);
    }

    protected void method_57734(float delta) {
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn once at the start of method_25394, below the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);

        float scale = this.resolveScale();
        // Example: a 427 by 240 window gives scale 1.2 and a 192-pixel panel with its origin at
        // (117, 24).
        int panelX = (this.field_22789 - Math.round(UI_SOURCE_SIZE * scale)) / 2;
        int panelY = (this.field_22790 - Math.round(UI_SOURCE_SIZE * scale)) / 2;

        context.method_51448().method_22903();
        context.method_51448().method_46416(panelX, panelY, 0.0F);
        // The panel is drawn at source size inside a translated and scaled matrix. The matrix is
        // then popped so later text uses plain screen coordinates.
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_25291(UI_TEXTURE, 0, 0, 0, 0.0F, 0.0F, UI_SOURCE_SIZE, UI_SOURCE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        context.method_51448().method_22909();

        // The title area spans source x 5 to 154; the name is centred in that span and clipped to
        // its width.
        int titleLeft = panelX + scaled(TITLE_LEFT, scale);
        int titleRight = panelX + scaled(TITLE_RIGHT, scale);
        int titleWidth = titleRight - titleLeft;
        int titleY = panelY + scaled(TITLE_Y, scale);
        context.method_27534(this.field_22793, this.fitText(this.field_22793, this.payload.castleName(), titleWidth), titleLeft + titleWidth / 2, titleY, 0xFFF4E6C2);

        int contentX = panelX + scaled(CONTENT_LEFT, scale);
        int contentY = panelY + scaled(CONTENT_Y, scale);
        int contentWidth = scaled(CONTENT_RIGHT - TITLE_LEFT, scale);

        // Four lines follow, each 14 scaled pixels apart: lord, kingdom with icon, religion with
        // icon, and tier. A blank lord name shows as 'Unknown'.
        this.drawTextLine(context, class_2561.method_43470(this.ownerTitlePrefix() + fallback(this.payload.lordName(), "Unknown")), contentX, contentY, contentWidth);
        contentY += scaled(LINE_HEIGHT, scale);

        CharacterSelectionOption kingdomOption = this.resolveKingdomOption(this.payload.kingdomId());
        ReligionSelectionOption religionOption = this.resolveReligionOption(this.payload.religionId());

        // A missing registry match only drops the icon; the name still shows, with its own
        // fallback.
        this.drawIconLine(context, kingdomOption != null ? kingdomOption.texture() : null, fallback(this.payload.kingdomName(), "Unknown Kingdom"), contentX, contentY, contentWidth);
        contentY += scaled(LINE_HEIGHT, scale);

        this.drawIconLine(context, religionOption != null ? religionOption.texture() : null, fallback(this.payload.religionName(), "Unknown Religion"), contentX, contentY, contentWidth);
        contentY += scaled(LINE_HEIGHT, scale);

        this.drawTextLine(context, class_2561.method_43470(fallback(this.payload.tierName(), "Settlement")), contentX, contentY, contentWidth);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawTextLine(class_332 context, class_2561 text, int x, int y, int width) {
        context.method_27535(this.field_22793, this.fitText(this.field_22793, text.getString(), width), x, y, 0xFFF4F0E7);
    }

    private void drawIconLine(class_332 context, @Nullable class_2960 iconTexture, String label, int x, int y, int width) {
        int textX = x;
        if (iconTexture != null) {
            // Icons never shrink below 9 pixels. At scale 1.2 the icon is round(10.8) = 11 pixels
            // and the text starts max(12, round(13 * 1.2)) = 16 pixels to the right.
            int iconSize = Math.max(ICON_SIZE, Math.round(ICON_SIZE * this.resolveScale()));
            this.drawScaledFullTexture(context, iconTexture, x, y, iconSize, iconSize);
            textX += Math.max(12, Math.round((ICON_SIZE + LINE_ICON_TEXT_GAP) * this.resolveScale()));
        }
        // The icon offset is taken off the clip width so icon and text together stay within the
        // line; the text is drawn 1 pixel lower than the icon.
        context.method_27535(this.field_22793, this.fitText(this.field_22793, label, width - (textX - x)), textX, y + 1, 0xFFF4F0E7);
    }

    private void drawScaledFullTexture(class_332 context, class_2960 texture, int x, int y, int drawWidth, int drawHeight) {
        TextureSize size = this.resolveTextureSize(texture);
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        // Draws the whole texture at its real size and scales it to the target, e.g. a 32-pixel
        // icon drawn at 11 pixels uses a factor of 11/32.
        context.method_51448().method_22905((float) drawWidth / size.width(), (float) drawHeight / size.height(), 1.0F);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, size.width(), size.height(), size.width(), size.height());
        context.method_51448().method_22909();
    }

    private TextureSize resolveTextureSize(class_2960 texture) {
        TextureSize cached = TEXTURE_SIZE_CACHE.get(texture);
        if (cached != null) {
            return cached;
        }
        // Without a client, or when the resource is absent, the 16 by 16 default is used and
        // cached as well.
        TextureSize resolved = this.field_22787 != null
                ? this.field_22787.method_1478().method_14486(texture).map(CastleScreen::readTextureSize).orElse(TextureSize.DEFAULT)
                : TextureSize.DEFAULT;
        TEXTURE_SIZE_CACHE.put(texture, resolved);
        return resolved;
    }

    private static TextureSize readTextureSize(class_3298 resource) {
        // Decodes the image only to read its width and height. Try-with-resources closes both the
        // stream and the image, and a read failure yields the default size.
        try (InputStream stream = resource.method_14482();
                class_1011 image = class_1011.method_4309(stream)) {
            return new TextureSize(image.method_4307(), image.method_4323());
        } catch (IOException ignored) {
            return TextureSize.DEFAULT;
        }
    }

    private CharacterSelectionOption resolveKingdomOption(String kingdomId) {
        // An id string that does not parse gives null here, which is returned as no option instead
        // of being passed to the registry.
        class_2960 id = class_2960.method_12829(kingdomId);
        if (id == null) {
            return null;
        }
        return GotCharacterOptions.getByKingdomId(id);
    }

    private ReligionSelectionOption resolveReligionOption(String religionId) {
        // Null or blank ids skip the registry lookup.
        return religionId == null || religionId.isBlank() ? null : GotReligionOptions.get(religionId);
    }

    private class_2561 fitText(class_327 textRenderer, String value, int maxWidth) {
        // If trimming keeps every character, the value fits and is returned as is. Otherwise it is
        // trimmed again to leave room for the ellipsis width. Negative widths are clamped to 0.
        String trimmed = textRenderer.method_27523(value, Math.max(0, maxWidth));
        if (trimmed.length() == value.length()) {
            return class_2561.method_43470(trimmed);
        }

        String ellipsis = "...";
        String clipped = textRenderer.method_27523(value, Math.max(0, maxWidth - textRenderer.method_1727(ellipsis)));
        return class_2561.method_43470(clipped + ellipsis);
    }

    private static String fallback(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    private String ownerTitlePrefix() {
        // Only this one kingdom id gets the longer prefix. Every other id, including null, gets
        // 'Lord '.
        return "agob:the_nights_watch".equals(this.payload.kingdomId()) ? "Lord Commander " : "Lord ";
    }

    private float resolveScale() {
        // Leaves a 48-pixel margin but never less than 160, so the scale never drops below 1 on
        // small windows. It is capped at 2 on large ones.
        float availableWidth = Math.max(UI_SOURCE_SIZE, this.field_22789 - 48.0F);
        float availableHeight = Math.max(UI_SOURCE_SIZE, this.field_22790 - 48.0F);
        return Math.min(2.0F, Math.min(availableWidth / UI_SOURCE_SIZE, availableHeight / UI_SOURCE_SIZE));
    }

    private static int scaled(int sourcePixels, float scale) {
        return Math.round(sourcePixels * scale);
    }

    @Environment(EnvType.CLIENT)
    private record TextureSize(int width, int height) {
        /**
         * Fallback size for textures that cannot be read.
         */
        private static final TextureSize DEFAULT = new TextureSize(16, 16);
    }
}
