/*
 * Holds one attribute's points, level and experience. Points pass through class_3532.method_15340
 * with bounds 0 and 100, and level and experience are floored at 0. Both constructors and all
 * three setters apply these rules, so no setter can push a value below 0. copy gives an
 * independent instance holding the same values.
 */
package trep.got.skill;

import net.minecraft.class_2487;
import net.minecraft.class_3532;

public final class SkillAttributeState {

    private int points;
    private int level;
    private int experience;

    public SkillAttributeState() {
        this(0, 0, 0);
    }

    /**
     * This constructor is also the path for copies and loaded NBT, so the stored values from those
     * sources are bounded too.
     */
    public SkillAttributeState(int points, int level, int experience) {
        this.points = clampPoints(points);
        this.level = Math.max(0, level);
        this.experience = Math.max(0, experience);
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = clampPoints(points);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = Math.max(0, level);
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = Math.max(0, experience);
    }

    public SkillAttributeState copy() {
        return new SkillAttributeState(points, level, experience);
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10569("points", points);
        nbt.method_10569("level", level);
        nbt.method_10569("experience", experience);
        return nbt;
    }

    public static SkillAttributeState fromNbt(class_2487 nbt) {
        // A missing key reads as 0. Loaded values go through the constructor, so a saved negative
        // level or experience becomes 0.
        int loadedPoints = nbt.method_10545("points") ? nbt.method_10550("points") : 0;
        int loadedLevel = nbt.method_10545("level") ? nbt.method_10550("level") : 0;
        int loadedExperience = nbt.method_10545("experience") ? nbt.method_10550("experience") : 0;
        return new SkillAttributeState(loadedPoints, loadedLevel, loadedExperience);
    }

    private static int clampPoints(int points) {
        return class_3532.method_15340(points, 0, 100);
    }
}
