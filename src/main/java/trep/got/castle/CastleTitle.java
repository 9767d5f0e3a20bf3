package trep.got.castle;

import net.minecraft.class_2487;

/** The title a castle carries: the id players are granted and the name shown for the castle. */
public record CastleTitle(String id, String displayName) {
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", this.id);
        nbt.method_10582("display_name", this.displayName);
        return nbt;
    }

    /**
     * Reads the same keys toNbt writes, so a rename on one side breaks titles already saved.
     */
    public static CastleTitle fromNbt(class_2487 nbt) {
        return new CastleTitle(nbt.method_10558("id"), nbt.method_10558("display_name"));
    }
}
