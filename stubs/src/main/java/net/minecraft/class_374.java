package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's client/toast/ToastManager: keeps the toasts added with the client time
 * (ms, 50 per tick) they were first drawn at, draws them on render and drops those that report HIDE.
 */
public class class_374 {
    private final class_310 client;
    private final Map<class_368, Long> visible = new LinkedHashMap<>();

    public class_374(class_310 client) {
        this.client = client;
    }

    public class_310 method_1995() {
        return client;
    }

    public void method_1999(class_368 toast) {
        // Every added toast shows at once; Minecraft queues toasts beyond the free screen space.
        visible.put(toast, -1L);
    }

    /** Host: the toasts showing now, oldest first. */
    public List<class_368> toasts() {
        return new ArrayList<>(visible.keySet());
    }

    /** Host: draws every toast; a toast's time starts at its first draw. */
    public void draw(class_332 context) {
        long now = client.timeMillis();
        for (class_368 toast : toasts()) {
            long start = visible.get(toast) < 0 ? now : visible.get(toast);
            visible.put(toast, start);
            if (toast.method_1986(context, this, now - start) == class_368.class_369.field_2209) {
                visible.remove(toast);
            }
        }
    }
}
