package trep.got.registry;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

import trep.got.blacksmith.BlacksmithScreenHandler;
import trep.got.blacksmith.BlacksmithScreenOpeningData;

public final class GotScreenHandlers {
    /**
     * Registered as agob:blacksmith_furnace when the class initializes. The client factory
     * receives data decoded by BlacksmithScreenOpeningData.PACKET_CODEC.
     */
    public static final class_3917<BlacksmithScreenHandler> BLACKSMITH_FURNACE = class_2378.method_10230(
        class_7923.field_41187,
        class_2960.method_60655("agob", "blacksmith_furnace"),
        new ExtendedScreenHandlerType<>((syncId, playerInventory, data) -> BlacksmithScreenHandler.createClient(syncId, playerInventory, data), BlacksmithScreenOpeningData.PACKET_CODEC)
    );

    private GotScreenHandlers() {
    }

    /**
     * Forces static initialization so screen handler types are registered.
     */
    public static void initialize() {
        // Intentionally empty; class loading triggers registrations.
    }
}
