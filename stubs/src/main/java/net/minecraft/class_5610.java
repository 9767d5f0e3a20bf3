package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's client/model/ModelPartData: a part's cuboids, default transform and named children, built into a ModelPart. */
public class class_5610 {
    private final List<class_5604> cuboidData;
    private final class_5603 rotationData;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(List<class_5604> cuboidData, class_5603 rotationData) {
        this.cuboidData = cuboidData;
        this.rotationData = rotationData;
    }

    public class_5610 method_32117(String name, class_5606 builder, class_5603 rotationData) {
        class_5610 child = new class_5610(builder.method_32107(), rotationData);
        // Adding a name a second time replaces the child, and in this stub the old child's own
        // children are lost with it. Minecraft moves those children onto the new child.
        children.put(name, child);
        return child;
    }

    public class_5610 method_32116(String name) {
        return children.get(name);
    }

    public class_630 method_32112(int textureWidth, int textureHeight) {
        Map<String, class_630> parts = new HashMap<>();
        children.forEach((name, child) -> parts.put(name, child.method_32112(textureWidth, textureHeight)));
        class_630 part = new class_630(cuboidData.stream().map(data -> data.createCuboid(textureWidth, textureHeight)).toList(), parts);
        part.method_41920(rotationData);
        part.method_32085(rotationData);
        return part;
    }
}
