package net.minecraft;

/** Stand-in for Minecraft's client/item/ModelPredicateProviderRegistry. */
public class class_5272 {
    public static void method_27879(class_1792 arg0, class_2960 arg1, class_6395 arg2) {  }
}
