/*
 * Sends a counted list of claim outline entries. CODEC writes the claim count, then each Entry's
 * eight fields in record order. The reader uses the count to rebuild the entries and returns them
 * as an unmodifiable list.
 */
package trep.got.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClaimOutlinePayload(List<ClaimOutlinePayload.Entry> claims) implements class_8710 {
    public static final class_8710.class_9154<ClaimOutlinePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "claim_outlines"));

    public static final class_9139<class_9129, ClaimOutlinePayload> CODEC =
            class_8710.method_56484(
                    (payload, buf) -> {
                        buf.method_10804(payload.claims.size());
                        for (Entry claim : payload.claims) {
                            buf.method_10814(claim.id());
                            // The banner position is written with method_10807 and read with
                            // method_10811, so the two calls must stay paired.
                            buf.method_10807(claim.bannerPos());
                            buf.method_10804(claim.claimRadiusChunks());
                            buf.method_10814(claim.name());
                            buf.method_10814(claim.kingdomId());
                            buf.method_10814(claim.religionId());
                            buf.method_10814(claim.tier());
                            // Cooldown is the last field of each claim, so the next claim's id
                            // begins right after it.
                            buf.method_10804(claim.cooldownSeconds());
                        }
                    },
                    buf -> {
                        int size = buf.method_10816();
                        List<Entry> claims = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            // Arguments are evaluated left to right, so these reads follow the
                            // Entry component order: string, position, int, four strings, int.
                            claims.add(new Entry(
                                    buf.method_19772(),
                                    buf.method_10811(),
                                    buf.method_10816(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_10816()
                            ));
                        }
                        return new ClaimOutlinePayload(List.copyOf(claims));
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Component order here must match both CODEC lambdas. A new field needs a write and a read at
     * the same position.
     */
    public record Entry(
            String id,
            class_2338 bannerPos,
            int claimRadiusChunks,
            String name,
            String kingdomId,
            String religionId,
            String tier,
            int cooldownSeconds
    ) {
    }
}
