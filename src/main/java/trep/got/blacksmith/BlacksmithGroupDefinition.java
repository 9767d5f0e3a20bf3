package trep.got.blacksmith;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A recipe group inside one kingdom (or material) tab of the workbench screen, such as that
 * kingdom's armor. Group ids are unique within a kingdom.
 */
public record BlacksmithGroupDefinition(String id, class_2960 kingdomId, int order, String displayName, class_2960 iconItemId) {
    /**
     * The reader must take the fields in the writer's order. Identifiers travel as strings.
     */
    public static final class_9139<class_9129, BlacksmithGroupDefinition> PACKET_CODEC = class_9139.<class_9129, BlacksmithGroupDefinition>method_56438(
        (value, buf) -> {
            buf.method_10814(value.id);
            buf.method_10814(value.kingdomId.toString());
            buf.method_10804(value.order);
            buf.method_10814(value.displayName);
            buf.method_10814(value.iconItemId.toString());
        },
        buf -> new BlacksmithGroupDefinition(
            buf.method_19772(),
            class_2960.method_60654(buf.method_19772()),
            buf.method_10816(),
            buf.method_19772(),
            class_2960.method_60654(buf.method_19772())
        )
    );

    /**
     * Looks up the icon id in the item registry on every call.
     */
    public class_1799 createIconStack() {
        return new class_1799(class_7923.field_41178.method_10223(iconItemId));
    }
}
