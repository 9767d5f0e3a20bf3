package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

/**
 * Stand-in for Minecraft's item/ItemGroup (a creative tab): its entries are whatever the tab's
 * ItemGroupEvents listeners add, collected afresh on each call.
 */
public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;

    public class_1761(class_2561 displayName, Supplier<class_1799> icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public class_2561 method_7737() {
        return displayName;
    }

    public class_1799 method_7747() {
        return icon.get();
    }

    public List<class_1799> method_47313() {
        List<class_1799> stacks = new ArrayList<>();
        class_7923.field_44687.method_29113(this)
            .ifPresent(key -> ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(stacks::add));
        return stacks;
    }

    /** Stand-in for Minecraft's item/ItemGroup$Entries. */
    @FunctionalInterface
    public interface class_7704 {
        void method_45420(class_1799 stack);

        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item));
        }
    }
}
