/*
 * Stores three material choices as enum names. apply writes them into an item stack's custom data,
 * and fromStack or fromNbt reads them back. Any missing or unrecognised name falls back to the
 * first constant of its enum, so reading always yields a complete profile: OAK planks, OAK logs
 * and WHITE wool in the worst case. Each enum pairs its constants with vanilla blocks and builds a
 * vanilla identifier from its own lowercase name.
 */
package trep.got.entity;

import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * The woods and sail wool a vessel is built from, carried in the vessel item's custom data and by
 * the ship entity.
 */
public record VesselMaterialProfile(WoodFamily plankWoodFamily, WoodFamily logWoodFamily, WoolFamily woolFamily) {
    public void apply(class_1799 stack) {
        // The stack's custom data, or the empty default when it has none, is turned into a
        // compound. writeNbt then overwrites only the three profile keys, and the result is stored
        // back, so other keys already in that compound are kept.
        class_2487 nbt = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        this.writeNbt(nbt);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    /**
     * The ship entity keeps its own profile, so this only delegates to it.
     */
    public static VesselMaterialProfile fromEntity(ShipEntity ship) {
        return ship.materialProfile();
    }

    /**
     * A stack without profile data reads as the first family of each kind.
     */
    public static VesselMaterialProfile fromStack(class_1799 stack) {
        return fromNbt(stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461());
    }

    /**
     * Names, not ordinals, are stored. Reordering constants is therefore harmless, but renaming
     * one makes previously written data fall back to the first constant.
     */
    void writeNbt(class_2487 nbt) {
        nbt.method_10582("PlankWood", this.plankWoodFamily.name());
        nbt.method_10582("LogWood", this.logWoodFamily.name());
        nbt.method_10582("Wool", this.woolFamily.name());
    }

    /**
     * A key that is absent matches no constant, so that field falls back in byName.
     */
    static VesselMaterialProfile fromNbt(class_2487 nbt) {
        return new VesselMaterialProfile(byName(WoodFamily.values(), nbt.method_10558("PlankWood")),
                byName(WoodFamily.values(), nbt.method_10558("LogWood")), byName(WoolFamily.values(), nbt.method_10558("Wool")));
    }

    /**
     * Linear scan by exact, case-sensitive name. For example, "Oak" or "MAHOGANY" matches nothing
     * and returns values[0], which is OAK. Both enums here are non-empty, so values[0] exists.
     */
    private static <E extends Enum<E>> E byName(E[] values, String name) {
        for (E value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return values[0];
    }

    /**
     * Each family names four blocks, in the order planks, fence, log and stripped log. The four
     * accessors return those blocks as they are.
     */
    public enum WoodFamily {
        OAK(class_2246.field_10161, class_2246.field_10620, class_2246.field_10431, class_2246.field_10519),
        SPRUCE(class_2246.field_9975, class_2246.field_10020, class_2246.field_10037, class_2246.field_10436),
        BIRCH(class_2246.field_10148, class_2246.field_10299, class_2246.field_10511, class_2246.field_10366),
        DARK_OAK(class_2246.field_10075, class_2246.field_10132, class_2246.field_10010, class_2246.field_10244);

        private final class_2248 planks;
        private final class_2248 fence;
        private final class_2248 log;
        private final class_2248 strippedLog;

        WoodFamily(class_2248 planks, class_2248 fence, class_2248 log, class_2248 strippedLog) {
            this.planks = planks;
            this.fence = fence;
            this.log = log;
            this.strippedLog = strippedLog;
        }

        public class_1935 plankItem() {
            return this.planks;
        }

        public class_1935 fenceItem() {
            return this.fence;
        }

        public class_1935 logItem() {
            return this.log;
        }

        public class_1935 strippedLogItem() {
            return this.strippedLog;
        }

        /**
         * The id is built from the constant's name in the vanilla namespace, for example DARK_OAK
         * gives dark_oak_planks. Nothing checks that it matches the planks block passed to the
         * constructor.
         */
        public class_2960 plankId() {
            return class_2960.method_60656(this.name().toLowerCase(Locale.ROOT) + "_planks");
        }
    }

    public enum WoolFamily {
        WHITE(class_2246.field_10446),
        RED(class_2246.field_10314),
        BLACK(class_2246.field_10146);

        private final class_2248 block;

        WoolFamily(class_2248 block) {
            this.block = block;
        }

        public class_1935 block() {
            return this.block;
        }

        /**
         * The id is built from the constant's name in the same way as the planks id, for example
         * RED gives red_wool.
         */
        public class_2960 blockId() {
            return class_2960.method_60656(this.name().toLowerCase(Locale.ROOT) + "_wool");
        }
    }
}
