/*
 * There is no exhaustion, starvation or healing tick here, so levels change only through these
 * methods.
 */
package net.minecraft;

/** Stand-in for Minecraft's entity/player/HungerManager: food and saturation levels. */
public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void method_7585(int nutrition, float saturation) {
        foodLevel = Math.clamp(nutrition + foodLevel, 0, 20);
        saturationLevel = Math.clamp(saturation + saturationLevel, 0.0F, foodLevel);
    }

    public void method_7579(class_4174 food) {
        method_7585(food.comp_2491(), food.comp_2492());
    }

    public int method_7586() {
        return foodLevel;
    }

    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float method_7589() {
        return saturationLevel;
    }

    public void method_7581(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public boolean method_7587() {
        return foodLevel < 20;
    }
}
