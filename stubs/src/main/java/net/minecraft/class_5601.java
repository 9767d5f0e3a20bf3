package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft's client/render/entity/model/EntityModelLayer: a model id plus a layer name ("id#name"). */
public final class class_5601 {
    private final class_2960 id;
    private final String name;

    public class_5601(class_2960 id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Host: the model id. */
    public class_2960 getId() {
        return id;
    }

    /** Host: the layer name. */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5601 other && id.equals(other.id) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return id + "#" + name;
    }
}
