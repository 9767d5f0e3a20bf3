/*
 * Builds a quest-bound shipment stack: the shared quest data plus the goods item id and the target
 * castle's id and name, with a lore line naming the goods and the castle.
 */
package trep.got.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import trep.got.registry.GotItems;

/**
 * A shipment of goods (named by an item id) carried for a delivery quest to a castle.
 */
public class ShipmentItem extends class_1792 {
    public ShipmentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    public static class_1799 createStack(String questId, String ownerUuid, String displayItemId, String castleId, String castleName) {
        class_2487 data = QuestDeliveryItemData.createData(questId, ownerUuid);
        data.method_10582("display_item_id", displayItemId);
        data.method_10582("castle_id", castleId);
        data.method_10582("castle_name", castleName);
        // When displayItemId does not parse, method_12829 gives null and the raw id string is
        // shown; otherwise the registry entry's name is used, giving lore such as "<goods name>
        // for <castleName>".
        class_2960 goodsId = class_2960.method_12829(displayItemId);
        String goods = goodsId == null ? displayItemId : class_7923.field_41178.method_10223(goodsId).method_7848().getString();
        return QuestDeliveryItemData.createStack(GotItems.SHIPMENT_ITEM, data, goods + " for " + castleName);
    }
}
