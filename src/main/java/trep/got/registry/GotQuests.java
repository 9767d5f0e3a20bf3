/*
 * Runs the server side of a quest system for kingdom NPCs. Startup handlers send each player's
 * quest journal on join, and again after any server tick in which a world's quest state rotates,
 * quests expire or stale delivery items are removed. Player actions on an NPC go through
 * handleQuestAction, which completes a deliverable quest, negotiates, or accepts the offer
 * returned by previewQuest. previewQuest applies the template lock, NPC cooldowns, completed-offer
 * checks and stored negotiation outcomes. State lives in each player's PlayerQuestProfile and in
 * each world's QuestWorldState, and bandit camp quests also call BanditCampQuestService when
 * accepted, completed, failed or expired.
 */
package trep.got.registry;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import trep.got.advancement.ModAdvancementService;
import trep.got.advancement.ModAdvancementType;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.item.QuestDeliveryItemData;
import trep.got.item.SealedLetterItem;
import trep.got.item.ShipmentItem;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationExperienceService;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.QuestJournalStatePayload;
import trep.got.quest.BanditCampQuestService;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.PlayerQuestProfile;
import trep.got.quest.QuestActionType;
import trep.got.quest.QuestDebugLogBuffer;
import trep.got.quest.QuestInstance;
import trep.got.quest.QuestNegotiationOutcome;
import trep.got.quest.QuestNegotiationService;
import trep.got.quest.QuestTemplate;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.quest.QuestWorldState;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.skill.SkillExperienceService;

public final class GotQuests {
   /**
    * Only the ACCEPT branch checks this cap, and it refuses once the active count is 3 or more;
    * previewQuest and hasQuestOffer do not check it, so an NPC can still show an offer to a player
    * at the cap.
    */
   public static final int MAX_ACTIVE_QUESTS = 3;
   /**
    * Counts offer windows, not ticks: completedQuestCooldownEndWindow adds it to the current
    * window index after a quest is completed or failed.
    */
   public static final int NPC_COMPLETION_COOLDOWN_WINDOWS = 3;
   /**
    * Added to the world time at acceptance to give the end tick of the per-NPC lord letter
    * template lock.
    */
   private static final long LORD_LETTER_ACCEPT_COOLDOWN_TICKS = 6000L;

   private GotQuests() {
   }

