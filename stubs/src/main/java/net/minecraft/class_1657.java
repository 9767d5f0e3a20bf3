package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

/**
 * Stand-in for Minecraft's entity/player/PlayerEntity: game profile, inventory (its hands and
 * armor are the equipment), hunger, item cooldowns, the player screen handler and the open one.
 */
public abstract class class_1657 extends class_1309 {
    public final class_1723 field_7498;
    public class_1703 field_7512;
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    private class_1306 mainArm = class_1306.field_6183;
    private int lastAttackedTicks;

    protected class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
        super(class_1299.field_6097, world);
        this.gameProfile = gameProfile;
        method_5826(gameProfile.getId());
        method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
        this.field_7498 = new class_1723(inventory, !world.field_9236, this);
        this.field_7512 = field_7498;
    }

    public static class_5132.class_5133 method_26956() {
        return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1F)
                .method_26867(class_5134.field_23723).method_26867(class_5134.field_23726);
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    /**
     * Fixed false here, while Minecraft checks the game mode, so creative-only paths such as the
     * damage immunity in method_5643 never run.
     */
    public boolean method_7337() {
        return false;
    }

    @Override
    public boolean method_7325() {
        return false;
    }

    public boolean method_21823() {
        return method_5715();
    }

    /**
     * Always true here, while Minecraft refuses when the team's friendly fire is off.
     */
    public boolean method_7256(class_1657 player) {
        return true;
    }

    @Override
    public class_1306 method_6068() {
        return mainArm;
    }

    public void method_7283(class_1306 arm) {
        this.mainArm = arm;
    }

    public void method_7350() {
        this.lastAttackedTicks = 0;
    }

    public float method_7261(float baseTime) {
        float progress = (lastAttackedTicks + baseTime) / (float) (20.0 / method_45325(class_5134.field_23723));
        return class_3532.method_15363(progress, 0.0F, 1.0F);
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    // --- names ---

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.getName());
    }

    @Override
    public String method_5820() {
        return gameProfile.getName();
    }

    @Override
    public float method_5751() {
        return 1.62F;
    }

    @Override
    public class_3419 method_5634() {
        return class_3419.field_15248;
    }

    // --- equipment is the inventory ---

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return inventory.method_7391();
        }
        if (slot == class_1304.field_6171) {
            return inventory.field_7544.get(0);
        }
        return slot.method_5925() == class_1304.class_1305.field_6178 ? inventory.field_7548.get(slot.method_5927()) : class_1799.field_8037;
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            inventory.field_7547.set(inventory.field_7545, stack);
        } else if (slot == class_1304.field_6171) {
            inventory.field_7544.set(0, stack);
        } else if (slot.method_5925() == class_1304.class_1305.field_6178) {
            inventory.field_7548.set(slot.method_5927(), stack);
        }
    }

    // --- screens, items, combat ---

    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    /**
     * retainOwnership is ignored, and the item gets no throw velocity or pickup delay, unlike
     * Minecraft.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        method_37908().method_8649(item);
        return item;
    }

    /** interact: uses the entity with the hand (what the server runs on the client's use-entity packet). */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        // Only the entity's own interaction runs, while Minecraft falls back to the held item's
        // use on the entity.
        return entity.method_5688(this, hand);
    }

    /** attack: hits the target with the attack damage attribute; a hit living target runs the held item's postHit and postDamageEntity. */
    public void method_7324(class_1297 target) {
        if (target.method_5732()) {
            // Damage is not scaled by the attack cooldown, and there are no crits, knockback or
            // sweeps, unlike Minecraft.
            boolean hit = target.method_5643(method_37908().method_48963().method_48802(this), (float) method_45325(class_5134.field_23721));
            class_1799 stack = method_6047();
            if (hit && !method_37908().field_9236 && !stack.method_7960() && target instanceof class_1309 living
                    && stack.method_7909().method_7873(stack, living, this)) {
                stack.method_7909().method_59978(stack, living, this);
            }
            method_7350();
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return !method_7337() && super.method_5643(source, amount);
    }

    @Override
    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        hungerManager.method_7579(food);
        return super.method_18866(world, stack, food);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        lastAttackedTicks++;
        itemCooldownManager.method_7903();
        inventory.method_7381();
    }

    // --- NBT (mixins add their own data at the tail of these two) ---

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Inventory contents are not saved, unlike Minecraft; only the selected slot and hunger
        // values are written.
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
        nbt.method_10569("foodLevel", hungerManager.method_7586());
        nbt.method_10548("foodSaturationLevel", hungerManager.method_7589());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
        if (nbt.method_10545("foodLevel")) {
            hungerManager.method_7580(nbt.method_10550("foodLevel"));
            hungerManager.method_7581(nbt.method_10583("foodSaturationLevel"));
        }
    }
}
