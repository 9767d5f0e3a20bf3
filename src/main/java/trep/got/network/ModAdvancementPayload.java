/*
 * Carries the text, icon item id and two colours for a custom advancement notice. Each field is
 * written and read in record order.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ModAdvancementPayload(
        String typeId,
        String title,
        String description,
        String iconItemId,
        int titleColor,
        int descriptionColor
) implements class_8710 {
    public static final class_8710.class_9154<ModAdvancementPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "mod_advancement"));

    public static final class_9139<class_9129, ModAdvancementPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        buf.method_10814(value.typeId);
                        buf.method_10814(value.title);
                        buf.method_10814(value.description);
                        buf.method_10814(value.iconItemId);
                        // The colours are written with method_53002 and read with readInt, unlike
                        // the counted ints in the other payloads. This pair must stay matched for
                        // both colour fields.
                        buf.method_53002(value.titleColor);
                        buf.method_53002(value.descriptionColor);
                    },
                    buf -> new ModAdvancementPayload(
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.readInt(),
                            buf.readInt()
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
