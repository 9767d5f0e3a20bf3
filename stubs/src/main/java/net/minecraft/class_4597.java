package net.minecraft;

/** Stand-in for Minecraft's client/render/VertexConsumerProvider. */
public interface class_4597 {

    /** Stand-in for Minecraft's client/render/VertexConsumerProvider$Immediate. */
    public static class class_4598 implements class_4597 {
        public void method_22993() {  }
    }
}
