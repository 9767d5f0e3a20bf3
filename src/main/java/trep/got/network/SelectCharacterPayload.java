/*
 * Sends the player's three character-creation choices (religion, kingdom and option identifiers)
 * as a network payload. The choices travel as three strings in a fixed order.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SelectCharacterPayload(String religionId, String kingdomId, String optionId) implements class_8710 {
    /**
     * Identifier under which this payload type is registered; both sides must use the same one.
     */
    public static final class_8710.class_9154<SelectCharacterPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("agob", "select_character"));
    public static final class_9139<class_9129, SelectCharacterPayload> CODEC = class_8710.method_56484(SelectCharacterPayload::write, SelectCharacterPayload::read);

    private static SelectCharacterPayload read(class_9129 buffer) {
        // Arguments are evaluated left to right, so the strings are read in religionId, kingdomId,
        // optionId order, matching write.
        return new SelectCharacterPayload(buffer.method_19772(), buffer.method_19772(), buffer.method_19772());
    }

    /**
     * Field order here must stay identical to read.
     */
    private static void write(SelectCharacterPayload payload, class_9129 buffer) {
        buffer.method_10814(payload.religionId);
        buffer.method_10814(payload.kingdomId);
        buffer.method_10814(payload.optionId);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
