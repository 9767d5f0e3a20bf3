package trep.got.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

import trep.got.blacksmith.BlacksmithCraftSession;
import trep.got.registry.GotBlockEntities;

/**
 * Sits at the blacksmith furnace's origin and holds the pair's running craft, if any, with the
 * origin of the table it is hammered on. The session is saved with the chunk and synced to
 * clients.
 */
public class BlacksmithFurnaceBlockEntity extends class_2586 {
    @Nullable
    private BlacksmithCraftSession session;
    @Nullable
    private class_2338 tableOrigin;

    public BlacksmithFurnaceBlockEntity(class_2338 pos, class_2680 state) {
        super(GotBlockEntities.BLACKSMITH_FURNACE, pos, state);
    }

    @Nullable
    public BlacksmithCraftSession getSession() {
        return session;
    }

    /**
     * The table origin and the session are set together, and they are cleared together.
     */
    public void startSession(class_2338 tableOrigin, BlacksmithCraftSession session) {
        this.tableOrigin = tableOrigin;
        this.session = session;
        syncSession();
    }

    public void clearSession() {
        session = null;
        tableOrigin = null;
        syncSession();
    }

    /**
     * Marks the furnace for saving and sends its data to the clients that track it.
     */
    public void syncSession() {
        method_5431();
        // Before the entity is in a world there is nobody to notify, so only the save mark
        // applies.
        if (method_10997() != null) {
            // Old and new states are the same, so no block changes. The flag-3 update still sends
            // the block entity data to clients.
            method_10997().method_8413(method_11016(), method_11010(), method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        // Always written, so a cleared session still sends non-empty data that clears the client.
        nbt.method_10556("crafting", session != null);
        if (session != null) {
            nbt.method_10566("session", session.toNbt(registries));
            // Stored as a packed long.
            nbt.method_10544("table_origin", tableOrigin.method_10063());
        }
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        // An absent flag reads as false, so data without a session leaves none.
        session = nbt.method_10577("crafting") ? BlacksmithCraftSession.fromNbt(nbt.method_10562("session"), registries) : null;
        // The table origin is read only when a session was, which keeps the two set or cleared
        // together.
        tableOrigin = session != null ? class_2338.method_10092(nbt.method_10537("table_origin")) : null;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // The update packet carries the data from method_16887.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        // Clients get the same data as the save, so they see the whole session.
        method_11007(nbt, registries);
        return nbt;
    }
}
