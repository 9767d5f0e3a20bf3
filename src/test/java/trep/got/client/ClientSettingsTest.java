/*
 * Tests run against a test host client and write real JSON files into config, then call each
 * settings class's initialize as the client does at start. They check what is loaded, what the UI
 * or audio does with it, and what is written back. Each test deletes its file in finally so later
 * runs start from defaults. The invasion test relies on failed loads keeping the previous flag.
 */
package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1142;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_490;
import net.minecraft.class_5195;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.advancement.ModAdvancementService;
import trep.got.client.announcement.GotInvasionAnnouncementSettings;
import trep.got.client.audio.GotMusicMode;
import trep.got.client.audio.GotMusicSettings;
import trep.got.client.gui.CharacterMenuClientState;
import trep.got.client.gui.CharacterMenuPanelRenderer;
import trep.got.mixin.client.MinecraftClientMusicAccess;

/**
 * Job 13 (client settings): the character menu state, the music mode and the invasion announcement
 * switch load from and save to their files under the run directory's config folder (read again as
 * at the client's start).
 */
class ClientSettingsTest {
    /**
     * One host and client are shared by every test in the class, so state set by one test is seen
     * by the next unless it is undone.
     */
    static final Host host = Host.withClient();
    static final class_310 client = host.client;

    /**
     * Builds the same config path as the settings classes, so the tests read exactly the file the
     * code writes.
     */
    static Path config(String name) {
        return client.field_1697.toPath().resolve("config").resolve(name);
    }

