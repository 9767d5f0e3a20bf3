package net.minecraft;

/** Stand-in for Minecraft's entity/data/TrackedData: a data tracker slot id and its handler. */
public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    public int comp_2327() {
        return id;
    }

    public class_2941<T> comp_2328() {
        return handler;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the id only, unlike the record.
        return o instanceof class_2940<?> other && other.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
