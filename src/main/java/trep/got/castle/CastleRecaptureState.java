/*
 * Holds only a castle id, with null turned into the empty string, and writes it to an NBT compound
 * under the key castle_id, which fromNbt reads back.
 */
package trep.got.castle;

import net.minecraft.class_2487;

/** Recapture progress of one castle, kept by CastleWorldState under the castle id. */
public final class CastleRecaptureState {
    private final String castleId;

    public CastleRecaptureState(String castleId) {
        // A null id becomes "", so toNbt always has a string to write.
        this.castleId = castleId == null ? "" : castleId;
    }

    public String getCastleId() {
        return this.castleId;
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("castle_id", this.castleId);
        return nbt;
    }

    public static CastleRecaptureState fromNbt(class_2487 nbt) {
        return new CastleRecaptureState(nbt.method_10558("castle_id"));
    }
}
