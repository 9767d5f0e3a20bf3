package trep.got.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

/** The list-carrying payloads survive the buffer round trip that the stand-in connection makes. */
class PayloadCodecTest {
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "every written byte is read back");
        return decoded;
    }

    @Test
    void listPayloadsRoundTrip() {
        QuestJournalStatePayload journal = new QuestJournalStatePayload(7L,
                List.of(new QuestJournalStatePayload.Entry("q1", "bread_delivery", "npc-uuid", "Old Nan", "minecraft:bread", 3,
                        100L, 24100L, 15, 2, 1, "charisma", 1, "", 0, "blacksmith", "winterfell", "Winterfell", "Mikken",
                        "minecraft:bread", true, true, 10, 64, -20)),
                List.of("offer-a", "offer-b"),
                List.of(new QuestJournalStatePayload.CooldownEntry("npc-uuid", 9L)),
                List.of(new QuestJournalStatePayload.TemplateCooldownEntry("npc-uuid", "bread_delivery", 500L)),
                List.of(new QuestJournalStatePayload.NegotiationEntry("offer-a", "success")));
        assertEquals(journal, roundTrip(QuestJournalStatePayload.CODEC, journal));

        CastleMapPayload map = new CastleMapPayload(
                List.of(new CastleMapPayload.Entry("winterfell", 100, -200, 104, -196, true, true, "capital", "Winterfell", "lore",
                        "agob:the_north", "agob:the_north", "the_old_gods", "The North", "Old Gods", "Lord Stark",
                        List.of("harbour"), false)),
                List.of(new CastleMapPayload.Lane("winterfell", "white_harbor", List.of(new CastleMapPayload.Point(1, 2),
                        new CastleMapPayload.Point(-3, 4)))));
        assertEquals(map, roundTrip(CastleMapPayload.CODEC, map));

        ClaimOutlinePayload claims = new ClaimOutlinePayload(List.of(new ClaimOutlinePayload.Entry("winterfell",
                new class_2338(100, 70, -200), 3, "Winterfell", "agob:the_north", "the_old_gods", "capital", 30)));
        assertEquals(claims, roundTrip(ClaimOutlinePayload.CODEC, claims));
    }

    @Test
    void relationsAreSentWithTheirOffsetAndComeBackUnshifted() {
        KingdomRelationsPayload payload = new KingdomRelationsPayload(
                List.of(new KingdomRelationsPayload.KingdomEntry("a", "b", -100), new KingdomRelationsPayload.KingdomEntry("b", "a", 100)),
                List.of(new KingdomRelationsPayload.PlayerEntry("a", -37)));
        class_9129 buf = new class_9129();
        KingdomRelationsPayload.CODEC.encode(buf, payload);
        assertEquals(2, buf.method_10816());
        assertEquals("a", buf.method_19772());
        assertEquals("b", buf.method_19772());
        assertEquals(0, buf.method_10816(), "-100 goes out as 0");

        assertEquals(payload, roundTrip(KingdomRelationsPayload.CODEC, payload));
    }
}
