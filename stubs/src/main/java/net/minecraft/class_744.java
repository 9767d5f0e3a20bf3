package net.minecraft;

/** Stand-in for Minecraft's client/input/Input: the movement the player's controls ask for. */
public class class_744 {
    public float field_3907;
    public float field_3905;
    public boolean field_3904;
    public boolean field_3903;

    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
