package net.minecraft;

/** Stand-in for Minecraft's world/BlockView; raycast walks the blocks along the segment and stops at the first shape hit. */
public interface class_1922 extends class_5539 {
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        class_243 delta = end.method_1020(start);
        if (delta.method_1027() > 0.0) {
            double[] s = {start.field_1352, start.field_1351, start.field_1350};
            double[] d = {delta.field_1352, delta.field_1351, delta.field_1350};
            int[] cell = {class_3532.method_15357(s[0]), class_3532.method_15357(s[1]), class_3532.method_15357(s[2])};
            int[] step = new int[3];
            double[] next = new double[3];
            double[] inc = new double[3];
            for (int a = 0; a < 3; a++) {
                step[a] = d[a] > 0 ? 1 : d[a] < 0 ? -1 : 0;
                inc[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[a]);
                next[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : (step[a] > 0 ? cell[a] + 1 - s[a] : s[a] - cell[a]) * inc[a];
            }
            while (true) {
                class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
                class_2680 state = method_8320(pos);
                class_265 shape = class_259.method_1084(context.method_17748(state, this, pos), context.method_17749(state.method_26227(), this, pos));
                // Minecraft casts against the block and fluid shapes apart and, on a block hit,
                // may take the side from the state's raycast shape; this stub casts once against
                // their union.
                class_3965 hit = raycastShape(start, end, shape.method_1096(cell[0], cell[1], cell[2]), pos);
                if (hit != null) {
                    return hit;
                }
                int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
                if (next[a] > 1.0) {
                    break;
                }
                cell[a] += step[a];
                next[a] += inc[a];
            }
        }
        class_243 back = start.method_1020(end);
        return class_3965.method_17778(end, class_2350.method_10142(back.field_1352, back.field_1351, back.field_1350), class_2338.method_49638(end));
    }

    /** Host: the nearest entry of the segment into one of the shape's (world-space) boxes, or null. */
    private static class_3965 raycastShape(class_243 start, class_243 end, class_265 shape, class_2338 pos) {
        double best = Double.POSITIVE_INFINITY;
        class_2350 side = null;
        double[] s = {start.field_1352, start.field_1351, start.field_1350};
        double[] d = {end.field_1352 - s[0], end.field_1351 - s[1], end.field_1350 - s[2]};
        class_2350[][] faces = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036}, {class_2350.field_11043, class_2350.field_11035}};
        for (class_238 box : shape.method_1090()) {
            double[] min = {box.field_1323, box.field_1322, box.field_1321};
            double[] max = {box.field_1320, box.field_1325, box.field_1324};
            double enter = 0.0;
            double exit = 1.0;
            class_2350 face = null;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (Math.abs(d[a]) < 1.0E-12) {
                    miss = s[a] < min[a] || s[a] > max[a];
                    continue;
                }
                double t1 = (min[a] - s[a]) / d[a];
                double t2 = (max[a] - s[a]) / d[a];
                double near = Math.min(t1, t2);
                if (near > enter) {
                    enter = near;
                    face = d[a] > 0 ? faces[a][0] : faces[a][1];
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (!miss && enter <= exit && enter < best) {
                best = enter;
                side = face != null ? face : class_2350.method_10142(-d[0], -d[1], -d[2]);
            }
        }
        if (side == null) {
            return null;
        }
        return new class_3965(new class_243(s[0] + d[0] * best, s[1] + d[1] * best, s[2] + d[2] * best), side, pos, best == 0.0);
    }
}
