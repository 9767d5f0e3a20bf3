package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for Minecraft's world/EntityView. */
public interface class_1924 {
    List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate);

    List<? extends class_1657> method_18456();

    default <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) {
        return method_18023(class_5575.method_31795(entityClass), box, predicate);
    }

    default List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8333(except, box, e -> !e.method_7325());
    }

    default <T extends class_1297> List<T> method_18467(Class<T> entityClass, class_238 box) {
        return method_8390(entityClass, box, e -> !e.method_7325());
    }

    /**
     * Unlike Minecraft, a box whose average side is under 1.0E-7 isn't answered early with an
     * empty list.
     */
    default List<class_265> method_20743(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        Predicate<class_1297> predicate = entity == null ? class_1297::method_30948 : e -> !e.method_7325() && entity.method_30949(e);
        for (class_1297 other : method_8333(entity, box.method_1014(1.0E-7), predicate)) {
            shapes.add(class_259.method_1078(other.method_5829()));
        }
        return shapes;
    }

    default class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 closest = null;
        double best = -1.0;
        for (class_1657 player : method_18456()) {
            if (player.method_7325()) {
                continue;
            }
            double distance = player.method_5858(entity);
            if ((maxDistance < 0.0 || distance < maxDistance * maxDistance) && (best == -1.0 || distance < best)) {
                best = distance;
                closest = player;
            }
        }
        return closest;
    }
}
