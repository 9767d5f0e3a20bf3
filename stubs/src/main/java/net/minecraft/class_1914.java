package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's village/TradeOffer. */
public class class_1914 {
    private final class_9306 field_9146;
    private final Optional<class_9306> field_9147;
    private final class_1799 field_9148;
    private int uses;
    private final int maxUses;
    private int specialPrice;
    private final int merchantExperience;
    private final float priceMultiplier;

    public class_1914(class_9306 buyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this(buyItem, Optional.empty(), sellItem, maxUses, merchantExperience, priceMultiplier);
    }

    public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this.field_9146 = firstBuyItem;
        this.field_9147 = secondBuyItem;
        this.field_9148 = sellItem;
        this.maxUses = maxUses;
        this.merchantExperience = merchantExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public class_9306 method_57556() {
        return field_9146;
    }

    public Optional<class_9306> method_57557() {
        return field_9147;
    }

    public class_1799 method_19272() {
        // Minecraft also adds a demand bonus (count times demand times price multiplier, floored,
        // at least zero) before clamping; with no demand here, only the special price moves the
        // count.
        int count = Math.max(1, Math.min(field_9146.comp_2425() + specialPrice, field_9146.comp_2427().method_7914()));
        return field_9146.comp_2427().method_46651(count);
    }

    public class_1799 method_8250() {
        return field_9148;
    }

    public class_1799 method_18019() {
        return field_9148.method_7972();
    }

    public int method_19277() {
        return specialPrice;
    }

    public void method_19273(int specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int method_8249() {
        return uses;
    }

    public int method_8248() {
        return maxUses;
    }

    public void method_8244() {
        uses++;
    }

    public boolean method_8255() {
        return uses >= maxUses;
    }

    public int method_19279() {
        return merchantExperience;
    }

    public float method_19278() {
        return priceMultiplier;
    }
}
