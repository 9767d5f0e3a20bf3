/*
 * Holds a tent's origin block position, facing and quest id, and writes them to NBT and reads them
 * back. It defines no tracked data, so the three fields change only through the setters or an NBT
 * load.
 */
package trep.got.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * The visible tent over a tent block structure: remembers the structure's origin and facing, and
 * the quest id of a bandit camp tent (empty otherwise). The blocks do the colliding and breaking.
 */
public class TentEntity extends class_1297 {
    /**
     * Defaults for a tent that has been neither set up nor loaded. Facing defaults to north, the
     * same constant that direction in ShipModelData maps from "north".
     */
    private class_2338 originPos = class_2338.field_10980;
    private class_2350 facing = class_2350.field_11043;
    private String questId = "";

    public TentEntity(class_1299<? extends TentEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    public class_2338 getOriginPos() {
        return this.originPos;
    }

    public void setOriginPos(class_2338 originPos) {
        this.originPos = originPos;
    }

    public void setFacing(class_2350 facing) {
        this.facing = facing;
    }

    public String getQuestId() {
        return this.questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // Decodes the packed long that the save method writes with method_10063.
        this.originPos = class_2338.method_10092(nbt.method_10537("Origin"));
        // Facing is stored as an enum ordinal, so a saved value reads back correctly only while
        // the direction enum keeps the same order. An out-of-range int throws here.
        this.facing = class_2350.values()[nbt.method_10550("Facing")];
        this.questId = nbt.method_10558("QuestId");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // These keys must stay in step with the ones the read method uses.
        nbt.method_10544("Origin", this.originPos.method_10063());
        nbt.method_10569("Facing", this.facing.ordinal());
        nbt.method_10582("QuestId", this.questId);
    }
}
