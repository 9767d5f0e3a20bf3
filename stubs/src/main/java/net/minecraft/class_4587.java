package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Minecraft's client/util/math/MatrixStack: a stack of position and normal matrices (JOML). */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        stack.pop();
    }

    public class_4587.class_4665 method_23760() {
        return stack.peek();
    }

    public boolean method_22911() {
        return stack.size() == 1;
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.peek();
        top.position.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0.0F || y < 0.0F || z < 0.0F) {
                top.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            }
        } else {
            top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 top = stack.peek();
        top.position.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void method_49278(Quaternionf rotation, float originX, float originY, float originZ) {
        class_4665 top = stack.peek();
        top.position.rotateAround(rotation, originX, originY, originZ);
        top.normal.rotate(rotation);
    }

    public void method_34425(Matrix4f matrix) {
        stack.peek().position.mul(matrix);
    }

    /** Stand-in for Minecraft's client/util/math/MatrixStack$Entry. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return position;
        }

        public Matrix3f method_23762() {
            return normal;
        }

        /** Host: the normal transformed by the normal matrix, normalized. */
        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            // Normalizes every result, whereas Minecraft skips normalizing while only uniform
            // scales have been applied to the entry.
            return normal.transform(x, y, z, dest).normalize();
        }
    }
}
