package net.minecraft;

/** Stand-in for Minecraft's entity/decoration/ItemFrameEntity: holds one item stack and a rotation. */
public class class_1533 extends class_1530 {
    private class_1799 heldStack = class_1799.field_8037;
    private int rotation;

    public class_1533(class_1299<? extends class_1533> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6940() {
        return heldStack;
    }

    public void method_6935(class_1799 stack) {
        // Keeps the whole stack, whereas Minecraft's frame keeps a copy of one item.
        this.heldStack = stack.method_7972();
        if (!heldStack.method_7960()) {
            heldStack.method_27320(this);
        }
    }

    public int method_6934() {
        return rotation;
    }

    public void method_6939(int rotation) {
        this.rotation = rotation % 8;
    }
}
