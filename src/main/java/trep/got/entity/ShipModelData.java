/*
 * Loads a vessel variant's Blockbench model from the classpath and caches the result for each
 * variant. load first reads every cube in "elements" into a map keyed by uuid. It then walks the
 * "outliner" recursively, so each group becomes a GroupNode whose children are cubes looked up in
 * that map, or further groups. Last, it takes the pivot from the cubes' bounding box and reads the
 * texture size. get is the only way in, and it fills the shared cache under a lock.
 */
package trep.got.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2350;
import net.minecraft.class_243;

import org.joml.Vector3f;

/**
 * A vessel's model, read once per variant from the Blockbench model
 * assets/agob/models/entity/ID.bbmodel: its outliner of groups and the cubes ("elements") they
 * hold, in pixels with y up, and its texture resolution. The pivot, in model units, is the middle
 * of the keel: the centre of the cubes' footprint at their lowest point.
 */
public final class ShipModelData {
    /**
     * Filled lazily by get and never cleared, so each variant's file is parsed at most once per
     * run. If load throws, computeIfAbsent records nothing, and the next get for that variant
     * tries again.
     */
    private static final Map<VesselVariant, ShipModelData> CACHE = new EnumMap<>(VesselVariant.class);

    /**
     * In blocks, because load divides the pixel bounds by 16.
     */
    private final class_243 pivot;
    private final GroupNode root;
    private final int textureWidth;
    private final int textureHeight;

    private ShipModelData(class_243 pivot, GroupNode root, int textureWidth, int textureHeight) {
        this.pivot = pivot;
        this.root = root;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /**
     * Synchronized because EnumMap is not thread-safe, and two threads could otherwise both load
     * and insert the same variant.
     */
    public static synchronized ShipModelData get(VesselVariant variant) {
        return CACHE.computeIfAbsent(variant, ShipModelData::load);
    }

    public class_243 pivot() {
        return pivot;
    }

    public GroupNode root() {
        return root;
    }

    public int textureWidth() {
        return textureWidth;
    }

    public int textureHeight() {
        return textureHeight;
    }

    private static ShipModelData load(VesselVariant variant) {
        String path = "assets/agob/models/entity/" + variant.id() + ".bbmodel";
        try (InputStream stream = ShipModelData.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream returns null rather than throwing when the resource is absent,
            // so a missing model is turned into an explicit failure here.
            if (stream == null) {
                throw new IllegalStateException("Missing vessel model " + path);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, CubeNode> cubes = new HashMap<>();
            // Cubes must be read before the outliner, because outliner entries refer to cubes only
            // by uuid.
            for (JsonElement element : json.getAsJsonArray("elements")) {
                JsonObject cube = element.getAsJsonObject();
                cubes.put(cube.get("uuid").getAsString(), new CubeNode(cube.get("name").getAsString(), vector(cube, "origin"),
                        vector(cube, "rotation"), vector(cube, "from"), vector(cube, "to"), faces(cube.getAsJsonObject("faces"))));
            }
            // The root has zero origin and rotation, so it adds no transform of its own above the
            // top-level outliner entries.
            GroupNode root = new GroupNode(new Vector3f(), new Vector3f(), children(json.getAsJsonArray("outliner"), cubes));
            // The bounds start at the opposite extremes so that the first cube sets both. A model
            // with no elements leaves them unchanged, and the pivot is then built from those
            // extremes.
            Vector3f min = new Vector3f(Float.MAX_VALUE);
            Vector3f max = new Vector3f(-Float.MAX_VALUE);
            for (CubeNode cube : cubes.values()) {
                // Both corners are folded into both bounds, so the box comes out right even when a
                // cube's from exceeds its to on some axis.
                min.min(cube.from()).min(cube.to());
                max.max(cube.from()).max(cube.to());
            }
            JsonObject resolution = json.getAsJsonObject("resolution");
            // x and z are the box centre in blocks: (min + max) / 2 / 16 = (min + max) / 32. y is
            // only the bottom, min / 16. For example, cubes spanning x 0..32, y -8..20 and z
            // -40..40 pixels give a pivot of (1.0, -0.5, 0.0).
            return new ShipModelData(new class_243((min.x + max.x) / 32.0, min.y / 16.0, (min.z + max.z) / 32.0), root,
                    resolution.get("width").getAsInt(), resolution.get("height").getAsInt());
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to read vessel model " + path, exception);
        }
    }

    /**
     * An outliner entry is either a cube's uuid or a nested group.
     */
    private static List<RenderNode> children(JsonArray entries, Map<String, CubeNode> cubes) {
        List<RenderNode> children = new ArrayList<>();
        for (JsonElement entry : entries) {
            if (entry.isJsonPrimitive()) {
                // A primitive entry is a cube's uuid, resolved against the map that load built
                // from elements.
                children.add(cubes.get(entry.getAsString()));
            } else {
                JsonObject group = entry.getAsJsonObject();
                // Recursion depth follows the nesting depth of groups in the outliner.
                children.add(new GroupNode(vector(group, "origin"), vector(group, "rotation"), children(group.getAsJsonArray("children"), cubes)));
            }
        }
        return children;
    }

    /**
     * A face whose texture is null is switched off in Blockbench and is not drawn.
     */
    private static Map<class_2350, FaceUv> faces(JsonObject json) {
        Map<class_2350, FaceUv> faces = new EnumMap<>(class_2350.class);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonObject face = entry.getValue().getAsJsonObject();
            // Only an explicit JSON null skips a face. A face with no "texture" key at all is
            // still read and kept.
            if (face.has("texture") && face.get("texture").isJsonNull()) {
                continue;
            }
            JsonArray uv = face.getAsJsonArray("uv");
            // The uv array is read as u0, v0, u1, v1 and must hold at least four numbers.
            faces.put(direction(entry.getKey()), new FaceUv(uv.get(0).getAsFloat(), uv.get(1).getAsFloat(), uv.get(2).getAsFloat(), uv.get(3).getAsFloat()));
        }
        return faces;
    }

    /**
     * Any face name other than the six listed throws, and that failure propagates out of load, so
     * the whole model fails to load.
     */
    private static class_2350 direction(String name) {
        return switch (name) {
            case "north" -> class_2350.field_11043;
            case "south" -> class_2350.field_11035;
            case "west" -> class_2350.field_11039;
            case "east" -> class_2350.field_11034;
            case "up" -> class_2350.field_11036;
            case "down" -> class_2350.field_11033;
            default -> throw new IllegalStateException("Unknown face " + name);
        };
    }

    /**
     * A missing origin or rotation is zero, as Blockbench leaves it out when unset.
     */
    private static Vector3f vector(JsonObject json, String key) {
        JsonArray array = json.getAsJsonArray(key);
        // A present array must hold at least three numbers; only an absent key yields the zero
        // vector.
        return array == null ? new Vector3f() : new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    /**
     * Common type for the two kinds of outliner entry, so that a group's children list can mix
     * cubes and nested groups.
     */
    public interface RenderNode {
    }

    /**
     * Rotation in degrees about the origin, applied X, then Y, then Z.
     */
    public record GroupNode(Vector3f origin, Vector3f rotation, List<RenderNode> children) implements RenderNode {
    }

    /**
     * from, to and origin are in model pixels, as in the file. faces holds only the faces that are
     * drawn, keyed by direction.
     */
    public record CubeNode(String name, Vector3f origin, Vector3f rotation, Vector3f from, Vector3f to, Map<class_2350, FaceUv> faces) implements RenderNode {
    }

    /**
     * Corners in texture pixels.
     */
    public record FaceUv(float u0, float v0, float u1, float v1) {
    }
}
