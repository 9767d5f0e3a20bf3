/*
 * Holds one player's skill data: a SkillAttributeState for each SkillAttributeType, the ids of
 * blacksmith recipes already crafted, and a bounded map from NPC UUIDs to the world time at which
 * each charisma cooldown ends. The constructor fills every type in SkillAttributeType.ALL, so get
 * never returns null for a listed type. copy and copyFrom duplicate each attribute state instead
 * of sharing it. toNbt and fromNbt round-trip all three parts, and any type absent from the NBT
 * keeps a zero state.
 */
package trep.got.skill;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

public final class PlayerSkillProfile {

    private static final String BLACKSMITH_RECIPES_KEY = "crafted_blacksmith_recipes";
    private static final String CHARISMA_INTERACTION_COOLDOWNS_KEY = "charisma_interaction_cooldowns";
    /**
     * Caps the cooldown map. When the cap is exceeded, the entry inserted first is dropped.
     */
    private static final int MAX_CHARISMA_COOLDOWNS = 256;

    private final EnumMap<SkillAttributeType, SkillAttributeState> attributes =
            new EnumMap<>(SkillAttributeType.class);
    private final Set<String> craftedBlacksmithRecipes = new LinkedHashSet<>();
    /**
     * Insertion order decides which entry is oldest. Putting a key that is already present does
     * not move it, so a refreshed NPC keeps its original position.
     */
    private final LinkedHashMap<UUID, Long> charismaInteractionCooldowns = new LinkedHashMap<>();

    public PlayerSkillProfile() {
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            attributes.put(type, new SkillAttributeState());
        }
    }

    public SkillAttributeState get(SkillAttributeType type) {
        return attributes.get(type);
    }

    /**
     * Only the map is copied. The state objects are shared, so changing a returned value changes
     * this profile.
     */
    public Map<SkillAttributeType, SkillAttributeState> asMap() {
        return Map.copyOf(attributes);
    }

    /**
     * Attribute states are copied one by one. The recipe strings, UUIDs and Longs are immutable,
     * so copying them shallowly is enough.
     */
    public PlayerSkillProfile copy() {
        PlayerSkillProfile copy = new PlayerSkillProfile();
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            copy.attributes.put(type, get(type).copy());
        }
        copy.craftedBlacksmithRecipes.addAll(craftedBlacksmithRecipes);
        copy.charismaInteractionCooldowns.putAll(charismaInteractionCooldowns);
        return copy;
    }

    public void copyFrom(PlayerSkillProfile other) {
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            attributes.put(type, other.get(type).copy());
        }
        craftedBlacksmithRecipes.clear();
        craftedBlacksmithRecipes.addAll(other.craftedBlacksmithRecipes);
        charismaInteractionCooldowns.clear();
        charismaInteractionCooldowns.putAll(other.charismaInteractionCooldowns);
    }

    /**
     * Any type missing from startingPoints starts with 0 points, and setPoints bounds every value.
     * The recipe set and the cooldown map are also emptied, which fully resets the profile.
     */
    public void applyStartingPoints(Map<SkillAttributeType, Integer> startingPoints) {
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            SkillAttributeState state = get(type);
            state.setPoints(startingPoints.getOrDefault(type, 0));
            state.setLevel(0);
            state.setExperience(0);
        }
        craftedBlacksmithRecipes.clear();
        charismaInteractionCooldowns.clear();
    }

    /**
     * Returns true only the first time a given id is recorded, because it stores the id's toString
     * form in a set.
     */
    public boolean markBlacksmithRecipeCrafted(class_2960 recipeId) {
        if (recipeId == null) {
            return false;
        }

        return craftedBlacksmithRecipes.add(recipeId.toString());
    }

    public boolean canTriggerCharismaInteraction(UUID npcUuid, long worldTime) {
        if (npcUuid == null) {
            return false;
        }

        Long cooldownEnd = charismaInteractionCooldowns.get(npcUuid);
        // The cooldown ends exactly at its end tick. With a worldTime of 1000 and 200 cooldown
        // ticks the end is 1200, so this returns false at 1199 and true at 1200.
        return cooldownEnd == null || cooldownEnd <= worldTime;
    }

    public void setCharismaInteractionCooldown(UUID npcUuid, long worldTime, long cooldownTicks) {
        if (npcUuid == null) {
            return;
        }

        // A negative cooldown is treated as 0, so the NPC can be used again at worldTime itself.
        charismaInteractionCooldowns.put(npcUuid, worldTime + Math.max(0L, cooldownTicks));
        // Drop the oldest entries once the limit is exceeded.
        while (charismaInteractionCooldowns.size() > MAX_CHARISMA_COOLDOWNS) {
            // firstEntry follows insertion order. Adding a 257th NPC removes the one that was
            // inserted first.
            charismaInteractionCooldowns.remove(charismaInteractionCooldowns.firstEntry().getKey());
        }
    }

    public class_2487 toNbt() {
        class_2487 root = new class_2487();
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            root.method_10566(type.getId(), get(type).toNbt());
        }
        class_2499 craftedRecipes = new class_2499();
        for (String recipeId : craftedBlacksmithRecipes) {
            craftedRecipes.add(class_2519.method_23256(recipeId));
        }
        root.method_10566(BLACKSMITH_RECIPES_KEY, craftedRecipes);

        class_2499 charismaCooldowns = new class_2499();
        for (Map.Entry<UUID, Long> entry : charismaInteractionCooldowns.entrySet()) {
            class_2487 cooldown = new class_2487();
            cooldown.method_25927("npc_uuid", entry.getKey());
            cooldown.method_10544("cooldown_end", entry.getValue());
            charismaCooldowns.add(cooldown);
        }
        root.method_10566(CHARISMA_INTERACTION_COOLDOWNS_KEY, charismaCooldowns);
        return root;
    }

    public static PlayerSkillProfile fromNbt(class_2487 root) {
        PlayerSkillProfile profile = new PlayerSkillProfile();
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            // A type missing from the NBT keeps the zero state the constructor created.
            if (root.method_10545(type.getId())) {
                profile.attributes.put(type, SkillAttributeState.fromNbt(root.method_10562(type.getId())));
            }
        }

        // 8 = string elements
        class_2499 craftedRecipes = root.method_10554(BLACKSMITH_RECIPES_KEY, 8);
        for (int index = 0; index < craftedRecipes.size(); index++) {
            String recipeId = craftedRecipes.method_10608(index);
            // Blank recipe ids are skipped, so they never take a place in the set.
            if (!recipeId.isBlank()) {
                profile.craftedBlacksmithRecipes.add(recipeId);
            }
        }

        // 10 = compound elements
        class_2499 charismaCooldowns = root.method_10554(CHARISMA_INTERACTION_COOLDOWNS_KEY, 10);
        for (int index = 0; index < charismaCooldowns.size(); index++) {
            class_2487 cooldown = charismaCooldowns.method_10602(index);
            // An entry without npc_uuid is dropped. The size cap is applied only in
            // setCharismaInteractionCooldown, so loaded entries are kept as they were saved.
            if (cooldown.method_25928("npc_uuid")) {
                profile.charismaInteractionCooldowns.put(
                        cooldown.method_25926("npc_uuid"),
                        cooldown.method_10537("cooldown_end")
                );
            }
        }
        return profile;
    }
}
