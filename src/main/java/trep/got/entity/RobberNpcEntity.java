package trep.got.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import trep.got.quest.BanditCampQuestService;

/**
 * Robber armed with a sword or a bow. Hostile on its own; as part of a bandit camp quest or a
 * lord-letter ambush it holds off, open to dialogue, until the player's decision turns it hostile.
 */
public final class RobberNpcEntity extends AbstractHostileWorldEventNpcEntity {
    /**
     * Each flag is a distinct bit so all four share one tracked int; a new flag must take the next
     * free bit, 16.
     */
    private static final int QUEST_CAMP_LEADER = 1;
    private static final int AWAITING_QUEST_CAMP_DECISION = 2;
    private static final int AMBUSH_LEADER = 4;
    private static final int AWAITING_AMBUSH_DECISION = 8;
    /**
     * The flag bits above, tracked so the client can open the right dialogue page.
     */
    private static final class_2940<Integer> FLAGS = class_2945.method_12791(RobberNpcEntity.class, class_2943.field_13327);
    /**
     * Tracked rather than a plain field so the client can read the lord's name for the ambush
     * dialogue.
     */
    private static final class_2940<String> TARGET_LORD_NAME = class_2945.method_12791(RobberNpcEntity.class, class_2943.field_13326);
    /**
     * These keys are the saved format; renaming one makes robbers in existing worlds load it as
     * missing.
     */
    private static final String QUEST_ID_KEY = "gotmod.robber_quest_id";
    private static final String FLAGS_KEY = "gotmod.robber_flags";
    private static final String TARGET_LORD_KEY = "gotmod.robber_target_lord";
    private static final String AMBUSH_LETTER_KEY = "gotmod.robber_ambush_letter";

    /**
     * Blank for robbers that belong to no bandit camp quest.
     */
    private String questCampQuestId = "";
    /**
     * The lord letter quest an ambush band stopped; blank for other robbers.
     */
    private String ambushLetterQuestId = "";

    public RobberNpcEntity(class_1299<? extends RobberNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
        // One robber in three carries a bow.
        this.method_5673(class_1304.field_6173, new class_1799(this.method_59922().method_43048(3) == 0 ? class_1802.field_8102 : class_1802.field_8528));
        this.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8267));
    }

    /**
     * Adds this robber's two attribute values on top of the shared world event NPC attributes.
     */
    public static class_5132.class_5133 createRobberAttributes() {
        return AbstractWorldEventNpcEntity.createWorldEventNpcAttributes()
            .method_26868(class_5134.field_23719, 0.26D)
            .method_26868(class_5134.field_23721, 4.0D);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // With no flags set, a fresh robber is hostile, since neither wait bit blocks
        // isHostileToPlayers.
        builder.method_56912(FLAGS, 0);
        builder.method_56912(TARGET_LORD_NAME, "");
    }

    /**
     * Camp robbers wait for the leader's dialogue decision before they fight.
     */
    public void configureQuestCamp(String questId, boolean leader) {
        // A null id is stored as blank, the same marker robbers without a camp quest carry.
        this.questCampQuestId = questId == null ? "" : questId;
        this.setFlag(QUEST_CAMP_LEADER, leader);
        this.setFlag(AWAITING_QUEST_CAMP_DECISION, true);
    }

    public boolean isQuestCampLeader() {
        return this.hasFlag(QUEST_CAMP_LEADER);
    }

    public String getQuestCampQuestId() {
        return this.questCampQuestId;
    }

    public boolean isAwaitingQuestCampDecision() {
        return this.hasFlag(AWAITING_QUEST_CAMP_DECISION);
    }

    public void setAwaitingQuestCampDecision(boolean awaiting) {
        this.setFlag(AWAITING_QUEST_CAMP_DECISION, awaiting);
    }

    /**
     * Ambush robbers wait for the leader's dialogue decision before they fight.
     */
    public void configureAmbush(String letterQuestId, String targetLordName, boolean leader) {
        this.ambushLetterQuestId = letterQuestId;
        this.field_6011.method_12778(TARGET_LORD_NAME, targetLordName == null ? "" : targetLordName);
        this.setFlag(AMBUSH_LEADER, leader);
        this.setFlag(AWAITING_AMBUSH_DECISION, true);
    }

    public boolean isAmbushLeader() {
        return this.hasFlag(AMBUSH_LEADER);
    }

    public boolean isAwaitingAmbushDecision() {
        return this.hasFlag(AWAITING_AMBUSH_DECISION);
    }

    public String getAmbushLetterQuestId() {
        return this.ambushLetterQuestId;
    }

    public String getTargetLordName() {
        return this.field_6011.method_12789(TARGET_LORD_NAME);
    }

    /**
     * Ends the ambush wait and turns on the player; a camp robber's wait is cleared by its caller.
     */
    public void activateAmbushAggression(class_3222 player) {
        // Only the ambush bit is cleared; a robber also waiting on a camp decision stays
        // non-hostile.
        this.setFlag(AWAITING_AMBUSH_DECISION, false);
        this.method_5980(player);
    }

    @Override
    protected boolean isHostileToPlayers() {
        // Hostile only when both wait bits are clear; either one keeps the robber passive.
        return !this.isAwaitingQuestCampDecision() && !this.isAwaitingAmbushDecision();
    }

    /**
     * Any waiting robber talks, so a survivor can carry the camp dialogue when the leader is dead.
     */
    @Override
    public boolean supportsDialogueInteraction() {
        return this.isAwaitingQuestCampDecision() || this.isAwaitingAmbushDecision();
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The quest service hears only about hits that actually did damage.
        boolean damaged = super.method_5643(source, amount);
        if (damaged) {
            BanditCampQuestService.onQuestCampRobberDamaged(this, source);
        }
        return damaged;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582(QUEST_ID_KEY, this.questCampQuestId);
        // All flags are saved as one int, so the bit values above are part of the save format.
        nbt.method_10569(FLAGS_KEY, this.field_6011.method_12789(FLAGS));
        nbt.method_10582(TARGET_LORD_KEY, this.getTargetLordName());
        nbt.method_10582(AMBUSH_LETTER_KEY, this.ambushLetterQuestId);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.questCampQuestId = nbt.method_10558(QUEST_ID_KEY);
        // Restoring the wait bits on load keeps a waiting band passive after a reload.
        this.field_6011.method_12778(FLAGS, nbt.method_10550(FLAGS_KEY));
        this.field_6011.method_12778(TARGET_LORD_NAME, nbt.method_10558(TARGET_LORD_KEY));
        this.ambushLetterQuestId = nbt.method_10558(AMBUSH_LETTER_KEY);
    }

    /**
     * True when any bit of the mask is set; callers pass a single bit.
     */
    private boolean hasFlag(int flag) {
        return (this.field_6011.method_12789(FLAGS) & flag) != 0;
    }

    private void setFlag(int flag, boolean value) {
        int flags = this.field_6011.method_12789(FLAGS);
        // Read-modify-write of the whole int: flags 6 (2|4) with bit 2 cleared becomes 4, leaving
        // the other bits alone.
        this.field_6011.method_12778(FLAGS, value ? flags | flag : flags & ~flag);
    }
}
