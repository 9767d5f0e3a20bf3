package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

/**
 * One running hammer craft. A marker sweeps to and fro across a bar (faster for a higher recipe
 * speed); each hammer hit is rated by how close the marker is to the bar's centre, and the ratings
 * add up to the quality score. The craft is done after REQUIRED_HITS hits.
 */
public final class BlacksmithCraftSession {
    public static final int REQUIRED_HITS = 5;
    /** Ticks for one sweep there and back at speed 1. */
    private static final float SWEEP_TICKS = 40.0F;

    private final class_2960 recipeId;
    private final UUID smithUuid;
    private final class_1799 result;
    private final List<class_1799> reservedStacks;
    private final float speed;
    private final long startTick;
    private int hitCount;
    private int qualityScore;

    /**
     * The result is copied, so rolling quality onto it never touches the recipe's own stack.
     */
    public BlacksmithCraftSession(class_2960 recipeId, UUID smithUuid, class_1799 result, List<class_1799> reservedStacks, float speed, long startTick) {
        this.recipeId = recipeId;
        this.smithUuid = smithUuid;
        this.result = result.method_7972();
        // Unmodifiable copy, so later changes to the caller's list do not reach the session.
        this.reservedStacks = List.copyOf(reservedStacks);
        this.speed = speed;
        this.startTick = startTick;
    }

    public class_2960 recipeId() {
        return recipeId;
    }

    public UUID smithUuid() {
        return smithUuid;
    }

    public class_1799 result() {
        return result;
    }

    public List<class_1799> reservedStacks() {
        return reservedStacks;
    }

    public int hitCount() {
        return hitCount;
    }

    public int qualityScore() {
        return qualityScore;
    }

    public boolean isComplete() {
        return hitCount >= REQUIRED_HITS;
    }

    /**
     * Marker position on the bar at the given world time, from 0 (left end) to 1 (right end).
     */
    public float markerPosition(long worldTime) {
        // One full sweep at speed 2 takes 20 ticks, and at speed 0.5 it takes 80 ticks.
        float sweepTicks = SWEEP_TICKS / speed;
        // At speed 1, 10 ticks after the start gives phase 0.25 and marker 0.5. At 20 ticks the
        // marker is at the right end, and at 40 ticks it is back at the left.
        float phase = (worldTime - startTick) % sweepTicks / sweepTicks;
        // This is a triangle wave. It rises from 0 to 1 over the first half of the phase and falls
        // back over the second half.
        return 1.0F - Math.abs(phase * 2.0F - 1.0F);
    }

    public HitBand recordHit(long worldTime) {
        float distance = Math.abs(markerPosition(worldTime) - 0.5F);
        // Distance from the centre: 0.05 or less scores +2, 0.15 or less scores +1, 0.3 or less
        // scores 0, and anything farther scores -1.
        HitBand band = distance <= 0.05F ? HitBand.PERFECT_CENTER
            : distance <= 0.15F ? HitBand.PERFECT
            : distance <= 0.3F ? HitBand.OKAY
            : HitBand.BAD;
        // Every call counts, even past REQUIRED_HITS; isComplete only reports the count.
        hitCount++;
        // The score is floored at zero. BAD then PERFECT_CENTER ends at 2, not 1, so an early miss
        // costs nothing once the score is at zero.
        qualityScore = Math.max(0, qualityScore + band.score);
        return band;
    }

    public class_2487 toNbt(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("recipe", recipeId.toString());
        nbt.method_25927("smith", smithUuid);
        nbt.method_10566("result", result.method_57358(registries));
        class_2499 reserved = new class_2499();
        for (class_1799 stack : reservedStacks) {
            reserved.add(stack.method_57358(registries));
        }
        nbt.method_10566("reserved", reserved);
        nbt.method_10548("speed", speed);
        nbt.method_10544("start_tick", startTick);
        nbt.method_10569("hits", hitCount);
        nbt.method_10569("score", qualityScore);
        return nbt;
    }

    public static BlacksmithCraftSession fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        List<class_1799> reserved = new ArrayList<>();
        // Type 10 picks compound entries. A stack that fails to parse is dropped and the rest are
        // kept.
        for (class_2520 element : nbt.method_10554("reserved", 10)) {
            class_1799.method_57360(registries, element).ifPresent(reserved::add);
        }
        // Built through the constructor, so the result is copied again and the reserved list is
        // made unmodifiable. A result that cannot be parsed becomes the empty stack.
        BlacksmithCraftSession session = new BlacksmithCraftSession(
            class_2960.method_60654(nbt.method_10558("recipe")),
            nbt.method_25926("smith"),
            class_1799.method_57360(registries, nbt.method_10562("result")).orElse(class_1799.field_8037),
            reserved,
            nbt.method_10583("speed"),
            nbt.method_10537("start_tick")
        );
        // The constructor starts hits and score at zero, so they are restored afterwards.
        session.hitCount = nbt.method_10550("hits");
        session.qualityScore = nbt.method_10550("score");
        return session;
    }

    /**
     * Rating of one hit; the score is what it adds to the quality score.
     */
    public enum HitBand {
        PERFECT_CENTER(2),
        PERFECT(1),
        OKAY(0),
        BAD(-1);

        private final int score;

        HitBand(int score) {
            this.score = score;
        }
    }
}
