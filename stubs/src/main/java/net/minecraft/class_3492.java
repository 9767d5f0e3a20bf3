package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's structure/StructurePlacementData. */
public class class_3492 {
    private class_2415 mirror = class_2415.field_11302;
    private class_2470 rotation = class_2470.field_11467;
    private class_2338 position = class_2338.field_10980;
    /**
     * These three flags are stored but nothing here reads them, so placement ignores them, whereas
     * Minecraft's placement honours them.
     */
    private boolean ignoreEntities;
    private boolean updateNeighbors;
    private boolean initializeMobs = true;
    private final List<class_3491> processors = new ArrayList<>();

    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** Host: sets the mirror. */
    public class_3492 setMirror(class_2415 mirror) {
        this.mirror = mirror;
        return this;
    }

    /** Host: sets the pivot. */
    public class_3492 setPosition(class_2338 position) {
        this.position = position;
        return this;
    }

    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public class_3492 method_15131(boolean updateNeighbors) {
        this.updateNeighbors = updateNeighbors;
        return this;
    }

    public class_3492 method_27264(boolean initializeMobs) {
        this.initializeMobs = initializeMobs;
        return this;
    }

    public class_3492 method_16184(class_3491 processor) {
        this.processors.add(processor);
        return this;
    }

    /** Host: the placement's mirror, rotation, pivot and processors. */
    public class_2415 mirror() {
        return mirror;
    }

    public class_2470 rotation() {
        return rotation;
    }

    public class_2338 position() {
        return position;
    }

    public List<class_3491> processors() {
        return processors;
    }
}
