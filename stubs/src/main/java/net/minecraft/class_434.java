package net.minecraft;

import java.util.function.BooleanSupplier;

/** Stand-in for Minecraft's client/gui/screen/DownloadingTerrainScreen: closes itself on the tick its condition holds. */
public class class_434 extends class_437 {
    private final BooleanSupplier shouldClose;

    public class_434(BooleanSupplier shouldClose, class_434.class_9678 reason) {
        super(class_2561.method_43471("narrator.ready_to_play"));
        // The reason is ignored here; Minecraft uses it to choose the background it draws.
        this.shouldClose = shouldClose;
    }

    @Override
    public void method_25393() {
        if (shouldClose.getAsBoolean()) {
            method_25419();
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Stand-in for Minecraft's client/gui/screen/DownloadingTerrainScreen$WorldEntryReason. */
    public enum class_9678 {
        field_51489;
    }
}
