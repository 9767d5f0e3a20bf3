package net.minecraft;

/** Stand-in for Minecraft's world/gen/chunk/VerticalBlockSample: one column of block states from minY up. */
public final class class_4966 {
    private final int minY;
    private final class_2680[] states;

    public class_4966(int minY, class_2680[] states) {
        this.minY = minY;
        this.states = states;
    }

    public class_2680 method_32892(int y) {
        int i = y - minY;
        return i >= 0 && i < states.length ? states[i] : class_2246.field_10124.method_9564();
    }

    public void method_32891(int y, class_2680 state) {
        int i = y - minY;
        // Heights outside the column are ignored here; Minecraft throws instead.
        if (i >= 0 && i < states.length) {
            states[i] = state;
        }
    }
}
