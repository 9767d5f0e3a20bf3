/*
 * Tests the bandit camp quest against the shared server from QuestTest. Each test starts from
 * acceptCamp, which has a fresh player take the quest from a Dorne NPC at Sunspear. It returns a
 * Camp holding the player, the giver, the quest and the camp origin read from the journal. Camp
 * finds its robbers and tents near that origin by quest id, so other players' camps in the same
 * world are not counted. The tests then answer the lookout through decision payloads, kill the
 * robbers, hand the quest in, or respawn the player to check when the quest fails. Each test
 * disconnects its player at the end.
 */
package trep.got.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static trep.got.quest.QuestTest.act;
import static trep.got.quest.QuestTest.host;
import static trep.got.quest.QuestTest.journal;
import static trep.got.quest.QuestTest.last;
import static trep.got.quest.QuestTest.lastMessage;
import static trep.got.quest.QuestTest.quests;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.entity.TentEntity;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.network.RequestBanditCampDecisionPayload;
import trep.got.network.SkillPointGainPayload;
import trep.got.registry.GotEntities;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 7 (bandit camp quest): the camp raised on accepting, the lookout's decision, clearing the camp and failing it by dying. */
class BanditCampQuestTest {
    /**
     * The dimension the castles and camps stand in, shared by all tests in this class.
     */
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /**
     * A view of one accepted camp. Every lookup is run again against the world on each call, so
     * results reflect kills and removals made since the last call.
     */
    record Camp(class_3222 player, AbstractKingdomNpcEntity giver, QuestInstance quest, class_2338 origin) {
        List<RobberNpcEntity> robbers() {
            // Only robbers that pass the liveness check and carry this quest's id are counted. The
            // search reach around the origin is wider than the one for tents.
            return map.method_8390(RobberNpcEntity.class, new class_238(origin).method_1014(40),
                    robber -> robber.method_5805() && quest.id().equals(robber.getQuestCampQuestId()));
        }

        List<TentEntity> tents() {
            // Tents are matched on the quest id alone, with no liveness filter, so a tent that
            // stays after a failed quest is still counted.
            return map.method_8390(TentEntity.class, new class_238(origin).method_1014(16), tent -> quest.id().equals(tent.getQuestId()));
        }

        RobberNpcEntity lookout() {
            // Fails the test with an exception if no living robber of the camp is flagged as
            // leader.
            return robbers().stream().filter(RobberNpcEntity::isQuestCampLeader).findFirst().orElseThrow();
        }

        /** Walks the player up to the camp; the lookout calls out on the next tick. */
        void approach() {
            // Places the player three and a half blocks off the origin on x, at the origin's
            // height and centred on the block in z. One tick then lets the camp react to the
            // player.
            player.method_48105(map, origin.method_10263() + 3.5, origin.method_10264(), origin.method_10260() + 0.5, Set.of(), 0, 0);
            host.tick(1);
        }
    }

    /**
     * Sets up a new player four blocks from the Sunspear banner on z. It finds a Dorne NPC
     * offering the camp quest, accepts it, and builds the Camp from the journal's location.
     */
    static Camp acceptCamp(String name) {
        CastleInstance sunspear = QuestTest.castle("sunspear");
        class_3222 p = QuestTest.player(name, map, sunspear.getBannerPos().method_10263(), sunspear.getBannerPos().method_10260() + 4);
        AbstractKingdomNpcEntity giver = QuestTest.npcOffering(p, GotEntities.DORNE_NPC, "sunspear", "nearby_bandit_camp_destroy");
        act(p, giver, QuestActionType.ACCEPT);
        // The player is new, so the only active quest is the one just accepted.
        QuestInstance quest = quests(p).getActiveQuests().getFirst();
        var entry = journal(p).activeQuests().getFirst();
        // The journal's location fields are only used after this check says the entry has a
        // location.
        assertTrue(entry.hasLocation());
        return new Camp(p, giver, quest, new class_2338(entry.locationX(), entry.locationY(), entry.locationZ()));
    }