   /**
    * Call once at setup; the template registry and bandit camp service are set up before any
    * handler that reads them is registered. The join handler uses the connection's own sender, and
    * COPY_FROM carries the quest profile over to the new player object.
    */
   public static void initialize() {
      QuestTemplateRegistry.initialize();
      BanditCampQuestService.initialize();
      ServerPlayerEvents.COPY_FROM.register(GotQuests::copyProfile);
      ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> QuestDebugLogBuffer.flushNow());
      ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendQuestState(handler.field_14140, sender));
      // Every world is ticked first so that the rotated flag is known before any player is
      // checked; one rotation anywhere resends state to every online player.
      ServerTickEvents.END_SERVER_TICK.register(server -> {
         boolean rotated = false;

         for (class_3218 world : server.method_3738()) {
            // The tick call is inside the condition and runs on every pass, so worlds after the
            // first rotated one are still ticked.
            if (QuestWorldState.get(world).tick(world.method_8532())) {
               rotated = true;
            }
         }

         for (class_3222 player : server.method_3760().method_14571()) {
            // Both cleanups are stored in locals before the test, so the short-circuit OR can
            // never skip the shipment scrub when quests also expired.
            boolean expired = cleanupExpired(player);
            boolean invalidShipments = cleanupShipmentItems(player);
            if (rotated || expired || invalidShipments) {
               sendQuestState(player);
            }
         }

      });
   }

   /**
    * Public send path for callers that hold only the player; the private overload is used on join,
    * where a PacketSender is supplied.
    */
   public static void sendQuestState(class_3222 player) {
      ServerPlayNetworking.send(player, createPayload(player));
   }

   /**
    * Previews with a fresh random UUID and the PEASANT title rather than a real player's, so the
    * answer can differ from what an actual player would be offered. A blocked preview also writes
    * a quest_preview log line, and the active quest cap is not considered.
    */
   public static boolean hasQuestOffer(AbstractKingdomNpcEntity npc, long worldTime, PlayerQuestProfile profile) {
      if (npc == null) {
         return false;
      } else {
         return previewQuest(UUID.randomUUID(), ReputationTitle.PEASANT, npc, worldTime, profile) != null;
      }
   }

   /**
    * Resolves the target id in the player's world; anything other than a kingdom NPC is only
    * logged. While a completable quest for this NPC exists it takes priority: DELIVER may complete
    * it, and NEGOTIATE or ACCEPT do nothing and send no state.
    */
   public static void handleQuestAction(class_3222 player, int targetEntityId, QuestActionType actionType) {
      if (player.method_37908().method_8469(targetEntityId) instanceof AbstractKingdomNpcEntity npc) {
         QuestDebugLogBuffer.record(
            "quest_accept",
            "received",
            "player=" + player.method_5477().getString()
               + ",npc=" + npc.method_5476().getString()
               + ",npc_uuid=" + npc.method_5845()
               + ",npc_role=" + npc.getNpcRole().name()
               + ",npc_castle=" + npc.got$getCastle()
               + ",action=" + (actionType == null ? "<null>" : actionType.getId())
         );
         PlayerQuestProfile profile = ((PlayerQuestHolder)player).got$getQuestProfile();
         // Expired quests are removed before the completable lookup, so a quest past its due tick
         // can no longer be delivered; state is sent only when cleanup changed something.
         if (cleanupExpired(player)) {
            sendQuestState(player);
         }

         QuestInstance completableQuest = profile.findCompletableForNpc(npc, player);
         if (completableQuest != null) {
            // If the items or the camp condition are not yet met, the action is dropped silently,
            // with no message and no state update.
            if (actionType == QuestActionType.DELIVER && canCompleteQuest(player, completableQuest)) {
               completeQuest(player, profile, completableQuest);
               sendQuestState(player);
            }

         } else {
            // Negotiation sends state even when nothing was recorded, for example when charisma is
            // too low or the offer was already negotiated.
            if (actionType == QuestActionType.NEGOTIATE) {
               negotiateQuest(player, profile, npc);
               sendQuestState(player);
            } else if (actionType == QuestActionType.ACCEPT) {
               // The check runs before previewing, so a player at the cap gets no log line for a
               // preview and no offer.
               if (profile.activeQuestCount() >= MAX_ACTIVE_QUESTS) {
                  QuestDebugLogBuffer.record(
                     "quest_accept",
                     "rejected:max_active_quests",
                     "player=" + player.method_5477().getString() + ",npc_uuid=" + npc.method_5845() + ",active_count=" + profile.activeQuestCount()
                  );
                  player.method_7353(class_2561.method_43470("Cannot take on more quests!").method_27692(class_124.field_1061), true);
                  return;
               }

               // Unlike hasQuestOffer, this preview uses the player's real UUID and current
               // reputation title, so any stored negotiation outcome for that offer key is applied
               // here.
               QuestInstance offeredQuest = previewQuest(
                  player.method_5667(),
                  ((PlayerReputationHolder)player).got$getReputationProfile().getTitle(),
                  npc,
                  player.method_37908().method_8510(),
                  profile
               );
               if (offeredQuest == null) {
                  QuestDebugLogBuffer.record(
                     "quest_accept",
                     "rejected:preview_null",
                     "player=" + player.method_5477().getString()
                        + ",npc=" + npc.method_5476().getString()
                        + ",npc_uuid=" + npc.method_5845()
                        + ",npc_role=" + npc.getNpcRole().name()
                        + ",npc_castle=" + npc.got$getCastle()
                        + ",world_time=" + player.method_37908().method_8510()
                        + ",offer_cycle=" + QuestWorldState.get(player.method_51469()).getOfferCycle()
                  );
                  return;
               }

               // The bandit camp service may return a replacement instance or null; null aborts
               // before the quest is added or any item is given, with no message from this method.
               if ("nearby_bandit_camp_destroy".equals(offeredQuest.templateId())) {
                  offeredQuest = BanditCampQuestService.activateQuest(player, npc, offeredQuest);
                  if (offeredQuest == null) {
                     return;
                  }
               }

               // The quest is stored before its delivery item is created, so the profile already
               // holds the quest id the item is stamped with.
               profile.addQuest(offeredQuest);
               // A lord letter locks that template for this NPC for 6000 ticks after acceptance.
               // previewQuest checks this lock before anything else.
               if ("lord_letter_delivery".equals(offeredQuest.templateId())) {
                  // Example: accepted at world time 12000, this NPC gives no offer of any kind
                  // until tick 18000, because previewQuest tests this lock first.
                  profile.setTemplateNpcCooldown(
                     npc.method_5667(),
                     offeredQuest.templateId(),
                     player.method_37908().method_8510() + LORD_LETTER_ACCEPT_COOLDOWN_TICKS
                  );
               }
               // Only shipment quests produce an item; it goes to the inventory or is dropped at
               // the player when it does not fit.
               giveQuestItem(player, offeredQuest);
               QuestDebugLogBuffer.record(
                  "quest_accept",
                  "accepted",
                  "player=" + player.method_5477().getString()
                     + ",npc=" + npc.method_5476().getString()
                     + ",npc_uuid=" + npc.method_5845()
                     + ",template=" + offeredQuest.templateId()
                     + ",quest_id=" + offeredQuest.id()
                     + ",target_castle=" + offeredQuest.targetCastleId()
                     + ",target_role=" + offeredQuest.targetRoleId()
               );
               ModAdvancementService.send(player, ModAdvancementType.QUEST_ACCEPTED, "Quest Accepted", questName(offeredQuest), class_1802.field_8529);
               sendQuestState(player);
            }
         }
      } else {
         QuestDebugLogBuffer.record(
            "quest_accept",
            "ignored:target_not_npc",
            "player=" + player.method_5477().getString() + ",target_entity_id=" + targetEntityId + ",action=" + (actionType == null ? "<null>" : actionType.getId())
         );
      }

   }

   /**
    * The caller has already checked canCompleteQuest. Required items are taken before rewards are
    * paid, and the quest is removed, its offer key marked completed and the giver NPC put on
    * cooldown only after every reward is handed out.
    */
   private static void completeQuest(class_3222 player, PlayerQuestProfile profile, QuestInstance quest) {
      if ("nearby_bandit_camp_destroy".equals(quest.templateId())) {
         BanditCampQuestService.onQuestCompleted(player, quest);
      }
      // Takes at most requiredCount matching items, so surplus items of the same kind stay in the
      // inventory.
      removeRequiredItems(player.method_31548(), quest);
      if (quest.reputationExperience() > 0) {
         ReputationExperienceService.addExperience(player, quest.reputationExperience());
      }

      if (quest.goldIngots() > 0) {
         giveStack(player, new class_1799(class_1802.field_8695, quest.goldIngots()));
      }

      if (quest.ironIngots() > 0) {
         giveStack(player, new class_1799(class_1802.field_8620, quest.ironIngots()));
      }

      // Both the skill type and the points must be set; an unknown type id yields null and grants
      // nothing. The character selection state is resent only when addPoints reports more than
      // zero points applied.
      if (quest.skillPoints() > 0 && !quest.skillTypeId().isBlank()) {
         SkillAttributeType type = SkillAttributeType.byId(quest.skillTypeId());
         if (type != null && SkillExperienceService.addPoints(player, type, quest.skillPoints()) > 0) {
            GotCharacters.sendCharacterSelectionState(player);
         }
      }
      if (quest.bonusSkillPoints() > 0 && !quest.bonusSkillTypeId().isBlank()) {
         SkillAttributeType type = SkillAttributeType.byId(quest.bonusSkillTypeId());
         if (type != null && SkillExperienceService.addPoints(player, type, quest.bonusSkillPoints()) > 0) {
            GotCharacters.sendCharacterSelectionState(player);
         }
      }

      profile.removeQuest(quest.id());
      // Marking the offer key completed makes previewQuest return null for the same offer from now
      // on.
      profile.markOfferCompleted(quest.offerKey());
      // The cooldown is stored as a window index; see completedQuestCooldownEndWindow for a worked
      // value.
      profile.setNpcCooldown(quest.giverNpcUuid(), completedQuestCooldownEndWindow(player.method_37908().method_8510()));
      ModAdvancementService.send(player, ModAdvancementType.QUEST_COMPLETED, "Quest Completed", questName(quest), class_1802.field_8674);
   }

   /**
    * Returns false, changing nothing, for a null player, a null or blank id, or an id not in the
    * profile. A failed quest gives the NPC the same cooldown as a completion but does not mark its
    * offer key completed.
    */
   public static boolean failQuest(class_3222 player, String questId, String failureMessage) {
      if (player == null || questId == null || questId.isBlank()) {
         return false;
      }
      PlayerQuestProfile profile = ((PlayerQuestHolder)player).got$getQuestProfile();
      QuestInstance quest = profile.findById(questId);
      if (quest == null) {
         return false;
      }
      if ("nearby_bandit_camp_destroy".equals(quest.templateId())) {
         BanditCampQuestService.onQuestFailed(player, quest);
      }
      profile.removeQuest(quest.id());
      profile.setNpcCooldown(
         quest.giverNpcUuid(),
         completedQuestCooldownEndWindow(player.method_37908().method_8510())
      );
      // Runs after the quest is removed, so the profile handed to the validity check no longer
      // holds this quest.
      cleanupShipmentItems(player);
      player.method_7353(
         class_2561.method_43470((failureMessage != null && !failureMessage.isBlank() ? failureMessage : "Quest failed") + ": " + questName(quest))
            .method_27692(class_124.field_1061),
         true
      );
      sendQuestState(player);
      return true;
   }

   /**
    * Negotiates the offer that previewQuest would give right now. Below 50 Charisma nothing is
    * stored, so the player can try again after raising the skill; once an outcome is stored,
    * success or failure, no new roll is made for that offer key.
    */
   private static void negotiateQuest(class_3222 player, PlayerQuestProfile profile, AbstractKingdomNpcEntity npc) {
      QuestInstance offeredQuest = previewQuest(
         player.method_5667(),
         ((PlayerReputationHolder)player).got$getReputationProfile().getTitle(),
         npc,
         player.method_37908().method_8510(),
         profile
      );
      if (offeredQuest != null && !profile.hasNegotiatedOffer(offeredQuest.offerKey())) {
         int charismaPoints = ((PlayerSkillHolder)player).got$getSkillProfile().get(SkillAttributeType.CHARISMA).getPoints();
         if (charismaPoints < 50) {
            player.method_7353(class_2561.method_43470("You need 50 Charisma to negotiate quest rewards.").method_27692(class_124.field_1061), true);
            QuestDebugLogBuffer.record(
               "quest_negotiate",
               "blocked:insufficient_charisma",
               "player=" + player.method_5477().getString() + ",npc=" + npc.method_5476().getString() + ",npc_uuid=" + npc.method_5845() + ",charisma_points=" + charismaPoints
            );
         } else {
            int successChance = QuestNegotiationService.successChance(charismaPoints);
            // The roll is compared against successChance: with a chance of 40, any roll below 40
            // succeeds and any other roll fails.
            QuestNegotiationOutcome outcome = player.method_59922().method_43048(100) < successChance ? QuestNegotiationOutcome.SUCCESS : QuestNegotiationOutcome.FAILURE;
            // The stored outcome is later applied by previewQuest to every preview of the same
            // offer key, including the one that is accepted.
            profile.setNegotiationOutcome(offeredQuest.offerKey(), outcome);
            QuestDebugLogBuffer.record(
               "quest_negotiate",
               "resolved:" + outcome.getId(),
               "player=" + player.method_5477().getString()
                  + ",npc=" + npc.method_5476().getString()
                  + ",npc_uuid=" + npc.method_5845()
                  + ",charisma_points=" + charismaPoints
                  + ",success_chance=" + successChance
                  + ",offer_key=" + offeredQuest.offerKey()
            );
         }
      }
   }

   /**
    * Used from the join event, where the connection's PacketSender is passed in directly.
    */
   private static void sendQuestState(class_3222 player, PacketSender sender) {
      sender.sendPacket(createPayload(player));
   }

   /**
    * Builds a full snapshot of the profile on each call, so the client replaces its journal
    * instead of applying a diff.
    */
   private static QuestJournalStatePayload createPayload(class_3222 player) {
      PlayerQuestProfile profile = ((PlayerQuestHolder)player).got$getQuestProfile();
      // The can-complete flag is computed only for bandit camp quests and is false for every other
      // template; location fields fall back to zero when any camp origin key is missing.
      List<QuestJournalStatePayload.Entry> activeQuests = profile.getActiveQuests().stream()
         .map(quest -> new QuestJournalStatePayload.Entry(
            quest.id(),
            quest.templateId(),
            quest.giverNpcUuid().toString(),
            quest.giverNpcName(),
            quest.itemId(),
            quest.requiredCount(),
            quest.acceptedAtTick(),
            quest.dueAtTick(),
            quest.reputationExperience(),
            quest.goldIngots(),
            quest.ironIngots(),
            quest.skillTypeId(),
            quest.skillPoints(),
            quest.bonusSkillTypeId(),
            quest.bonusSkillPoints(),
            quest.targetRoleId(),
            quest.targetCastleId(),
            quest.targetCastleName(),
            quest.targetNpcName(),
            quest.displayItemId(),
            "nearby_bandit_camp_destroy".equals(quest.templateId()) && BanditCampQuestService.canComplete(quest),
            hasQuestLocation(quest),
            questLocationX(quest),
            questLocationY(quest),
            questLocationZ(quest)
         ))
         .toList();
      List<String> completedOfferKeys = profile.getCompletedOfferKeys().stream().toList();
      List<QuestJournalStatePayload.CooldownEntry> cooldowns = profile.getNpcCooldownEndWindows().entrySet().stream()
         .map(entry -> new QuestJournalStatePayload.CooldownEntry(entry.getKey().toString(), entry.getValue()))
         .toList();
      // Template cooldown keys have the form "npcUuid|templateId".
      List<QuestJournalStatePayload.TemplateCooldownEntry> templateCooldowns = profile.getTemplateNpcCooldownEndTicks().entrySet().stream()
         .map(entry -> {
            // Splits at the first '|': "abc|lord_letter_delivery" gives npc "abc" and template
            // "lord_letter_delivery", while a key with no '|' becomes the npc field with an empty
            // template id.
            int split = entry.getKey().indexOf('|');
            String npcUuid = split < 0 ? entry.getKey() : entry.getKey().substring(0, split);
            String templateId = split < 0 ? "" : entry.getKey().substring(split + 1);
            return new QuestJournalStatePayload.TemplateCooldownEntry(npcUuid, templateId, entry.getValue());
         })
         .toList();
      List<QuestJournalStatePayload.NegotiationEntry> negotiations = profile.getNegotiationOutcomes().entrySet().stream()
         .map(entry -> new QuestJournalStatePayload.NegotiationEntry(entry.getKey(), entry.getValue().getId()))
         .toList();
      // The offer cycle is read from the player's own world, while previewQuest reads it from the
      // NPC's world.
      long offerCycle = QuestWorldState.get(player.method_51469()).getOfferCycle();
      return new QuestJournalStatePayload(offerCycle, activeQuests, completedOfferKeys, cooldowns, templateCooldowns, negotiations);
   }

   /**
    * Returns true when any quest expired, or else whatever profile.cleanup reports. Expired quests
    * are removed and announced, but unlike failQuest no NPC cooldown is set.
    */
   private static boolean cleanupExpired(class_3222 player) {
      PlayerQuestProfile profile = ((PlayerQuestHolder)player).got$getQuestProfile();
      long worldTime = player.method_37908().method_8510();
      // Expired quests are collected into a list first, so the profile is not changed while its
      // active quests are being streamed.
      List<QuestInstance> expired = profile.getActiveQuests().stream().filter(quest -> quest.isExpired(worldTime)).toList();
      if (expired.isEmpty()) {
         return profile.cleanup(worldTime);
      } else {
         for (QuestInstance quest : expired) {
            if ("nearby_bandit_camp_destroy".equals(quest.templateId())) {
               BanditCampQuestService.onQuestFailed(player, quest);
            }
            profile.removeQuest(quest.id());
            player.method_7353(class_2561.method_43470("Quest failed: " + questName(quest)).method_27692(class_124.field_1061), true);
         }

         // Cleanup's own result is ignored here because an expiry alone already means state must
         // be resent.
         profile.cleanup(worldTime);
         cleanupShipmentItems(player);
         return true;
      }
   }

   /**
    * The alive flag is not read, so the profile is copied the same way after death as in any other
    * copy.
    */
   private static void copyProfile(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
      ((PlayerQuestHolder)newPlayer).got$getQuestProfile().copyFrom(((PlayerQuestHolder)oldPlayer).got$getQuestProfile());
   }

   /**
    * Walks the slots in order and shrinks matching stacks until the count is met. Example:
    * required 10 with stacks of 6 and 8 removes 6, then 4, leaving 4; if too few items exist, all
    * matching ones are taken.
    */
   private static void removeRequiredItems(class_1661 inventory, QuestInstance quest) {
      if (quest != null && requiredCount(quest) > 0) {
         int remaining = requiredCount(quest);

         for (int slot = 0; slot < inventory.method_5439() && remaining > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (matchesRequiredStack(stack, quest)) {
               int removed = Math.min(remaining, stack.method_7947());
               stack.method_7934(removed);
               remaining -= removed;
            }
         }

      }
   }

   private static int requiredCount(QuestInstance quest) {
      return quest == null ? 0 : quest.requiredCount();
   }

   /**
    * Shipment quests match only items stamped with this quest's id, while other quests match any
    * stack of the required item, and a null required item matches nothing.
    */
   private static boolean matchesRequiredStack(class_1799 stack, QuestInstance quest) {
      if (quest.isShipmentQuest()) {
         return QuestDeliveryItemData.matchesQuest(stack, quest.id());
      } else {
         class_1792 requiredItem = quest.requiredItem();
         return requiredItem != null && stack.method_31574(requiredItem);
      }
   }

   /**
    * The item id "agob:sealed_letter" gets a sealed letter naming the target castle and NPC; any
    * other shipment item gets a shipment stack that carries the display item and the target
    * castle.
    */
   private static void giveQuestItem(class_3222 player, QuestInstance quest) {
      if (quest != null) {
         if (quest.isShipmentQuest()) {
            class_1799 questItem = quest.itemId().equals("agob:sealed_letter")
               ? SealedLetterItem.createStack(quest.id(), player.method_5667().toString(), quest.targetCastleName(), quest.targetNpcName())
               : ShipmentItem.createStack(quest.id(), player.method_5667().toString(), quest.displayItemId(), quest.targetCastleId(), quest.targetCastleName());
            giveStack(player, questItem);
         }
      }
   }

   /**
    * Scrubs the player inventory. When the open screen handler is a different object from
    * field_7498, its slots and cursor stack are also cleared of delivery items that are no longer
    * valid for the profile. The result is true if anything was removed from any of these.
    */
   private static boolean cleanupShipmentItems(class_3222 player) {
      PlayerQuestProfile profile = ((PlayerQuestHolder)player).got$getQuestProfile();
      boolean removedAny = scrubInventory(player.method_31548(), profile);
      class_1703 screenHandler = player.field_7512;
      if (screenHandler != null && screenHandler != player.field_7498) {
         for (class_1735 slot : screenHandler.field_7761) {
            class_1799 stack = slot.method_7677();
            if (!stack.method_7960() && QuestDeliveryItemData.isQuestDeliveryItem(stack) && !QuestDeliveryItemData.isValidForQuest(stack, profile)) {
               slot.method_53512(class_1799.field_8037);
               removedAny = true;
            }
         }

         class_1799 cursorStack = screenHandler.method_34255();
         if (!cursorStack.method_7960() && QuestDeliveryItemData.isQuestDeliveryItem(cursorStack) && !QuestDeliveryItemData.isValidForQuest(cursorStack, profile)) {
            screenHandler.method_34254(class_1799.field_8037);
            removedAny = true;
         }

         // This flag also covers removals from the inventory scrub, so the screen is synced even
         // when only inventory slots changed.
         if (removedAny) {
            screenHandler.method_7623();
         }
      }

      return removedAny;
   }

   /**
    * Empty stacks are skipped before the delivery item checks, and invalid stacks are replaced
    * with the empty stack rather than shrunk.
    */
   private static boolean scrubInventory(class_1661 inventory, PlayerQuestProfile profile) {
      boolean removedAny = false;

      for (int slot = 0; slot < inventory.method_5439(); slot++) {
         class_1799 stack = inventory.method_5438(slot);
         if (!stack.method_7960() && QuestDeliveryItemData.isQuestDeliveryItem(stack) && !QuestDeliveryItemData.isValidForQuest(stack, profile)) {
            inventory.method_5447(slot, class_1799.field_8037);
            removedAny = true;
         }
      }

      return removedAny;
   }

   /**
    * When the insert reports failure, the stack is dropped at the player instead of being lost.
    */
   private static void giveStack(class_3222 player, class_1799 stack) {
      if (!player.method_31548().method_7394(stack)) {
         player.method_7328(stack, false);
      }
   }

   /**
    * A template id not found in the registry is shown as the raw template id.
    */
   private static String questName(QuestInstance quest) {
      QuestTemplate template = QuestTemplateRegistry.get(quest.templateId());
      return template == null ? quest.templateId() : template.displayName();
   }

   /**
    * Bandit camp quests are judged by the camp service alone; every other template decides through
    * QuestInstance.canComplete.
    */
   private static boolean canCompleteQuest(class_3222 player, QuestInstance quest) {
      if ("nearby_bandit_camp_destroy".equals(quest.templateId())) {
         return BanditCampQuestService.canComplete(quest);
      }
      return quest.canComplete(player);
   }

   /**
    * All three camp origin keys must be present, so a partial location is reported as no location.
    */
   private static boolean hasQuestLocation(QuestInstance quest) {
      return quest != null
         && quest.metadata().method_10545("camp_origin_x")
         && quest.metadata().method_10545("camp_origin_y")
         && quest.metadata().method_10545("camp_origin_z");
   }

   private static int questLocationX(QuestInstance quest) {
      return hasQuestLocation(quest) ? quest.metadata().method_10550("camp_origin_x") : 0;
   }

   private static int questLocationY(QuestInstance quest) {
      return hasQuestLocation(quest) ? quest.metadata().method_10550("camp_origin_y") : 0;
   }

   private static int questLocationZ(QuestInstance quest) {
      return hasQuestLocation(quest) ? quest.metadata().method_10550("camp_origin_z") : 0;
   }

   /**
    * Returns null, without logging, for a null NPC or profile. The checks run in order: lord
    * letter lock, active quest or NPC cooldown, template preview, completed offer. The stored
    * negotiation outcome is applied only to an offer that passes every check.
    */
   public static QuestInstance previewQuest(UUID playerUuid, ReputationTitle reputationTitle, AbstractKingdomNpcEntity npc, long worldTime, PlayerQuestProfile profile) {
      if (npc != null && profile != null) {
         // The check names only the lord letter template, but it blocks every offer from this NPC
         // while the lock is active.
         if (profile.isTemplateNpcOnCooldown(npc.method_5667(), "lord_letter_delivery", worldTime)) {
            QuestDebugLogBuffer.record(
               "quest_preview",
               "blocked:template_npc_cooldown",
               "npc=" + npc.method_5476().getString()
                  + ",npc_uuid=" + npc.method_5845()
                  + ",npc_role=" + npc.getNpcRole().name()
                  + ",npc_castle=" + npc.got$getCastle()
                  + ",template_id=lord_letter_delivery"
                  + ",world_time=" + worldTime
            );
            return null;
         }
         // findByNpc is called again for the log reason, so an active quest is reported in
         // preference to a cooldown when both apply.
         if (profile.findByNpc(npc.method_5667()) != null || profile.isNpcOnCooldown(npc.method_5667(), worldTime)) {
            QuestDebugLogBuffer.record(
               "quest_preview",
               "blocked:" + (profile.findByNpc(npc.method_5667()) != null ? "npc_already_has_active_quest" : "npc_on_cooldown"),
               "npc=" + npc.method_5476().getString()
                  + ",npc_uuid=" + npc.method_5845()
                  + ",npc_role=" + npc.getNpcRole().name()
                  + ",npc_castle=" + npc.got$getCastle()
                  + ",world_time=" + worldTime
            );
            return null;
         }

         // The cast assumes the NPC is in a server world, which holds for server-side entity
         // lookups.
         long offerCycle = QuestWorldState.get((class_3218)npc.method_37908()).getOfferCycle();
         QuestInstance previewQuest = QuestTemplateRegistry.previewForPlayer(playerUuid, npc, offerCycle, worldTime, reputationTitle);
         if (previewQuest != null && !profile.hasCompletedOffer(previewQuest.offerKey())) {
            QuestNegotiationOutcome outcome = profile.getNegotiationOutcome(previewQuest.offerKey());
            // Negotiation changes only the returned copy; the template preview itself is fresh on
            // each call.
            return outcome == null ? previewQuest : QuestNegotiationService.applyOutcome(previewQuest, outcome);
         } else {
            QuestDebugLogBuffer.record(
               "quest_preview",
               "blocked:" + (previewQuest == null ? "template_preview_null" : "offer_already_completed"),
               "npc=" + npc.method_5476().getString()
                  + ",npc_uuid=" + npc.method_5845()
                  + ",npc_role=" + npc.getNpcRole().name()
                  + ",npc_castle=" + npc.got$getCastle()
                  + ",offer_cycle=" + offerCycle
                  + ",world_time=" + worldTime
            );
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Integer division floors the tick to a window index. If offerWindowTicks returned 24000, world
    * time 50000 gives window 2, and the cooldown ends at window 5.
    */
   private static long completedQuestCooldownEndWindow(long worldTime) {
      return worldTime / QuestTemplateRegistry.offerWindowTicks() + NPC_COMPLETION_COOLDOWN_WINDOWS;
   }
}
