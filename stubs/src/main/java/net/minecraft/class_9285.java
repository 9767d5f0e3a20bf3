package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Stand-in for Minecraft's component/type/AttributeModifiersComponent (component names are yarn names). */
public record class_9285(List<class_9285.class_9287> modifiers, boolean showInTooltip) {
    public static final class_9285 field_49326 = new class_9285(List.of(), true);

    public static class_9285.class_9286 method_57480() {
        return new class_9286();
    }

    public void method_57482(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        for (class_9287 entry : modifiers) {
            if (entry.slot().method_57286(slot)) {
                consumer.accept(entry.attribute(), entry.modifier());
            }
        }
    }

    /** Stand-in for Minecraft's component/type/AttributeModifiersComponent$Entry. */
    public record class_9287(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
    }

    /** Stand-in for Minecraft's component/type/AttributeModifiersComponent$Builder. */
    public static class class_9286 {
        private final List<class_9287> entries = new ArrayList<>();

        public class_9285.class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
            entries.add(new class_9287(attribute, modifier, slot));
            return this;
        }

        public class_9285 method_57486() {
            return new class_9285(List.copyOf(entries), true);
        }
    }
}
