package net.minecraft;

/** Stand-in for Minecraft's component/ComponentType: the key of one kind of data in a component map. */
public interface class_9331<T> {
    /** Host: a component type known by its id. */
    static <T> class_9331<T> of(String id) {
        return new class_9331<>() {
            @Override
            public String toString() {
                return "minecraft:" + id;
            }
        };
    }
}
