package trep.got.quest;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.kingdom.ReputationTitle;

/**
 * Castle shipments: the giver hands over a bound shipment of goods for one of the castles nearest
 * its own, delivered to a civilian there. The target is chosen from the offer seed, so the server
 * and the client preview (which reads the castle map through a provider) pick the same castle.
 */
public final class ShipmentQuestLogic {
    private static final String TEMPLATE_ID = "castle_shipment_delivery";
    private static final int NEAREST_TARGETS = 5;
    private static final String TARGET_ROLE = "CIVILIAN";

    /**
     * Defaults to no castles, so a client world without a provider gets no target.
     */
    private static Function<class_1937, List<CastleTarget>> clientCastleTargetsProvider = world -> List.of();

    private ShipmentQuestLogic() {
    }

    public static void setClientCastleTargetsProvider(Function<class_1937, List<CastleTarget>> provider) {
        clientCastleTargetsProvider = provider;
    }

    public static QuestInstance createQuest(UUID playerUuid, AbstractKingdomNpcEntity npc, long worldTime, long offerCycle, ReputationTitle reputationTitle) {
        QuestTemplate template = QuestTemplateRegistry.get(TEMPLATE_ID);
        if (template == null) {
            return null;
        }
        // The seed depends only on player, giver, offer cycle and template, so repeated calls in
        // one cycle choose the same target and display item.
        long seed = QuestTemplateRegistry.computeOfferSeed(playerUuid, npc.method_5667(), offerCycle, TEMPLATE_ID);
        CastleTarget target = pickTarget(npc, seed, false);
        // The template's item is what must be delivered; the seeded variant is only shown. Without
        // a target there is no offer.
        return target == null ? null : buildQuest(template, playerUuid, npc, worldTime, offerCycle, reputationTitle,
                template.itemId().toString(), template.selectItemId(seed).toString(), TARGET_ROLE, target, "");
    }

    /**
     * One of the castles nearest the giver's own castle (ties by id), or null when the giver has
     * no known castle or there is no other castle; withLord keeps only castles that have a lord.
     */
    static CastleTarget pickTarget(AbstractKingdomNpcEntity npc, long seed, boolean withLord) {
        // Server worlds read castle state directly; any other world goes through the client
        // provider, which must list the same castles for the preview to agree.
        List<CastleTarget> targets = npc.method_37908() instanceof class_3218 world
                ? CastleWorldState.get(world).getAll().stream()
                        .map(castle -> new CastleTarget(castle.getId(), castle.getTitle().displayName(), castle.getLordName(),
                                castle.getBannerPos().method_10263(), castle.getBannerPos().method_10260()))
                        .toList()
                : clientCastleTargetsProvider.apply(npc.method_37908());
        // The giver's own castle has to be in the list to measure distances from it.
        CastleTarget home = targets.stream().filter(target -> target.id().equals(npc.got$getCastle())).findFirst().orElse(null);
        if (home == null) {
            return null;
        }
        // Ties in distance are broken by id, so the order, and thus the seeded index, is the same
        // on server and client.
        List<CastleTarget> nearest = targets.stream()
                .filter(target -> !target.id().equals(home.id()) && (!withLord || !target.lordName().isBlank()))
                .sorted(Comparator.comparingLong((CastleTarget target) -> home.distanceSquared(target)).thenComparing(CastleTarget::id))
                .limit(NEAREST_TARGETS)
                .toList();
        // The index reads seed bits from 13 up; floorMod keeps it within 0 to size-1 even when the
        // shifted int is negative.
        return nearest.isEmpty() ? null : nearest.get(Math.floorMod((int) (seed >>> 13), nearest.size()));
    }

    /**
     * A one-item quest from a special template: due date and rewards are rolled from the offer
     * seed like ordinary templates; the last skill reward names the skill.
     */
    static QuestInstance buildQuest(QuestTemplate template, UUID playerUuid, AbstractKingdomNpcEntity npc, long worldTime, long offerCycle,
                                    ReputationTitle reputationTitle, String itemId, String displayItemId, String targetRoleId,
                                    CastleTarget target, String targetNpcName) {
        long seed = QuestTemplateRegistry.computeOfferSeed(playerUuid, npc.method_5667(), offerCycle, template.id());
        // Inclusive range: min 2, max 4 days gives 2, 3 or 4; a max at or below min uses min.
        long durationDays = template.minDurationDays() >= template.maxDurationDays()
                ? template.minDurationDays()
                : template.minDurationDays() + Math.floorMod((int) (seed >>> 7), (template.maxDurationDays() - template.minDurationDays()) + 1);
        int[] amounts = new int[QuestRewardType.values().length];
        String skillTypeId = "";
        // Rewards of one type add up; each line rolls with its own offset, 31 times its position
        // plus one, so lines differ.
        for (int index = 0; index < template.rewards().size(); index++) {
            QuestReward reward = template.rewards().get(index);
            // The count is 1 because these quests need a single item, so per-item rewards count
            // once.
            amounts[reward.type().ordinal()] += reward.roll(seed + (31L * (index + 1)), 1, reputationTitle);
            if (reward.type() == QuestRewardType.SKILL_POINTS) {
                // A later skill line replaces the skill id, while its points still add to the same
                // total.
                skillTypeId = reward.skillType() == null ? "" : reward.skillType().getId();
            }
        }
        // The same player, giver, tick and template always give the same id. A day is 24000 ticks:
        // 3 days from tick 1000 is due at 73000.
        return new QuestInstance(
                "quest_" + Math.abs((playerUuid.toString() + npc.method_5845() + worldTime + template.id()).hashCode()),
                template.id(),
                npc.method_5667(),
                npc.method_5476().getString(),
                QuestTemplateRegistry.offerKey(npc.method_5667(), offerCycle),
                itemId,
                1,
                worldTime,
                worldTime + (durationDays * 24_000L),
                amounts[QuestRewardType.REPUTATION_EXPERIENCE.ordinal()],
                amounts[QuestRewardType.GOLD_INGOTS.ordinal()],
                amounts[QuestRewardType.IRON_INGOTS.ordinal()],
                skillTypeId,
                amounts[QuestRewardType.SKILL_POINTS.ordinal()],
                "",
                0,
                targetRoleId,
                target == null ? "" : target.id(),
                target == null ? "" : target.name(),
                targetNpcName,
                displayItemId,
                new class_2487()
        );
    }

    /** A castle a delivery can go to, at its banner position. */
    public record CastleTarget(String id, String name, String lordName, int worldX, int worldZ) {
        long distanceSquared(CastleTarget other) {
            // Widened to long before subtracting, so distant coordinates cannot overflow int.
            long dx = (long) other.worldX - worldX;
            long dz = (long) other.worldZ - worldZ;
            return dx * dx + dz * dz;
        }
    }
}
