package trep.got.quest;

import java.util.ArrayList;
import java.util.List;

import trep.got.GotMod;

/**
 * Collects quest debug lines from client and server and writes them to the mod log in batches.
 */
public final class QuestDebugLogBuffer {
    private static final int FLUSH_THRESHOLD = 32;
    private static final List<String> LINES = new ArrayList<>();

    private QuestDebugLogBuffer() {
    }

    /**
     * Synchronized because client and server both write to the one shared list.
     */
    public static synchronized void record(String flow, String event, String details) {
        LINES.add("[" + flow + "] " + event + " " + details);
        // Lines reach the log only once 32 are buffered or flushNow is called.
        if (LINES.size() >= FLUSH_THRESHOLD) {
            flushNow();
        }
    }

    public static synchronized void flushNow() {
        for (String line : LINES) {
            GotMod.LOGGER.info("Quest debug {}", line);
        }
        LINES.clear();
    }
}
