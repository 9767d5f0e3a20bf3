package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_9779;

/** Stand-in for Fabric API's WorldRenderContext: what a world render event sees. */
public interface WorldRenderContext {
    class_4587 matrixStack();

    class_4184 camera();

    class_9779 tickCounter();

    class_638 world();

    /** Host: the context the stand-in client's render passes. */
    record Simple(class_4587 matrixStack, class_4184 camera, class_9779 tickCounter, class_638 world) implements WorldRenderContext {
    }
}
