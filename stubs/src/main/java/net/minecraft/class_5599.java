package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

/**
 * Stand-in for Minecraft's client/render/entity/model/EntityModelLoader: layer → TexturedModelData → ModelPart.
 * Holds the vanilla player and horse-like layers; layers registered through EntityModelLayerRegistry are read on first use.
 */
public class class_5599 {
    private final Map<class_5601, class_5607> modelParts = new HashMap<>();

    public class_5599() {
        // Only player, armor and horse-like layers are present. Donkey and mule get the same plain
        // horse shape, unlike Minecraft, whose donkey model adds chests and larger ears.
        class_5607 innerArmor = class_5607.method_32110(class_572.method_32011(new class_5605(0.5F), 0.0F), 64, 32);
        class_5607 outerArmor = class_5607.method_32110(class_572.method_32011(new class_5605(1.0F), 0.0F), 64, 32);
        modelParts.put(class_5602.field_27577, class_5607.method_32110(class_591.method_32028(class_5605.field_27715, false), 64, 64));
        modelParts.put(class_5602.field_27581, class_5607.method_32110(class_591.method_32028(class_5605.field_27715, true), 64, 64));
        modelParts.put(class_5602.field_27579, innerArmor);
        modelParts.put(class_5602.field_27580, outerArmor);
        modelParts.put(class_5602.field_27582, innerArmor);
        modelParts.put(class_5602.field_27583, outerArmor);
        modelParts.put(class_909.LAYER, class_549.texturedModelData());
        modelParts.put(class_5602.field_27466, class_549.texturedModelData());
        modelParts.put(class_5602.field_27544, class_549.texturedModelData());
    }

    public class_630 method_32072(class_5601 layer) {
        class_5607 data = modelParts.get(layer);
        if (data == null) {
            // Layers from EntityModelLayerRegistry are built lazily on first use and then cached,
            // while Minecraft builds every layer up front when resources reload.
            EntityModelLayerRegistry.TexturedModelDataProvider provider = EntityModelLayerRegistry.providers().get(layer);
            if (provider == null) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            data = provider.createModelData();
            modelParts.put(layer, data);
        }
        return data.method_32109();
    }

    /** Host: every layer this loader can bake (vanilla and registered). */
    public Set<class_5601> layers() {
        Set<class_5601> layers = new HashSet<>(modelParts.keySet());
        layers.addAll(EntityModelLayerRegistry.providers().keySet());
        return layers;
    }
}
