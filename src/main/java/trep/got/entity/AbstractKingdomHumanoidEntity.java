/*
 * Base for kingdom humanoids that keeps a point of interest, a castle id and a synced attack
 * animation. When it strays past the radius plus 8, it is sent back toward the point, checked
 * every 20 ticks. A successful melee hit advances an animation cycle, publishes the resolved id
 * and bumps a sequence through field_6011, then starts a cooldown derived from attribute
 * field_23723. The point and castle id are written to and read from NBT, and the castle id also
 * lives in field_6011.
 */
package trep.got.entity;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import trep.got.castle.CastleHolder;
import trep.got.combat.BetterCombatAnimationResolver;

public abstract class AbstractKingdomHumanoidEntity extends net.minecraft.class_1314 implements CastleHolder {
    /**
     * Default for field_23723 and the fallback in attackCooldownTicks; at 4.0 the cooldown is
     * ceil(20 / 4) = 5 ticks.
     */
    private static final double BASE_ATTACK_SPEED = 4.0D;
    /**
     * Read through the agob$ getters; the sequence changes with each published animation, so a
     * reader can tell a repeated id apart from no new attack.
     */
    private static final net.minecraft.class_2940<String> ATTACK_ANIMATION_ID =
        net.minecraft.class_2945.method_12791(AbstractKingdomHumanoidEntity.class, net.minecraft.class_2943.field_13326);
    private static final net.minecraft.class_2940<Integer> ATTACK_ANIMATION_SEQUENCE =
        net.minecraft.class_2945.method_12791(AbstractKingdomHumanoidEntity.class, net.minecraft.class_2943.field_13327);
    /**
     * got$getCastle reads this entry; the castle field mirrors it for NBT writing.
     */
    private static final net.minecraft.class_2940<String> CASTLE_ID =
        net.minecraft.class_2945.method_12791(AbstractKingdomHumanoidEntity.class, net.minecraft.class_2943.field_13326);
    private static final String POI_POS_KEY = "gotmod.poi_pos";
    private static final String CASTLE_KEY = "castle";
    /**
     * The return-to-point check in method_5773 adds 8, pulling the entity back beyond a distance
     * of 40.
     */
    private static final int POI_RADIUS = 32;

    private net.minecraft.class_2338 pointOfInterest;
    /**
     * Never null, since got$setCastle maps null to the empty string.
     */
    private String castle = "";
    private int attackAnimationCycle;
    /**
     * World tick from method_8510 before which method_6121 refuses to attack; it is not saved, so
     * it starts at 0 after loading.
     */
    private long nextAttackAllowedTick;

    protected AbstractKingdomHumanoidEntity(net.minecraft.class_1299<? extends net.minecraft.class_1314> entityType, net.minecraft.class_1937 world) {
        super(entityType, world);
        this.method_5880(false);
        this.method_5971();
    }

    public static net.minecraft.class_5132.class_5133 createKingdomHumanoidAttributes() {
        return net.minecraft.class_1308.method_26828()
            .method_26868(net.minecraft.class_5134.field_23716, 20.0D)
            .method_26868(net.minecraft.class_5134.field_23719, 0.23D)
            .method_26868(net.minecraft.class_5134.field_23721, 3.0D)
            .method_26868(net.minecraft.class_5134.field_23723, BASE_ATTACK_SPEED)
            .method_26868(net.minecraft.class_5134.field_23717, 16.0D);
    }

