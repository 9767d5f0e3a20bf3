package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;

/** Stand-in for Fabric API's ArmorRenderer: a custom armor renderer per item, called by the armor feature in place of the vanilla one. */
@FunctionalInterface
public interface ArmorRenderer {
    static void register(ArmorRenderer renderer, class_1935... items) {
        Objects.requireNonNull(renderer, "renderer is null");
        if (items.length == 0) {
            throw new IllegalArgumentException("Armor renderer registered for no item");
        }
        for (class_1935 item : items) {
            Objects.requireNonNull(item.method_8389(), "armor item is null");
            if (Registry.RENDERERS.putIfAbsent(item.method_8389(), renderer) != null) {
                throw new IllegalArgumentException("Custom armor renderer registered twice for item " + item.method_8389());
            }
        }
    }

    /**
     * The stack argument is ignored, so no enchantment glint is drawn, whereas Fabric API's
     * renderPart adds glint for a stack that has one.
     */
    static void renderPart(class_4587 matrices, class_4597 vertexConsumers, int light, class_1799 stack, class_3879 model, class_2960 texture) {
        model.method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_25448(texture)), light, class_4608.field_21444, -1);
    }

    /** Host: the renderer registered for the item, or null. */
    static ArmorRenderer get(class_1792 item) {
        return Registry.RENDERERS.get(item);
    }

    /** Host: every registered renderer by item. */
    static Map<class_1792, ArmorRenderer> renderers() {
        return Collections.unmodifiableMap(Registry.RENDERERS);
    }

    void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel);

    /** Host: the per-item map. */
    final class Registry {
        private static final Map<class_1792, ArmorRenderer> RENDERERS = new HashMap<>();

        private Registry() {
        }
    }
}