    @Test
    void campIsRaisedFoughtClearedAndHandedIn() {
        Camp camp = acceptCamp("CampClearer");
        class_3222 p = camp.player();
        // A fresh camp has exactly one tent, six to ten robbers, and exactly one leader among
        // them.
        assertEquals(1, camp.tents().size());
        int robbers = camp.robbers().size();
        assertTrue(robbers >= 6 && robbers <= 10, robbers + " robbers");
        assertEquals(1, camp.robbers().stream().filter(RobberNpcEntity::isQuestCampLeader).count());
        assertNull(CastleWorldState.get(map).findClaimAt(camp.origin()), "the camp stands outside every claim");
        class_2338 banner = QuestTest.castle("sunspear").getBannerPos();
        // Chebyshev distance in chunks: shifting right by 4 divides a block coordinate by 16,
        // flooring negative values. For an origin at x 300 and a banner at x 100, that gives 18 -
        // 6 = 12 rings on x. The z gap is taken the same way, and the larger of the two wins.
        int ring = Math.max(Math.abs((camp.origin().method_10263() >> 4) - (banner.method_10263() >> 4)), Math.abs((camp.origin().method_10260() >> 4) - (banner.method_10260() >> 4)));
        assertTrue(ring >= 6 && ring <= 11, "camp " + ring + " chunks from the castle, two to seven beyond its claim");

        camp.approach();
        RobberNpcEntity lookout = camp.lookout();
        // Coming close opens a dialogue aimed at the lookout's entity id.
        assertEquals(lookout.method_5628(), last(Host.sent(p, OpenNpcDialoguePayload.class)).targetEntityId());
        // false is a refusal: no robber is left waiting, and no negotiation roll is sent.
        host.send(p, new RequestBanditCampDecisionPayload(lookout.method_5628(), false));
        assertTrue(camp.robbers().stream().noneMatch(RobberNpcEntity::isAwaitingQuestCampDecision));
        assertTrue(Host.sent(p, BanditCampNegotiationResultPayload.class).isEmpty(), "a refusal rolls nothing");

        for (RobberNpcEntity robber : camp.robbers()) {
            // Each robber takes 1000 damage from a player attack source, so every kill is credited
            // to p. The tick after the loop lets the quest see the cleared camp.
            robber.method_5643(map.method_48963().method_48802(p), 1000.0F);
        }
        host.tick(1);
        assertEquals("The bandit camp has been dealt with. Return for your reward.", lastMessage(p));
        assertTrue(journal(p).activeQuests().getFirst().objectiveComplete());
        assertTrue(camp.tents().isEmpty());

        // Experience is read before delivery so the +24 reward can be checked as a difference.
        int experience = ((PlayerReputationHolder) p).got$getReputationProfile().getExperience();
        act(p, camp.giver(), QuestActionType.DELIVER);
        assertEquals(0, quests(p).activeQuestCount());
        // Delivery pays six of the item counted as gold ingots in QuestTest, and a charisma skill
        // gain bringing the total to six.
        assertEquals(6, QuestTest.count(p, class_1802.field_8695));
        assertEquals(experience + 24, ((PlayerReputationHolder) p).got$getReputationProfile().getExperience());
        SkillPointGainPayload gain = last(Host.sent(p, SkillPointGainPayload.class));
        assertEquals("charisma", gain.skillId());
        assertEquals(6, gain.totalPoints());
        host.server.method_3760().disconnect(p);
    }

    @Test
    void negotiatingEndsTheStandoffEitherWay() {
        Camp camp = acceptCamp("CampTalker");
        class_3222 p = camp.player();
        camp.approach();
        RobberNpcEntity lookout = camp.lookout();
        // true asks to negotiate. The roll is reported back for the lookout, and its success
        // matches the quest's objective_complete flag, so a win finishes the objective.
        host.send(p, new RequestBanditCampDecisionPayload(lookout.method_5628(), true));
        BanditCampNegotiationResultPayload result = last(Host.sent(p, BanditCampNegotiationResultPayload.class));
        assertEquals(lookout.method_5628(), result.targetEntityId());
        assertEquals(result.success(), quests(p).getActiveQuests().getFirst().metadata().method_10577("objective_complete"));
        assertTrue(camp.robbers().stream().noneMatch(RobberNpcEntity::isAwaitingQuestCampDecision));
        // The dialogue count is taken before 100 ticks pass with the player still next to the
        // camp. It must not grow.
        int opened = Host.sent(p, OpenNpcDialoguePayload.class).size();
        host.tick(100);
        assertEquals(opened, Host.sent(p, OpenNpcDialoguePayload.class).size(), "a decided camp does not call out again");
        camp.robbers().forEach(RobberNpcEntity::method_31472);
        host.server.method_3760().disconnect(p);
    }

    @Test
    void dyingFailsTheCampQuestButTravellingDoesNot() {
        Camp camp = acceptCamp("CampVictim");
        // The respawn call returns a new player object, so p is replaced each time. Going by the
        // test's name, the call with true is the trip that keeps the quest.
        class_3222 p = host.server.method_3760().method_14556(camp.player(), true, class_1297.class_5529.field_26999);
        assertEquals(1, quests(p).activeQuestCount());

        // The respawn with false fails the quest. The camp's robbers go, its tent stays, and the
        // giver stops offering.
        p = host.server.method_3760().method_14556(p, false, class_1297.class_5529.field_26998);
        assertEquals(0, quests(p).activeQuestCount());
        assertEquals("Quest failed: Bandit Camp", lastMessage(p));
        assertTrue(camp.robbers().isEmpty());
        assertEquals(1, camp.tents().size(), "a failed camp keeps its tent");
        assertNull(QuestTest.offer(p, camp.giver()), "the giver rests after a failed quest");
        host.server.method_3760().disconnect(p);
    }
}
