package net.minecraft;

/** Stand-in for Minecraft's block/entity/BannerPattern (a record since 1.20.5; component names are yarn names). */
public record class_2582(class_2960 assetId, String translationKey) {
}
