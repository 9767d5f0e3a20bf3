/*
 * Loads one help entry per skill type from classpath JSON and serves lookups by type afterwards.
 * initialize walks every SkillAttributeType, checks that the file's id names that same type,
 * copies the help array's strings into a list in file order and swaps the finished map into byType
 * in one assignment; get only reads that map. Until initialize runs, and for any skill whose file
 * was missing, get returns null.
 */
package trep.got.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import trep.got.GotMod;
import trep.got.skill.SkillAttributeHelpData;
import trep.got.skill.SkillAttributeType;

/**
 * Holds help text per skill, read once from data/agob/skills/<id>.json on the classpath.
 */
public final class GotSkillAttributes {
    /**
     * Starts as an empty map, so lookups before initialize return null instead of failing.
     */
    private static Map<SkillAttributeType, SkillAttributeHelpData> byType = Map.of();

    private GotSkillAttributes() {
    }

    /**
     * A missing file only warns and leaves that skill without help; a malformed one throws.
     */
    public static void initialize() {
        EnumMap<SkillAttributeType, SkillAttributeHelpData> loaded = new EnumMap<>(SkillAttributeType.class);
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            String path = "data/agob/skills/" + type.getId() + ".json";
            try (InputStream stream = GotSkillAttributes.class.getClassLoader().getResourceAsStream(path)) {
                if (stream == null) {
                    GotMod.LOGGER.warn("Missing skill help resource {}", path);
                    continue;
                }
                JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
                // byId gives null for an unknown id, which never equals type, so an unknown id and
                // another skill's id both end up here.
                if (SkillAttributeType.byId(root.get("id").getAsString()) != type) {
                    throw new IllegalStateException("Skill help id mismatch in " + path);
                }
                JsonArray help = root.getAsJsonArray("help");
                List<String> lines = new ArrayList<>();
                for (int index = 0; index < help.size(); index++) {
                    lines.add(help.get(index).getAsString());
                }
                loaded.put(type, new SkillAttributeHelpData(type, lines));
            } catch (IOException exception) {
                // Read failures are wrapped unchecked, so initialize declares no exception.
                throw new IllegalStateException("Failed to read skill help resource " + path, exception);
            }
        }
        // The map is published only after every skill has loaded, so a throw part-way leaves the
        // previous map in place.
        byType = Map.copyOf(loaded);
        GotMod.LOGGER.info("Loaded {} skill help entries", byType.size());
    }

    public static SkillAttributeHelpData get(SkillAttributeType type) {
        return byType.get(type);
    }
}
