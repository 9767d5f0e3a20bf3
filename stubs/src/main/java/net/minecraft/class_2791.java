package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's world/chunk/Chunk: a 16-wide column of block states with heightmaps, biomes and block entities. */
public abstract class class_2791 implements class_1922, class_4543.class_4544 {
    protected final class_1923 chunkPos;
    protected final class_5539 heightLimitView;
    protected final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);
    protected final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_2791(class_1923 pos, class_5539 heightLimitView) {
        this.chunkPos = pos;
        this.heightLimitView = heightLimitView;
    }

    public class_1923 method_12004() {
        return chunkPos;
    }

    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);

    public class_2902 method_12032(class_2902.class_2903 type) {
        return heightmaps.computeIfAbsent(type, t -> new class_2902(this, t));
    }

    public int method_12005(class_2902.class_2903 type, int x, int z) {
        return method_12032(type).method_12603(x & 15, z & 15) - 1;
    }

    @Override
    public int method_31605() {
        return heightLimitView.method_31605();
    }

    @Override
    public int method_31607() {
        return heightLimitView.method_31607();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }
}
