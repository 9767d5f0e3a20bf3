package net.minecraft;

/** Stand-in for Minecraft's client/render/WorldRenderer: the static box and light helpers the mod calls. */
public class class_761 {
    /** Full brightness (sky 15, block 15): the stand-in has no lighting. */
    public static int method_23794(class_1920 world, class_2338 pos) {
        return 15728880;
    }

    /** Emits the box's 12 edges as 24 line vertices. */
    public static void method_22982(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
        double[] x = {box.field_1323, box.field_1320};
        double[] y = {box.field_1322, box.field_1325};
        double[] z = {box.field_1321, box.field_1324};
        class_4587.class_4665 entry = matrices.method_23760();
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                line(entry, consumer, x[0], y[a], z[b], x[1], y[a], z[b], 1, 0, 0, red, green, blue, alpha);
                line(entry, consumer, x[a], y[0], z[b], x[a], y[1], z[b], 0, 1, 0, red, green, blue, alpha);
                line(entry, consumer, x[a], y[b], z[0], x[a], y[b], z[1], 0, 0, 1, red, green, blue, alpha);
            }
        }
    }

    private static void line(class_4587.class_4665 entry, class_4588 consumer, double x0, double y0, double z0, double x1, double y1, double z1,
                             float nx, float ny, float nz, float red, float green, float blue, float alpha) {
        consumer.method_56824(entry, (float) x0, (float) y0, (float) z0).method_22915(red, green, blue, alpha).method_60831(entry, nx, ny, nz);
        consumer.method_56824(entry, (float) x1, (float) y1, (float) z1).method_22915(red, green, blue, alpha).method_60831(entry, nx, ny, nz);
    }
}
