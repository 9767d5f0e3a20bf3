package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's registry/entry/RegistryEntry: a value, with its key when registered. */
public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    default boolean method_40225(class_5321<T> key) {
        return method_40230().map(k -> k == key).orElse(false);
    }

    default boolean method_40226(class_2960 id) {
        return method_40230().map(k -> k.method_29177().equals(id)).orElse(false);
    }

    static <T> class_6880<T> method_40223(T value) {
        // Unlike Minecraft, which returns a Direct entry here, this stub returns a Reference with
        // no key, so the entry is a class_6883.
        return new class_6883<>(null, value);
    }

    /** Stand-in for Minecraft's RegistryEntry$Reference. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        void setValue(T value) {
            this.value = value;
        }

        @Override
        public T comp_349() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.ofNullable(key);
        }

        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
