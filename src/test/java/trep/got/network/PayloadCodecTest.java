/*
 * Checks the wire form of the kingdom relations payload. A hand read of the encoded buffer shows
 * how the first relation is written. A full encode and decode must then rebuild an equal payload
 * and read every byte the encoder wrote.
 */
package trep.got.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

/** Relations go out offset by 100 through the buffer the stand-in connection writes, and come back unshifted. */
class PayloadCodecTest {
    /**
     * Encodes and decodes with the same codec. A non-zero remainder means the decoder read fewer
     * bytes than were written, so a field order or width that differs between the two sides fails
     * here.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "every written byte is read back");
        return decoded;
    }

    @Test
    void relationsAreSentWithTheirOffsetAndComeBackUnshifted() {
        KingdomRelationsPayload payload = new KingdomRelationsPayload(
                List.of(new KingdomRelationsPayload.KingdomEntry("a", "b", -100), new KingdomRelationsPayload.KingdomEntry("b", "a", 100)),
                List.of(new KingdomRelationsPayload.PlayerEntry("a", -37)));
        class_9129 buf = new class_9129();
        KingdomRelationsPayload.CODEC.encode(buf, payload);
        // The first read gives the count of kingdom entries, two here. Then come the first entry's
        // two ids, then its value, shifted by 100: -100 + 100 = 0.
        assertEquals(2, buf.method_10816());
        assertEquals("a", buf.method_19772());
        assertEquals("b", buf.method_19772());
        assertEquals(0, buf.method_10816(), "-100 goes out as 0");

        // The round trip must undo the shift, so the second entry's 100, which goes out as 200,
        // comes back as 100.
        assertEquals(payload, roundTrip(KingdomRelationsPayload.CODEC, payload));
    }
}
