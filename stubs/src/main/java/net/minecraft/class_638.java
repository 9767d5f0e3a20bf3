package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's client/world/ClientWorld (world part): a client world, optionally sharing a server world's chunks and
 * entities; in it the client's own player stands where the server player it mirrors is.
 */
public class class_638 extends class_1937 {
    private final class_1937 mirrored;

    public class_638(class_5321<class_1937> key) {
        this(key, null);
    }

    /** Host: a client world showing the given (server) world's blocks and entities. */
    public class_638(class_5321<class_1937> key, class_1937 mirrored) {
        super(key, true);
        this.mirrored = mirrored;
        if (mirrored != null) {
            this.chunks = mirrored.chunks;
            this.entities = mirrored.entities;
        }
    }

    @Override
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        return mirrored != null ? mirrored.method_8497(chunkX, chunkZ) : super.createChunk(chunkX, chunkZ);
    }

    @Override
    public int method_31605() {
        return mirrored != null ? mirrored.method_31605() : super.method_31605();
    }

    @Override
    public int method_31607() {
        return mirrored != null ? mirrored.method_31607() : super.method_31607();
    }

    @Override
    public int method_8615() {
        return mirrored != null ? mirrored.method_8615() : super.method_8615();
    }

    @Override
    public long method_8510() {
        return mirrored != null ? mirrored.method_8510() : super.method_8510();
    }

    @Override
    public long method_8532() {
        return mirrored != null ? mirrored.method_8532() : super.method_8532();
    }

    @Override
    public List<class_1297> liveEntities() {
        List<class_1297> live = super.liveEntities();
        class_746 self = class_310.method_1551() != null ? class_310.method_1551().field_1724 : null;
        if (self != null && self.method_37908() == this) {
            live.replaceAll(entity -> entity == self.mirrored ? self : entity);
        }
        return live;
    }

    public Iterable<class_1297> method_18112() {
        return liveEntities();
    }
}