    static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(config(name))).getAsJsonObject();
    }

    /**
     * Creates the config folder first, because on a fresh run directory it may not exist yet.
     */
    static void write(String name, String json) throws IOException {
        Files.createDirectories(config(name).getParent());
        Files.writeString(config(name), json);
    }

    @Test
    void thePanelTogglesAreSavedAndLoadedAgain() throws IOException {
        String file = "got_character_menu.json";
        HudsAndStatesTest.northman("PanelToggler");
        try {
            write(file, "{\"inventory_open\": true, \"party_open\": false, \"selected_party_troop_id\": \"north_levy\"}");
            // Loads the hand-written file, so the asserts below show the fields were read rather
            // than left at defaults.
            CharacterMenuClientState.initialize(client);
            assertTrue(CharacterMenuClientState.isInventoryOpen());
            assertEquals("north_levy", CharacterMenuClientState.getSelectedPartyTroopId());
            client.pressKey(GLFW.GLFW_KEY_E);
            host.tick(1);
            assertInstanceOf(class_490.class, client.field_1755);
            // The panel texture among this frame's blits shows the loaded inventory_open value
            // reached the renderer.
            assertTrue(client.render(0.0F).blits.stream().anyMatch(blit -> blit.texture().equals(CharacterMenuPanelRenderer.PANEL_TEXTURE)));

            // The toggles sit above the inventory's corners: Character at x 125..181, Party at 245..301, y 23..35.
            client.click(270, 29, 0);
            assertTrue(CharacterMenuClientState.isPartyOpen());
            // Reading the file again right after the click proves each toggle saves at once and
            // not only on exit.
            assertTrue(read(file).get("party_open").getAsBoolean());
            assertEquals("north_levy", read(file).get("selected_party_troop_id").getAsString());
            client.click(270, 29, 0);
            client.click(150, 29, 0);
            JsonObject saved = read(file);
            // Three clicks: Party on, Party off, then Character off. This leaves both flags false
            // in the saved file.
            assertFalse(saved.get("party_open").getAsBoolean() || saved.get("inventory_open").getAsBoolean());
            assertEquals("", saved.get("selected_party_troop_id").getAsString(), "closing the party panel drops the selection");
            assertFalse(client.render(0.0F).blits.stream().anyMatch(blit -> blit.texture().equals(CharacterMenuPanelRenderer.PANEL_TEXTURE)));
            // A null value must not throw during initialize; there is no assert, so the test only
            // checks that loading survives.
            write(file, "{\"inventory_open\": null}");
            CharacterMenuClientState.initialize(client);
        } finally {
            client.method_1507(null);
            Files.deleteIfExists(config(file));
        }
    }

    @Test
    void settingTheMusicModeSavesItAndRestartsTheTrack() throws IOException {
        String file = "got_music_settings.json";
        // The accessor mixin gives the test the client's music tracker, so it can see which track
        // is current and which were played.
        class_1142 tracker = ((MinecraftClientMusicAccess) client).agob$getMusicTracker();
        class_5195 music = new class_5195(null, 20, 600, false);
        client.musicType = music;
        try {
            // Passing null as the mode saves "mixed", and the current music must be restarted, so
            // it is both current and the last played entry.
            GotMusicSettings.setMusicMode(client, null);
            assertEquals("mixed", read(file).get("music_mode").getAsString());
            assertSame(music, tracker.current());
            assertSame(music, tracker.played.getLast());
            // An unknown mode name falls back to MIXED instead of failing.
            write(file, "{\"music_mode\": \"no_such_mode\"}");
            GotMusicSettings.initialize(client);
            assertEquals(GotMusicMode.MIXED, GotMusicSettings.getMusicMode());
            write(file, "{\"music_mode\": \"vanil");
            GotMusicSettings.initialize(client);
            assertEquals(GotMusicMode.MIXED, GotMusicSettings.getMusicMode(), "a cut-off file keeps the mode");
            // Like the panel test, this only checks that a null mode loads without an exception.
            write(file, "{\"music_mode\": null}");
            GotMusicSettings.initialize(client);
        } finally {
            client.musicType = null;
            Files.deleteIfExists(config(file));
        }
    }

    @Test
    void turnedOffInvasionAnnouncementsDropOnlyConflictToasts() throws IOException {
        String file = "got_invasion_announcement_settings.json";
        class_3222 p = HudsAndStatesTest.northman("QuietReader");
        try {
            // Turns conflict toasts off before the baseline count is taken.
            write(file, "{\"enabled\": false}");
            GotInvasionAnnouncementSettings.initialize(client);
            int before = client.method_1566().toasts().size();
            ModAdvancementService.send(p, "kingdom_conflict_declared", "Starfall threatened", "A raid", class_1802.field_8371, 0xFFFF6B6B, 0xFFFFFFFF);
            // The count is unchanged, so the kingdom_conflict_declared toast was dropped.
            assertEquals(before, client.method_1566().toasts().size());
            ModAdvancementService.send(p, "quest_completed", "Quest completed", "Logs delivered", class_1802.field_8529, 0, 0xFFFFFFFF);
            // The quest toast is still added, so only conflict toasts are filtered.
            assertEquals(before + 1, client.method_1566().toasts().size());

            // Trace: the cut-off JSON fails to parse, and the null value throws in getAsBoolean,
            // so both keep false. Only {} has no key and sets true, so the next conflict toast
            // brings the count to before + 2.
            write(file, "{\"enabled\": fal");
            GotInvasionAnnouncementSettings.initialize(client);
            write(file, "{\"enabled\": null}");
            GotInvasionAnnouncementSettings.initialize(client);
            write(file, "{}");
            GotInvasionAnnouncementSettings.initialize(client);
            ModAdvancementService.send(p, "kingdom_conflict_declared", "Sunspear threatened", "A conquest", class_1802.field_8371, 0xFFFF6B6B, 0xFFFFFFFF);
            assertEquals(before + 2, client.method_1566().toasts().size());
            List<String> drawn = client.render(0.0F).texts;
            // Both titles must actually be drawn, not just queued; the list is printed on failure.
            assertTrue(drawn.containsAll(List.of("Quest completed", "Sunspear threatened")), drawn.toString());
        } finally {
            Files.deleteIfExists(config(file));
        }
    }
}
