package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's entity/attribute/DefaultAttributeContainer: default base values per attribute. */
public class class_5132 {
    /**
     * Holds plain base values per attribute, while Minecraft's container holds attribute
     * instances; createInstances builds fresh instances from these values when asked.
     */
    private final Map<class_6880<class_1320>, Double> baseValues;

    public class_5132(Map<class_6880<class_1320>, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static class_5132.class_5133 method_26861() {
        return new class_5132.class_5133();
    }

    public boolean method_27310(class_6880<class_1320> attribute) {
        return baseValues.containsKey(attribute);
    }

    public double method_26864(class_6880<class_1320> attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.method_40230().map(Object::toString).orElse("?"));
        }
        return value;
    }

    /** Host helper: a fresh instance of every attribute this container holds. */
    public Map<class_6880<class_1320>, class_1324> createInstances() {
        Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();
        baseValues.forEach((attribute, value) -> instances.put(attribute, new class_1324(attribute, value)));
        return instances;
    }

    /** Stand-in for Minecraft's entity/attribute/DefaultAttributeContainer$Builder. */
    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> baseValues = new LinkedHashMap<>();

        public class_5132.class_5133 method_26867(class_6880<class_1320> attribute) {
            baseValues.put(attribute, attribute.comp_349().method_6169());
            return this;
        }

        public class_5132.class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
            baseValues.put(attribute, baseValue);
            return this;
        }

        public class_5132 method_26866() {
            return new class_5132(baseValues);
        }
    }
}
