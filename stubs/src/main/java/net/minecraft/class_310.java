package net.minecraft;

import java.io.File;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client/MinecraftClient: the one client of the JVM (created by the host in
 * client mode; {@link #method_1551()} is null otherwise). {@link #joinWorld} connects it to the
 * server player: a client world over the server world (shared chunks and entities) and a client
 * player mirroring the server player. {@link #tick()} ticks the screen; when no screen is open, it
 * opens the inventory (the creative one for a creative player) on its key and attacks on the attack
 * key; it ticks the input (sending sneaking to the server player) and fires END_CLIENT_TICK;
 * {@link #render(float)} fires the world render events and the HUD callbacks, then renders the
 * screen and the toasts into a DrawContext that draws nothing. {@code execute} runs at once. Host
 * input methods take GUI-scaled coordinates (the window is 854x480 at scale 2).
 */
public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final File field_1697;
    public final class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public final class_312 field_1729;
    public final class_309 field_1774;
    public class_437 field_1755;
    public class_636 field_1761;
    /** crosshairTarget: the block the camera entity looks at within 4.5 blocks, or a nearer entity within 3, updated each tick. */
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    /** musicTracker. */
    private final class_1142 field_1714 = new class_1142();
    /** Host: what {@link #method_1544()} returns (null: no music type). */
    public class_5195 musicType;
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_374 toastManager;
    private final class_4184 camera = new class_4184();
    private final class_3300 resourceManager = class_3300.ofClassPath("assets");
    private class_918 itemRenderer;
    private class_5599 entityModelLoader;
    private class_898 entityRenderDispatcher;
    private class_824 blockEntityRenderDispatcher;
    private class_4599 bufferBuilders;
    private class_634 networkHandler;
    private class_1297 cameraEntity;
    private class_1937 shownWorld;
    private long ticks;

    /** Host: creates the client of this JVM. */
    public class_310(File runDirectory) {
        instance = this;
        this.field_1697 = runDirectory;
        this.field_1729 = new class_312(this);
        this.field_1774 = new class_309(this);
        this.toastManager = new class_374(this);
    }

    public static class_310 method_1551() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    // --- connection ---

    /** Host: joins the server player's world as that player, then fires ClientPlayConnectionEvents.JOIN. */
    public void joinWorld(class_3222 serverPlayer) {
        networkHandler = new class_634(serverPlayer);
        field_1761 = new class_636(this, networkHandler);
        ClientPlayNetworking.connect(serverPlayer);
        syncPlayer();
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, ClientPlayNetworking::send, this);
    }

    /** Host: leaves the world: fires ClientPlayConnectionEvents.DISCONNECT, then drops the world, player and connection. */
    public void disconnect() {
        if (networkHandler == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        ClientPlayNetworking.connect(null);
        method_1507(null);
        networkHandler = null;
        field_1761 = null;
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
        cameraEntity = null;
        shownWorld = null;
    }

    /** Mirrors the server player into the client player, making a new client world and player when it changed worlds. */
    private void syncPlayer() {
        class_3222 source = networkHandler.serverPlayer;
        if (source.method_37908() != shownWorld) {
            shownWorld = source.method_37908();
            field_1687 = new class_638(shownWorld.method_27983(), shownWorld);
            field_1724 = new class_746(field_1687, source.method_7334());
            field_1724.method_5838(source.method_5628());
            field_1724.field_3913 = new class_743(field_1690);
            field_1724.mirrored = source;
            cameraEntity = field_1724;
        }
        class_746 player = field_1724;
        player.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(), source.method_36455());
        player.method_18799(source.method_18798());
        player.method_5847(source.method_5791());
        player.field_6012 = source.field_6012;
        player.method_6033(source.method_6032());
        player.creative = source.method_7337();
        player.spectator = source.method_7325();
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            inventory.method_5447(slot, source.method_31548().method_5438(slot).method_7972());
        }
        inventory.field_7545 = source.method_31548().field_7545;
    }

    // --- tick and render ---

    /** Host: one client tick. */
    public void tick() {
        ticks++;
        if (networkHandler != null) {
            syncPlayer();
        }
        field_1765 = cameraEntity == null ? null : cameraEntity.method_5745(4.5, 1.0F, false);
        if (field_1765 != null) {
            class_243 eye = cameraEntity.method_5836(1.0F);
            class_243 reach = cameraEntity.method_5828(1.0F).method_1021(3.0);
            class_3966 entityHit = class_1675.method_18075(cameraEntity, eye, eye.method_1019(reach), cameraEntity.method_5829().method_18804(reach).method_1014(1.0),
                    entity -> entity != field_1724.mirrored && entity.method_5863(), 9.0);
            if (entityHit != null && eye.method_1025(entityHit.method_17784()) < eye.method_1025(field_1765.method_17784())) {
                field_1765 = entityHit;
            }
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        if (field_1755 == null && field_1724 != null) {
            while (field_1690.field_1822.method_1436()) {
                method_1507(field_1724.method_7337() ? new class_481(field_1724) : new class_490(field_1724));
            }
            while (field_1690.field_1886.method_1436()) {
                method_1536();
            }
        }
        if (field_1724 != null) {
            field_1724.field_3913.method_3129(false, 0.3F);
            networkHandler.serverPlayer.method_5660(field_1724.method_5715());
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: one frame; returns the DrawContext it drew into. */
    public class_332 render(float tickDelta) {
        field_1729.method_1606(0.05);
        class_9779 tickCounter = ignoreFreeze -> tickDelta;
        class_332 context = new class_332(this);
        if (field_1687 != null && cameraEntity != null) {
            camera.update(cameraEntity, tickDelta);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext.Simple(new class_4587(), camera, tickCounter, field_1687));
            field_1705.method_1753(context, tickCounter);
        }
        if (field_1755 != null) {
            int mouseX = (int) (field_1729.method_1603() * window.method_4486() / window.method_4480());
            int mouseY = (int) (field_1729.method_1604() * window.method_4502() / window.method_4507());
            field_1755.method_25394(context, mouseX, mouseY, tickDelta);
        }
        toastManager.draw(context);
        return context;
    }

    /** Host: the client clock in milliseconds (50 per tick). */
    public long timeMillis() {
        return ticks * 50L;
    }

    // --- host input ---

    /** Host: presses and releases a key (GLFW key code). */
    public void pressKey(int key) {
        setKeyDown(key, true);
        setKeyDown(key, false);
    }

    /** Host: holds a key down or lets it go. */
    public void setKeyDown(int key, boolean down) {
        field_1774.method_1466(0L, key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** Host: types the text into the open screen. */
    public void type(String text) {
        text.codePoints().forEach(codePoint -> field_1774.method_1457(0L, codePoint, 0));
    }

    /** Host: moves the cursor to GUI-scaled (x, y). */
    public void moveMouse(double x, double y) {
        field_1729.moveTo(x * window.method_4480() / window.method_4486(), y * window.method_4507() / window.method_4502());
    }

    /** Host: presses or releases a mouse button (0 left, 1 right) where the cursor is. */
    public void setMouseButton(int button, boolean down) {
        field_1729.method_1601(0L, button, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** Host: clicks a mouse button at GUI-scaled (x, y) of the open screen (with no screen, at the crosshair). */
    public void click(double x, double y, int button) {
        if (field_1755 != null) {
            moveMouse(x, y);
        }
        setMouseButton(button, true);
        setMouseButton(button, false);
    }

    /** Host: turns the mouse wheel at GUI-scaled (x, y). */
    public void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        field_1729.scroll(0.0, amount);
    }

    // --- Minecraft's members ---

    /** doAttack: attacks the crosshair entity through the interaction manager. */
    private boolean method_1536() {
        // Hits entities only and always returns false; Minecraft's doAttack also starts breaking a
        // targeted block and swings the hand.
        if (field_1765 instanceof class_3966 hit) {
            field_1761.method_2918(field_1724, hit.method_17782());
        }
        return false;
    }

    /**
     * Null stays null here; Minecraft puts the title screen in its place with no world, and the
     * death screen for a dead player.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            field_1729.method_1610();
            class_304.unpressAll();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        } else if (field_1724 != null) {
            field_1729.method_1612();
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public class_5195 method_1544() {
        return musicType;
    }

    public class_1297 method_1560() {
        return cameraEntity;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /**
     * These are built on first use; Minecraft builds them once while starting up.
     */
    public class_918 method_1480() {
        if (itemRenderer == null) {
            itemRenderer = new class_918();
        }
        return itemRenderer;
    }

    public class_5599 method_31974() {
        if (entityModelLoader == null) {
            entityModelLoader = new class_5599();
        }
        return entityModelLoader;
    }

    public class_898 method_1561() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new class_898(this, method_1480(), method_31974());
        }
        return entityRenderDispatcher;
    }

    public class_824 method_31975() {
        if (blockEntityRenderDispatcher == null) {
            blockEntityRenderDispatcher = new class_824(method_1480(), method_1561(), method_31974());
        }
        return blockEntityRenderDispatcher;
    }

    public class_4599 method_22940() {
        if (bufferBuilders == null) {
            bufferBuilders = new class_4599();
        }
        return bufferBuilders;
    }
}
