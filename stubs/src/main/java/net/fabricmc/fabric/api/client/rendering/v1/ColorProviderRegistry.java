package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1935;
import net.minecraft.class_326;

/** Stand-in for Fabric API's ColorProviderRegistry: a map from item to its color provider. */
public interface ColorProviderRegistry<T, P> {
    ColorProviderRegistry<class_1935, class_326> ITEM = new Simple<>();

    @SuppressWarnings("unchecked")
    void register(P provider, T... objects);

    P get(T object);

    /** Host: the map-backed registry. */
    final class Simple<T, P> implements ColorProviderRegistry<T, P> {
        private final Map<T, P> providers = new HashMap<>();

        @SafeVarargs
        @Override
        public final void register(P provider, T... objects) {
            for (T object : objects) {
                providers.put(object, provider);
            }
        }

        @Override
        public P get(T object) {
            return providers.get(object);
        }
    }
}
