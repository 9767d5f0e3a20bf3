package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

/**
 * Ironborn raider of a world event: hostile, in mail, with an iron sword or, one in four, a bow.
 */
public final class IronBornRaidersNpcEntity extends AbstractHostileWorldEventNpcEntity {
    public IronBornRaidersNpcEntity(class_1299<? extends IronBornRaidersNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
        // Rolled once per construction: a 0 out of four values, one time in four, picks the first
        // item, otherwise the second.
        this.method_5673(class_1304.field_6173, new class_1799(this.method_59922().method_43048(4) == 0 ? class_1802.field_8102 : class_1802.field_8371));
        this.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8873));
    }
}
