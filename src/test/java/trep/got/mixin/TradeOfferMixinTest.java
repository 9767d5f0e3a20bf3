package trep.got.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_9306;
import org.junit.jupiter.api.Test;
import trep.got.access.TradeOfferSkillBonusAccess;

/** The agent applies TradeOfferMixin: a trade offer takes a trading bonus and gives it back. */
class TradeOfferMixinTest {
    @Test
    void tradingBonusAppliesAndResets() {
        class_1914 offer = new class_1914(new class_9306(class_1802.field_8687, 5), new class_1799(class_1802.field_8695, 2), 12, 1, 0.05F);
        TradeOfferSkillBonusAccess access = (TradeOfferSkillBonusAccess) offer;

        access.got$applyTradingSkillBonus(3, 1);
        assertEquals(-3, offer.method_19277());
        assertEquals(3, offer.method_8250().method_7947());

        access.got$applyTradingSkillBonus(1, 0);
        assertEquals(-1, offer.method_19277(), "a second apply replaces the bonus instead of stacking it");

        access.got$resetTradingSkillBonus();
        assertEquals(0, offer.method_19277());
        assertEquals(2, offer.method_8250().method_7947());
    }
}
