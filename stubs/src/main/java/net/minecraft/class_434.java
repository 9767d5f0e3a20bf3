package net.minecraft;

/** Stand-in for Minecraft's client/gui/screen/DownloadingTerrainScreen. */
public class class_434 extends class_437 {

    /** Stand-in for Minecraft's client/gui/screen/DownloadingTerrainScreen$WorldEntryReason. */
    public enum class_9678 {
        field_51489;
    }
}
