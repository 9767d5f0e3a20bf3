/*
 * Files are used exactly as stored: there is no lookup in the world save and no data-fixer upgrade
 * of older structure files, both of which Minecraft does.
 */
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

/** Stand-in for Minecraft's structure/StructureTemplateManager: reads data/NS/structure/PATH.nbt from the class path once per id. */
public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

    public synchronized Optional<class_3499> method_15094(class_2960 id) {
        return templates.computeIfAbsent(id, class_3485::load);
    }

    private static Optional<class_3499> load(class_2960 id) {
        String path = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        try (InputStream in = class_3485.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            DataInputStream data = new DataInputStream(new GZIPInputStream(in));
            // The root is always read as a compound: its type byte is skipped without a check and
            // its name is dropped.
            data.readByte();
            data.readUTF();
            return Optional.of(toTemplate((Map<?, ?>) readTag(data, 10)));
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read structure " + id, e);
        }
    }

    private static class_3499 toTemplate(Map<?, ?> nbt) {
        List<?> size = (List<?>) nbt.get("size");
        // Only the first palette is kept; Minecraft keeps every palette and picks one per
        // placement.
        List<?> palette = nbt.containsKey("palette") ? (List<?>) nbt.get("palette") : (List<?>) ((List<?>) nbt.get("palettes")).get(0);
        List<class_2680> states = new ArrayList<>();
        class_2246.field_10124.method_9564();
        for (Object entry : palette) {
            Map<?, ?> map = (Map<?, ?>) entry;
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654((String) map.get("Name")));
            class_2680 state = block.method_9564();
            if (map.get("Properties") instanceof Map<?, ?> properties) {
                for (Map.Entry<?, ?> property : properties.entrySet()) {
                    class_2769<?> p = block.method_9595().method_11663((String) property.getKey());
                    if (p != null) {
                        state = with(state, p, (String) property.getValue());
                    }
                }
            }
            states.add(state);
        }
        List<class_3499.class_3501> blocks = new ArrayList<>();
        for (Object entry : (List<?>) nbt.get("blocks")) {
            Map<?, ?> map = (Map<?, ?>) entry;
            List<?> pos = (List<?>) map.get("pos");
            // Block-entity data is dropped as null and the file's entities are never read, unlike
            // Minecraft's templates.
            blocks.add(new class_3499.class_3501(new class_2338((Integer) pos.get(0), (Integer) pos.get(1), (Integer) pos.get(2)),
                    states.get((Integer) map.get("state")), null));
        }
        class_3499 template = new class_3499();
        template.set(new class_2382((Integer) size.get(0), (Integer) size.get(1), (Integer) size.get(2)), blocks);
        return template;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }

    /** Reads one NBT payload of the given type into plain Java values (maps, lists, numbers, strings, arrays). */
    private static Object readTag(DataInputStream in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return a; }
            case 8: return in.readUTF();
            case 9: {
                int elementType = in.readByte();
                int length = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    list.add(readTag(in, elementType));
                }
                return list;
            }
            case 10: {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    map.put(in.readUTF(), readTag(in, t));
                }
                return map;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
