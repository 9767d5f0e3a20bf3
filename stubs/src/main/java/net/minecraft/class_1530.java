/*
 * Keeps only a position, with no facing, and never checks that its support is still there, unlike
 * Minecraft.
 */
package net.minecraft;

/** Stand-in for Minecraft's entity/decoration/AbstractDecorationEntity: an entity hung on a block face. */
public abstract class class_1530 extends class_1297 {
    protected class_2338 field_7100 = class_2338.field_10980;

    protected class_1530(class_1299<? extends class_1530> type, class_1937 world) {
        super(type, world);
    }

    public class_2338 method_6896() {
        return field_7100;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10544("HangingPos", field_7100.method_10063());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        field_7100 = class_2338.method_10092(nbt.method_10537("HangingPos"));
    }
}
