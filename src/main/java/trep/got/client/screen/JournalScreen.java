/*
 * Draws a journal page listing the player's active quests. The list is read from client-side quest
 * state on every frame, so it stays current without a refresh call. Up to three quests are shown.
 * Each has a title from the template registry, an optional item icon, an objective line chosen
 * from the quest's delivery fields, the days left until it is due, and a reward summary.
 */
package trep.got.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import trep.got.client.quest.QuestJournalClientState;
import trep.got.network.QuestJournalStatePayload;
import trep.got.quest.QuestTemplate;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.skill.SkillAttributeType;

@Environment(EnvType.CLIENT)
public final class JournalScreen extends class_437 {
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/guidebook_ui.png");
    private static final int UI_WIDTH = 271;
    private static final int UI_HEIGHT = 180;

    public JournalScreen() {
        super(class_2561.method_43470("Journal"));
    }

    public static void open() {
        class_310.method_1551().method_1507(new JournalScreen());
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The 271 by 180 texture is drawn centred at its native size, and all text offsets below
        // are relative to its top-left corner.
        int x = (this.field_22789 - UI_WIDTH) / 2;
        int y = (this.field_22790 - UI_HEIGHT) / 2;
        context.method_25291(UI_TEXTURE, x, y, 0, 0.0F, 0.0F, UI_WIDTH, UI_HEIGHT, UI_WIDTH, UI_HEIGHT);
        context.method_27535(this.field_22793, class_2561.method_43470("Journal"), x + 18, y + 14, 0xFF2A1B10);
        context.method_27535(this.field_22793, class_2561.method_43470("Active Quests"), x + 18, y + 30, 0xFF5A4533);

        List<QuestJournalStatePayload.Entry> quests = QuestJournalClientState.getActiveQuests();
        if (quests.isEmpty()) {
            context.method_51439(this.field_22793, class_2561.method_43470("No active quests."), x + 18, y + 50, 0xFF2A1B10, false);
        } else {
            // Only the first three quests are drawn. Each entry takes 40 pixels, starting 48
            // pixels below the panel top, and further quests are not shown.
            for (int index = 0; index < Math.min(3, quests.size()); index++) {
                this.drawQuestEntry(context, x + 18, y + 48 + index * 40, quests.get(index));
            }
        }
    }

    private void drawQuestEntry(class_332 context, int x, int y, QuestJournalStatePayload.Entry quest) {
        QuestTemplate template = QuestTemplateRegistry.get(quest.templateId());
        // Unknown template ids show the generic title 'Quest'.
        String title = template != null ? template.displayName() : "Quest";
        context.method_51439(this.field_22793, class_2561.method_43470(title), x, y, 0xFF2A1B10, false);

        class_1792 item = QuestJournalClientState.resolveItem(quest.displayItemId());
        if (item != null) {
            context.method_51427(new class_1799(item), x, y + 12);
        }

        // A non-blank target castle means a delivery quest: the sealed letter item names the
        // recipient, and any other item is a shipment. Without a castle it is a gathering
        // objective, using the item's name, or 'items' when the item can't be resolved.
        String objective = !quest.targetCastleName().isBlank()
                ? (quest.itemId().equals("agob:sealed_letter")
                ? "Deliver to " + quest.targetNpcName() + " at " + quest.targetCastleName()
                : "Deliver shipment to " + quest.targetCastleName())
                : "Bring " + quest.requiredCount() + " " + (item == null ? "items" : item.method_7848().getString());
        context.method_51439(this.field_22793, class_2561.method_43470(objective), x + 18, y + 16, 0xFF2A1B10, false);

        // Remaining time is counted against the world time, or against 0 when no world is loaded,
        // and cannot go below 0.
        long remainingTicks = Math.max(0L, quest.dueAtTick() - (this.field_22787 != null && this.field_22787.field_1687 != null ? this.field_22787.field_1687.method_8510() : 0L));
        // Rounds up to whole 24000-tick days with a minimum of 1. For example, 30000 ticks gives
        // 53999 / 24000 = 2 days, and an overdue quest still reads 1 day.
        long remainingDays = Math.max(1L, (remainingTicks + 23999L) / 24000L);
        context.method_51439(this.field_22793, class_2561.method_43470("Due in " + remainingDays + " day(s)"), x + 18, y + 26, 0xFF5A4533, false);
        context.method_51439(this.field_22793, class_2561.method_43470(this.rewardSummary(quest)), x + 130, y + 16, 0xFF5A4533, false);
    }

    private String rewardSummary(QuestJournalStatePayload.Entry quest) {
        // Each numeric reward appends a trailing space; skill rewards do not. The final trim drops
        // the last space, so with no rewards the text is just 'Rewards'. Example: 50 reputation
        // and 2 gold give 'Rewards Rep 50 Gold 2'.
        StringBuilder builder = new StringBuilder("Rewards ");
        if (quest.reputationExperience() > 0) {
            builder.append("Rep ").append(quest.reputationExperience()).append(' ');
        }
        if (quest.goldIngots() > 0) {
            builder.append("Gold ").append(quest.goldIngots()).append(' ');
        }
        if (quest.ironIngots() > 0) {
            builder.append("Iron ").append(quest.ironIngots()).append(' ');
        }
        // A skill reward needs both points and a type id; an id with no matching type is shown as
        // 'Skill'.
        if (quest.skillPoints() > 0 && !quest.skillTypeId().isBlank()) {
            SkillAttributeType type = SkillAttributeType.byId(quest.skillTypeId());
            builder.append(type == null ? "Skill" : type.getDisplayName()).append(" +").append(quest.skillPoints());
        }
        if (quest.bonusSkillPoints() > 0 && !quest.bonusSkillTypeId().isBlank()) {
            SkillAttributeType type = SkillAttributeType.byId(quest.bonusSkillTypeId());
            // Adds a separator only when the previous append, such as the main skill reward, left
            // no trailing space.
            if (!builder.isEmpty() && builder.charAt(builder.length() - 1) != ' ') {
                builder.append(' ');
            }
            builder.append(type == null ? "Skill" : type.getDisplayName()).append(" +").append(quest.bonusSkillPoints());
        }
        return builder.toString().trim();
    }
}
