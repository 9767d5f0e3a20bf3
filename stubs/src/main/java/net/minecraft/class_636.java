package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;

/**
 * Stand-in for Minecraft's client/network/ClientPlayerInteractionManager: a button click goes to the
 * connected server player's open screen handler when the sync id matches (as the server handles
 * Minecraft's button-click packet). Block, entity and item use run Fabric's client hook (where the
 * stand-in has one), then what the server runs on the use packets for the connected server player;
 * an entity attack runs what the server runs on the attack packet.
 */
public class class_636 {
    private final class_634 networkHandler;

    public class_636(class_310 client, class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public void method_2900(int syncId, int buttonId) {
        class_3222 player = networkHandler.serverPlayer;
        class_1703 handler = player.field_7512;
        if (handler.field_7763 == syncId && handler.method_7597(player) && handler.method_7604(player, buttonId)) {
            handler.method_7623();
        }
    }

    /** attackEntity: the attack packet reaches the connected server player, which attacks the target. */
    public void method_2918(class_1657 player, class_1297 target) {
        // Unlike Minecraft, the client player passed in neither attacks nor resets its attack
        // cooldown here. Only the server player attacks, and spectators are not excluded.
        networkHandler.serverPlayer.method_7324(target);
    }

    /** interactBlock: the use-block packet reaches the server player's interaction manager with its held stack. */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_3222 serverPlayer = networkHandler.serverPlayer;
        return serverPlayer.field_13974.method_14262(serverPlayer, serverPlayer.method_37908(), serverPlayer.method_5998(hand), hand, hitResult);
    }

    /** interactEntity: Fabric's UseEntityCallback on the client; on PASS or SUCCESS the use-entity packet reaches the server player (the callback, then its interact). */
    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) {
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), hand, entity, null);
        if (result != class_1269.field_5811 && result != class_1269.field_5812) {
            return result;
        }
        class_3222 serverPlayer = networkHandler.serverPlayer;
        class_1269 served = UseEntityCallback.EVENT.invoker().interact(serverPlayer, serverPlayer.method_37908(), hand, entity, null);
        if (served == class_1269.field_5811) {
            served = serverPlayer.method_7287(entity, hand);
        }
        return result == class_1269.field_5811 ? served : result;
    }

    /** interactItem: the client uses its stack in its own world, then the use-item packet reaches the server player's interaction manager. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        class_1269 result = stack.method_7960() ? class_1269.field_5811 : stack.method_7913(player.method_37908(), player, hand).method_5467();
        class_3222 serverPlayer = networkHandler.serverPlayer;
        serverPlayer.field_13974.method_14256(serverPlayer, serverPlayer.method_37908(), serverPlayer.method_5998(hand), hand);
        return result;
    }
}
