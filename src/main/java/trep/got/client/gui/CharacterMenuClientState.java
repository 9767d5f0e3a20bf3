/*
 * Keeps the client-side open or closed flags for the inventory, creative and party panels of the
 * character menu, plus the selected party troop id, and persists them as JSON in the client's
 * config directory. initialize loads the file once. Each open or close setter rewrites the whole
 * file at once. setSelectedPartyTroopId changes memory only, so a selection reaches disk only when
 * a later open or close setter calls save. A missing file leaves the defaults; a malformed one is
 * logged, and any fields read before the failure keep their new values.
 */
package trep.got.client.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import trep.got.GotMod;

@Environment(EnvType.CLIENT)
public final class CharacterMenuClientState {
    /**
     * File name resolved under the config folder by configPath; load and save both use it.
     */
    private static final String FILE_NAME = "got_character_menu.json";

    private static boolean inventoryOpen = false;
    private static boolean creativeOpen = false;
    private static boolean partyOpen = false;
    /**
     * The empty string means no troop is selected; the field is never null because the setter and
     * load both map absence to "".
     */
    private static String selectedPartyTroopId = "";

    private CharacterMenuClientState() {
    }

    /**
     * Must run before the getters are relied on, otherwise they report the defaults until load
     * fills them.
     */
    public static void initialize(class_310 client) {
        load(client);
    }

    public static boolean isInventoryOpen() {
        return inventoryOpen;
    }

    public static boolean isCreativeOpen() {
        return creativeOpen;
    }

    public static boolean isPartyOpen() {
        return partyOpen;
    }

    public static String getSelectedPartyTroopId() {
        return selectedPartyTroopId;
    }

    public static void setInventoryOpen(class_310 client, boolean open) {
        inventoryOpen = open;
        save(client);
    }

    public static void setCreativeOpen(class_310 client, boolean open) {
        creativeOpen = open;
        save(client);
    }

    /**
     * Closing the party panel also clears the selection before saving, so reopening it starts with
     * every row collapsed.
     */
    public static void setPartyOpen(class_310 client, boolean open) {
        partyOpen = open;
        if (!open) {
            selectedPartyTroopId = "";
        }
        save(client);
    }

    /**
     * Null is normalised to "" so callers comparing with equals never see null.
     */
    public static void setSelectedPartyTroopId(String troopId) {
        selectedPartyTroopId = troopId == null ? "" : troopId;
    }

    private static void load(class_310 client) {
        Path path = configPath(client);
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing key reads as false; a present key that is not a boolean throws and lands
            // in the catch below.
            inventoryOpen = root.has("inventory_open") && root.get("inventory_open").getAsBoolean();
            creativeOpen = root.has("creative_open") && root.get("creative_open").getAsBoolean();
            partyOpen = root.has("party_open") && root.get("party_open").getAsBoolean();
            selectedPartyTroopId = root.has("selected_party_troop_id")
                    ? root.get("selected_party_troop_id").getAsString()
                    : "";
        } catch (IOException | IllegalStateException | JsonParseException | UnsupportedOperationException exception) {
            GotMod.LOGGER.warn("Failed to load character menu client state", exception);
        }
    }

    /**
     * Writes all four fields on every call, replacing the previous file contents.
     */
    private static void save(class_310 client) {
        Path path = configPath(client);
        try {
            // Creates the config folder on first save so the writer does not fail on a fresh
            // install.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("inventory_open", inventoryOpen);
            root.addProperty("creative_open", creativeOpen);
            root.addProperty("party_open", partyOpen);
            root.addProperty("selected_party_troop_id", selectedPartyTroopId);

            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                writer.write(root.toString());
            }
        } catch (IOException exception) {
            GotMod.LOGGER.warn("Failed to save character menu client state", exception);
        }
    }

    /**
     * Builds client.field_1697 / config / got_character_menu.json.
     */
    private static Path configPath(class_310 client) {
        return client.field_1697.toPath().resolve("config").resolve(FILE_NAME);
    }
}
