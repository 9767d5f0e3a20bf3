package net.minecraft;

/** Stand-in for Minecraft's entity/passive/PassiveEntity: a breeding age (negative while a baby). */
public abstract class class_1296 extends class_1314 {
    private int breedingAge;

    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
        super(type, world);
    }

    public int method_5618() {
        return breedingAge;
    }

    /**
     * Unlike Minecraft, crossing zero updates no tracked baby flag and triggers no grow-up.
     */
    public void method_5614(int age) {
        this.breedingAge = age;
    }

    public boolean method_6109() {
        return breedingAge < 0;
    }

    public void method_7217(boolean baby) {
        method_5614(baby ? -24000 : 0);
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("Age", breedingAge);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        breedingAge = nbt.method_10550("Age");
    }
}