    @Override
    protected void method_5693(net.minecraft.class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ATTACK_ANIMATION_ID, "");
        builder.method_56912(ATTACK_ANIMATION_SEQUENCE, 0);
        builder.method_56912(CASTLE_ID, "");
    }

    @Override
    protected void method_5959() {
        // Does not call super.method_5959, so only these goals and those added by subclasses are
        // registered.
        this.field_6201.method_6277(7, this.createPoiWanderGoal());
        this.field_6201.method_6277(8, new net.minecraft.class_1361(this, net.minecraft.class_1657.class, 8.0F));
        this.field_6201.method_6277(8, new net.minecraft.class_1376(this));
    }

    protected net.minecraft.class_1352 createPoiWanderGoal() {
        return new KingdomNpcPoiWanderGoal(this, 1.0D, 40);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }

        // Runs only when a point of interest is set and field_6012 is a multiple of 20.
        if (this.pointOfInterest == null || this.field_6012 % 20 != 0) {
            return;
        }

        // With radius 32, maxDistance is 40, so navigation starts once the squared distance
        // exceeds 1600; it aims at the block's center in x and z.
        int maxDistance = this.getPointOfInterestRadius() + 8;
        if (this.method_24515().method_10262(this.pointOfInterest) > maxDistance * maxDistance) {
            this.method_5942().method_6337(
                this.pointOfInterest.method_10263() + 0.5D,
                this.pointOfInterest.method_10264(),
                this.pointOfInterest.method_10260() + 0.5D,
                1.1D
            );
        }
    }

    @Override
    public boolean method_6121(net.minecraft.class_1297 target) {
        long currentTick = this.method_37908().method_8510();
        // The cooldown applies whichever goal calls this method; calls during it return false
        // without attacking.
        if (currentTick < this.nextAttackAllowedTick) {
            return false;
        }

        boolean attacked = super.method_6121(target);
        if (attacked) {
            // The swing, animation and cooldown all happen only when super.method_6121 reports a
            // hit.
            this.method_23667(net.minecraft.class_1268.field_5808, true);
            this.startSyncedAttackAnimation();
            this.nextAttackAllowedTick = currentTick + this.attackCooldownTicks();
        }
        return attacked;
    }

    public String agob$getAttackAnimationId() {
        return this.field_6011.method_12789(ATTACK_ANIMATION_ID);
    }

    public int agob$getAttackAnimationSequence() {
        return this.field_6011.method_12789(ATTACK_ANIMATION_SEQUENCE);
    }

    private void startSyncedAttackAnimation() {
        // The cycle advances even when the resolver returns null, so the next call passes the next
        // index.
        net.minecraft.class_2960 animationId = BetterCombatAnimationResolver.resolve(this, this.attackAnimationCycle++);
        if (animationId == null) {
            return;
        }

        this.field_6011.method_12778(ATTACK_ANIMATION_ID, animationId.toString());
        // Incremented on every published animation, because the id alone can be the same for
        // consecutive hits.
        this.field_6011.method_12778(ATTACK_ANIMATION_SEQUENCE, this.field_6011.method_12789(ATTACK_ANIMATION_SEQUENCE) + 1);
    }

    private int attackCooldownTicks() {
        double attackSpeed = this.method_45325(net.minecraft.class_5134.field_23723);
        // A non-finite, zero or negative value falls back to 4.0, so the division below stays
        // finite and positive.
        if (!Double.isFinite(attackSpeed) || attackSpeed <= 0.0D) {
            attackSpeed = BASE_ATTACK_SPEED;
        }
        // Example: an attack speed of 1.6 gives ceil(12.5) = 13 ticks between attacks.
        return Math.max(1, (int) Math.ceil(20.0D / attackSpeed));
    }

    @Override
    public void method_5652(net.minecraft.class_2487 nbt) {
        super.method_5652(nbt);
        // Stored as one long from method_10063 and only when set; reading restores it with
        // method_10092.
        if (this.pointOfInterest != null) {
            nbt.method_10544(POI_POS_KEY, this.pointOfInterest.method_10063());
        }
        // Written from the castle field, which method_5674 keeps equal to CASTLE_ID.
        nbt.method_10582(CASTLE_KEY, this.castle);
    }

    @Override
    public void method_5749(net.minecraft.class_2487 nbt) {
        super.method_5749(nbt);
        // An absent key leaves any existing point in place rather than clearing it.
        if (nbt.method_10545(POI_POS_KEY)) {
            this.pointOfInterest = net.minecraft.class_2338.method_10092(nbt.method_10537(POI_POS_KEY));
        }
        // Goes through got$setCastle so both the field and CASTLE_ID are updated.
        this.got$setCastle(nbt.method_10558(CASTLE_KEY));
    }

    public void setPointOfInterest(net.minecraft.class_2338 pointOfInterest) {
        // Stores the result of method_10062, not the passed object itself.
        this.pointOfInterest = pointOfInterest == null ? null : pointOfInterest.method_10062();
    }

    public net.minecraft.class_2338 getPointOfInterest() {
        return this.pointOfInterest;
    }

    public int getPointOfInterestRadius() {
        return POI_RADIUS;
    }

    @Override
    public String got$getCastle() {
        // Reads the field_6011 entry rather than the castle field.
        return this.field_6011.method_12789(CASTLE_ID);
    }

    @Override
    public void got$setCastle(String castleId) {
        this.castle = castleId == null ? "" : castleId;
        this.field_6011.method_12778(CASTLE_ID, this.castle);
    }

    @Override
    public void method_5674(net.minecraft.class_2940<?> data) {
        super.method_5674(data);
        // Copies the entry into the castle field whenever a change of CASTLE_ID is reported here,
        // keeping both equal.
        if (CASTLE_ID.equals(data)) {
            this.castle = this.field_6011.method_12789(CASTLE_ID);
        }
    }

    public abstract net.minecraft.class_2960 getKingdomId();
}
