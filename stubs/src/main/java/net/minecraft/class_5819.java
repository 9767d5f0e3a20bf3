package net.minecraft;

/** Stand-in for Minecraft's util/math/random/Random, backed by java.util.Random. */
public interface class_5819 {
    static class_5819 method_43049(long seed) {
        // java.util.Random allows concurrent use; the game's seeded random fails when threads race
        // on it.
        java.util.Random random = new java.util.Random(seed);
        return new class_5819() {
            @Override
            public int method_43054() {
                return random.nextInt();
            }

            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long method_43055() {
                return random.nextLong();
            }

            @Override
            public boolean method_43056() {
                return random.nextBoolean();
            }

            @Override
            public float method_43057() {
                return random.nextFloat();
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }

            @Override
            public double method_43059() {
                return random.nextGaussian();
            }
        };
    }

    static class_5819 method_43047() {
        return method_43049(System.nanoTime());
    }

    int method_43054();

    int method_43048(int bound);

    long method_43055();

    boolean method_43056();

    float method_43057();

    double method_43058();

    double method_43059();

    default int method_39332(int min, int max) {
        return min + method_43048(max - min + 1);
    }
}
