/*
 * Delivers text log lines grouped by kingdom id. CODEC writes the number of kingdoms, then for
 * each one its id, a line count and the lines. The reader walks the same nesting and returns
 * unmodifiable lists at both levels.
 */
package trep.got.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record KingdomEventLogPayload(
        List<KingdomEventLogPayload.KingdomEntry> kingdoms
) implements class_8710 {
    public static final class_8710.class_9154<KingdomEventLogPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "kingdom_event_logs"));

    public static final class_9139<class_9129, KingdomEventLogPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        buf.method_10804(value.kingdoms.size());
                        for (KingdomEntry kingdom : value.kingdoms) {
                            buf.method_10814(kingdom.kingdomId());
                            // The per-kingdom line count lets each kingdom carry a different
                            // number of lines, including none.
                            buf.method_10804(kingdom.lines().size());
                            for (String line : kingdom.lines()) {
                                buf.method_10814(line);
                            }
                        }
                    },
                    buf -> {
                        // For example, two kingdoms with 3 and 0 lines decode as a count of 2,
                        // then an id plus 3 strings, then an id plus a count of 0.
                        int kingdomCount = buf.method_10816();
                        List<KingdomEntry> kingdoms = new ArrayList<>(kingdomCount);
                        for (int kingdomIndex = 0; kingdomIndex < kingdomCount; kingdomIndex++) {
                            String kingdomId = buf.method_19772();
                            int lineCount = buf.method_10816();
                            List<String> lines = new ArrayList<>(lineCount);
                            for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                                lines.add(buf.method_19772());
                            }
                            // The lines are copied before being stored, so the entry does not
                            // share the mutable list it was built in.
                            kingdoms.add(new KingdomEntry(kingdomId, List.copyOf(lines)));
                        }
                        return new KingdomEventLogPayload(List.copyOf(kingdoms));
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * One kingdom's log. Its lines keep the order in which they were written.
     */
    public record KingdomEntry(
            String kingdomId,
            List<String> lines
    ) {
    }
}
