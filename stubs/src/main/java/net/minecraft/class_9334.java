package net.minecraft;

/** Stand-in for Minecraft's component/DataComponentTypes: the component types item stacks carry here. */
public class class_9334 {
    /**
     * This stub defines only these types, by name alone; Minecraft's class registers many more in
     * the component type registry.
     */
    public static final class_9331<class_9279> field_49628 = class_9331.of("custom_data");
    public static final class_9331<Integer> field_50071 = class_9331.of("max_stack_size");
    public static final class_9331<Integer> field_50072 = class_9331.of("max_damage");
    public static final class_9331<Integer> field_49629 = class_9331.of("damage");
    public static final class_9331<class_2561> field_49631 = class_9331.of("custom_name");
    public static final class_9331<class_9290> field_49632 = class_9331.of("lore");
    public static final class_9331<class_9285> field_49636 = class_9331.of("attribute_modifiers");
    public static final class_9331<class_9304> field_49633 = class_9331.of("enchantments");
    public static final class_9331<class_9304> field_49643 = class_9331.of("stored_enchantments");
    public static final class_9331<class_4174> field_50075 = class_9331.of("food");
    public static final class_9331<class_9282> field_49644 = class_9331.of("dyed_color");
    public static final class_9331<class_9307> field_49619 = class_9331.of("banner_patterns");
    public static final class_9331<class_1767> field_49620 = class_9331.of("base_color");
}
