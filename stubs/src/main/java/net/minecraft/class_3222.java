package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's server/network/ServerPlayerEntity: its server, connection, a creative
 * flag and a permission level (host fields; op = 4), and the chat messages it was sent (kept in
 * {@link #receivedMessages} for tests and the launcher).
 */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225(this);
    /** Host: creative game mode. */
    public boolean creative;
    /** Host: permission level (4 = operator). */
    public int permissionLevel;
    /** Host: messages sent with sendMessage, in order. */
    public final List<class_2561> receivedMessages = new ArrayList<>();
    private int screenHandlerSyncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, class_2338.field_10980, 0.0F, profile);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public MinecraftServer method_5682() {
        return field_13995;
    }

    @Override
    public boolean method_48105(class_3218 world, double x, double y, double z, java.util.Set<class_2709> flags, float yaw, float pitch) {
        method_5848();
        return super.method_48105(world, x, y, z, flags, yaw, pitch);
    }

    @Override
    public boolean method_7337() {
        return creative;
    }

    @Override
    protected int method_5691() {
        return permissionLevel;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receivedMessages.add(message);
    }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        class_3929.open(this, handler, factory.method_5476());
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** closeHandledScreen: closes the open handler, and the client playing this player closes its screen. */
    @Override
    public void method_7346() {
        super.method_7346();
        class_3929.close(this);
    }

    /** copyFrom: a respawned player takes the old one's inventory (and, when alive, health and food), then COPY_FROM fires. */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        // The inventory is copied even after a death here, while Minecraft copies it on death only
        // under the keepInventory game rule.
        method_31548().method_7377(oldPlayer.method_31548());
        if (alive) {
            method_6033(oldPlayer.method_6032());
            method_7344().method_7580(oldPlayer.method_7344().method_7586());
            method_7344().method_7581(oldPlayer.method_7344().method_7589());
        }
        creative = oldPlayer.creative;
        permissionLevel = oldPlayer.permissionLevel;
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, this, alive);
    }
}
