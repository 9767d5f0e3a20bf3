package net.minecraft;

/** Stand-in for Minecraft's util/math/noise/SimplexNoiseSampler: 2D simplex noise seeded from a random. */
public class class_3541 {
    /**
     * From the seventh entry on, these 2D gradients differ from the x and y parts Minecraft takes
     * from its 3D gradient table, so samples won't match vanilla noise for the same seed.
     */
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1},
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] permutation = new int[512];
    public final double field_15763;
    public final double field_15762;

    public class_3541(class_5819 random) {
        this.field_15763 = random.method_43058() * 256.0;
        this.field_15762 = random.method_43058() * 256.0;
        random.method_43058();
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.method_43048(256 - i);
            int t = p[i];
            p[i] = p[i + j];
            p[i + j] = t;
        }
        for (int i = 0; i < 512; i++) {
            permutation[i] = p[i & 255];
        }
    }

    private double corner(int hash, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0.0) {
            return 0.0;
        }
        int[] g = GRADIENTS[hash % 12];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }

    public double method_15433(double x, double y) {
        double skew = (x + y) * F2;
        int i = (int) Math.floor(x + skew);
        int j = (int) Math.floor(y + skew);
        double unskew = (i + j) * G2;
        double x0 = x - (i - unskew);
        double y0 = y - (j - unskew);
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255;
        int jj = j & 255;
        double n0 = corner(permutation[ii + permutation[jj]], x0, y0);
        double n1 = corner(permutation[ii + i1 + permutation[jj + j1]], x1, y1);
        double n2 = corner(permutation[ii + 1 + permutation[jj + 1]], x2, y2);
        return 70.0 * (n0 + n1 + n2);
    }
}
