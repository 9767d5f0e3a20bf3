/*
 * Checks the character and party panels drawn beside the survival and creative inventory screens.
 * The panels are driven by clicks at fixed GUI coordinates, and their drawn texts are read through
 * shown. Each test builds its player with DialogueSceneTest.fresh, closes both panels in
 * CharacterMenuClientState, and seeds troops or skills on the server profile. It then sends the
 * roster or character state and opens the inventory with E. Results are checked on the client
 * state and on the server's troop profile or world.
 */
package trep.got.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import net.fabricmc.loader.impl.launch.Host;
import trep.got.client.dialogue.DialogueSceneTest;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_5575;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.client.screen.UnitTreeScreen;
import trep.got.entity.PartyTroopEntity;
import trep.got.registry.GotCharacters;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;
import trep.got.troop.GotTroops;
import trep.got.troop.PlayerTroopHolder;
import trep.got.troop.PlayerTroopProfile;

/** Job 8 (client): the character and party panels beside the inventory (and the creative one), summon/store/upgrade, the unit tree, the roster. */
class PartyPanelTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 world = host.server.method_30002();

    /** The client rejoins as a new northern character at (x, -60, 0) with both panels closed and no screen. */
    static class_3222 fresh(String name, int x) {
        class_3222 p = DialogueSceneTest.fresh(name, x);
        // Both panels are closed explicitly, so no test starts with a panel left open on the
        // shared client.
        CharacterMenuClientState.setInventoryOpen(client, false);
        CharacterMenuClientState.setPartyOpen(client, false);
        return p;
    }

    static String shown() {
        return "|" + String.join("|", client.render(0.0F).texts) + "|";
    }

    static long deployed(class_3222 p) {
        // Counts only live troops owned by this player in the overworld, so summon and store can
        // be checked by number.
        return world.method_18198(class_5575.method_31795(PartyTroopEntity.class), t -> t.method_5805() && p.method_5667().equals(t.getOwnerUuid())).size();
    }

    @Test
    void thePartyPanelSummonsStoresUpgradesAndOpensTheUnitTree() {
        class_3222 p = fresh("PartyLeader", 2000);
        // The first tier-1 northern troop that has an upgrade target is used, so an upgrade is
        // possible at all.
        DynamicTroopDefinition recruit = DynamicTroopRegistry.getByKingdom(class_2960.method_60655("agob", "the_north")).stream()
                .filter(d -> d.tier() == 1 && !d.upgradeTargets().isEmpty()).findFirst().orElseThrow();
        PlayerTroopProfile troops = ((PlayerTroopHolder) p).got$getTroopProfile();
        troops.addTroop(recruit.id(), 2);
        // Adding exactly the experience one upgrade needs is what makes the row show "+1".
        troops.addExperienceToNextUnit(PlayerTroopProfile.requiredExperienceForUpgrade(recruit));
        GotTroops.sendRoster(p);

        client.pressKey(GLFW.GLFW_KEY_E);
        host.tick(1);
        class_437 inventory = assertInstanceOf(class_490.class, client.field_1755);
        assertTrue(shown().contains("|Character|Party|"));
        // The Party tab sits at (273, 29); the Character tab at (153, 29) is used in the next
        // test.
        client.click(273, 29, 0);
        assertTrue(CharacterMenuClientState.isPartyOpen());
        String panel = shown();
        assertTrue(panel.contains("|Party 2/10:|") && panel.contains("|" + recruit.displayName() + "|2|+1|"), panel);

        // Clicking the row selects it by troop id, and the tree icon at (325, 76) appears only on
        // an open row.
        client.click(330, 64, 0);
        assertEquals(recruit.id().toString(), CharacterMenuClientState.getSelectedPartyTroopId());
        client.click(325, 76, 0);
        UnitTreeScreen tree = assertInstanceOf(UnitTreeScreen.class, client.field_1755);
        client.moveMouse(200, 80);
        String nodes = shown();
        assertTrue(nodes.contains("|" + recruit.displayName() + "|Tier 1|"), nodes);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // Escape from the unit tree must return to the same inventory screen instance, not a new
        // one.
        assertSame(inventory, client.field_1755);

        // The upgrade button at (424, 76) spends the single upgrade, which turns two recruits into
        // one recruit and one upgraded troop with the same total of 2.
        client.click(424, 76, 0);
        assertEquals(0, troops.getUpgradeableCount());
        panel = shown();
        assertTrue(panel.contains("|Party 2/10:|") && panel.contains("|" + recruit.displayName() + "|1|")
                && panel.contains("|" + DynamicTroopRegistry.get(recruit.upgradeTargets().getFirst()).displayName() + "|1|"), panel);

        // The button at (387, 193) summons both troops into the world and the one at (351, 193)
        // stores them again.
        client.click(387, 193, 0);
        assertEquals(2, deployed(p));
        client.click(351, 193, 0);
        assertEquals(0, deployed(p));
        client.method_1507(null);
        // With creative set, E opens the creative inventory, which must also show the party panel.
        p.creative = true;
        client.pressKey(GLFW.GLFW_KEY_E);
        host.tick(1);
        assertTrue(client.field_1755 instanceof class_481 && shown().contains("|Party 2/10:|"), "the creative inventory shows the party panel");
        client.method_1507(null);
    }

    @Test
    void theCharacterPanelShowsKingdomTitleAndSkillsAndKeepsItsClicks() {
        class_3222 p = fresh("PartyCharacter", 2100);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.CHARISMA).setPoints(7);
        GotCharacters.sendCharacterSelectionState(p);
        client.pressKey(GLFW.GLFW_KEY_E);
        host.tick(1);
        client.click(153, 29, 0);
        assertTrue(CharacterMenuClientState.isInventoryOpen());
        String panel = shown();
        assertTrue(panel.contains("|The North|") && panel.contains("|Peasant|") && panel.contains("|Charisma:|7/100|"), panel);
        // The screen's click call at (60, 100) must report the click as handled while the panel is
        // open and not handled once it is closed.
        assertTrue(client.field_1755.method_25402(60, 100, 0), "a click on the panel is the panel's");
        client.click(153, 29, 0);
        assertFalse(CharacterMenuClientState.isInventoryOpen());
        assertFalse(client.field_1755.method_25402(60, 100, 0), "no panel there now");
        client.method_1507(null);
    }

    @Test
    void aLockedUpgradeAbsorbsItsClickAndClosingThePanelCollapsesTheRow() {
        class_3222 p = fresh("PartyRecruiter", 2200);
        DynamicTroopDefinition recruit = DynamicTroopRegistry.getByKingdom(class_2960.method_60655("agob", "the_north")).stream()
                .filter(d -> d.tier() == 1 && !d.upgradeTargets().isEmpty()).findFirst().orElseThrow();
        ((PlayerTroopHolder) p).got$getTroopProfile().addTroop(recruit.id(), 1);
        GotTroops.sendRoster(p);
        client.pressKey(GLFW.GLFW_KEY_E);
        host.tick(1);
        client.click(273, 29, 0);
        client.click(330, 64, 0);
        // With one recruit and no experience the upgrade is locked; clicking it still leaves the
        // row open and the unit unchanged.
        client.click(424, 76, 0);
        assertEquals(recruit.id().toString(), CharacterMenuClientState.getSelectedPartyTroopId(), "the row stays open");
        assertEquals(recruit.id().toString(), ((PlayerTroopHolder) p).got$getTroopProfile().units().getFirst().troopId());
        // A click on the open row's body, away from its buttons, clears the selection to the empty
        // string.
        client.click(380, 64, 0);
        assertEquals("", CharacterMenuClientState.getSelectedPartyTroopId(), "a click on the open row's body collapses it");

        client.click(330, 64, 0);
        // Closing and reopening the party panel keeps the row collapsed, so the tree-icon position
        // then leaves the plain inventory screen open.
        client.click(273, 29, 0);
        client.click(273, 29, 0);
        assertEquals("", CharacterMenuClientState.getSelectedPartyTroopId());
        client.click(325, 76, 0);
        assertInstanceOf(class_490.class, client.field_1755, "a collapsed row has no tree icon");
        client.method_1507(null);
    }
}
