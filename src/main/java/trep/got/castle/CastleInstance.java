/*
 * Holds one placed castle and converts it to and from an NBT compound. Its layout and claim data
 * are fixed at construction, while owner, lord, members, subtypes and raid state can change.
 * Setters turn null strings into empty strings and a null raid state into PEACE, and the
 * collection adders skip null. toNbt writes still-null owner strings as empty. fromNbt rebuilds
 * the castle through the constructor and then the same setters and adders, filling defaults for a
 * missing banner position or claim radius.
 */
package trep.got.castle;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

/** One castle instance together with its ownership and raid state. */
public final class CastleInstance {
    private final String id; // Unique ID of this castle instance.
    private final String definitionId; // ID of the castle definition this instance was built from.
    private final CastleTier tier; // Size classification of the castle.
    private final class_2960 templateId; // Structure template used for this castle.
    private final class_2338 origin; // World origin of the castle structure.
    private final class_2338 bannerPos; // Position of the castle banner.
    private final int footprintChunks; // Footprint size in chunks.
    private final int claimRadiusChunks; // Claim radius in chunks.
    private final int areaRadiusBlocks; // Area radius in blocks.
    private final boolean naturalClaim; // Whether the castle claims its surroundings naturally.
    private final CastleTitle title; // Title attached to the castle.
    private final class_2960 lootTableId; // Loot table associated with the castle.
    private UUID ownerPlayerUuid; // Current owning player, if this castle has an assigned lord.
    private String ownerKingdomId; // Kingdom that currently owns or claims the castle.
    private String ownerReligionId; // Religion associated with the current owner.
    private String lordName; // Display/name string for the current lord.
    private final Set<UUID> memberUuids; // Players belonging to the castle.
    private final Set<CastleSubtype> subtypes; // Subtypes of this castle.
    private CastleRaidState raidState; // Current raid state.
    private long raidEndsAtTick; // World tick timestamp when an active raid should end.

    public CastleInstance(String id, String definitionId, CastleTier tier, class_2960 templateId, class_2338 origin,
            class_2338 bannerPos, int footprintChunks, int claimRadiusChunks, int areaRadiusBlocks, boolean naturalClaim,
            CastleTitle title, class_2960 lootTableId) {
        // Both sets are LinkedHashSet, so members and subtypes keep insertion order, which is the
        // order toNbt writes them in. A new castle starts in PEACE with raidEndsAtTick 0, and its
        // owner UUID, kingdom, religion and lord name all stay null until set.
        this.memberUuids = new LinkedHashSet<>();
        this.subtypes = new LinkedHashSet<>();
        this.raidState = CastleRaidState.PEACE;
        this.id = id;
        this.definitionId = definitionId;
        this.tier = tier;
        this.templateId = templateId;
        this.origin = origin.method_10062();
        this.bannerPos = bannerPos.method_10062();
        this.footprintChunks = footprintChunks;
        this.claimRadiusChunks = claimRadiusChunks;
        this.areaRadiusBlocks = areaRadiusBlocks;
        this.naturalClaim = naturalClaim;
        this.title = title;
        this.lootTableId = lootTableId;
    }

    public String getId() {
        return this.id;
    }

    public String getDefinitionId() {
        return this.definitionId;
    }

    public CastleTier getTier() {
        return this.tier;
    }

    public class_2960 getTemplateId() {
        return this.templateId;
    }

    public class_2338 getOrigin() {
        return this.origin;
    }

    public class_2338 getBannerPos() {
        return this.bannerPos;
    }

    public int getFootprintChunks() {
        return this.footprintChunks;
    }

    public int getClaimRadiusChunks() {
        return this.claimRadiusChunks;
    }

    public int getAreaRadiusBlocks() {
        return this.areaRadiusBlocks;
    }

    public boolean isNaturalClaim() {
        return this.naturalClaim;
    }

    public CastleTitle getTitle() {
        return this.title;
    }

    public class_2960 getLootTableId() {
        return this.lootTableId;
    }

    /**
     * Null when no owner player is assigned; toNbt then omits the owner_player_uuid key.
     */
    public UUID getOwnerPlayerUuid() {
        return this.ownerPlayerUuid;
    }

    public void setOwnerPlayerUuid(UUID ownerPlayerUuid) {
        this.ownerPlayerUuid = ownerPlayerUuid;
    }

    /**
     * Can return null on an instance where setOwnerKingdomId was never called, unlike getLordName,
     * which maps null to an empty string; after fromNbt it is never null.
     */
    public String getOwnerKingdomId() {
        return this.ownerKingdomId;
    }

    public void setOwnerKingdomId(String ownerKingdomId) {
        this.ownerKingdomId = ownerKingdomId == null ? "" : ownerKingdomId;
    }

    /**
     * Same rule as getOwnerKingdomId: null only before the first setter call.
     */
    public String getOwnerReligionId() {
        return this.ownerReligionId;
    }

    public void setOwnerReligionId(String ownerReligionId) {
        this.ownerReligionId = ownerReligionId == null ? "" : ownerReligionId;
    }

    public String getLordName() {
        return this.lordName == null ? "" : this.lordName;
    }

    public void setLordName(String lordName) {
        this.lordName = lordName == null ? "" : lordName;
    }

    /**
     * Returns an unmodifiable snapshot from Set.copyOf. Later adds or removes are not seen through
     * it, writes to it throw UnsupportedOperationException, and its iteration order is
     * unspecified, unlike the insertion-ordered internal set.
     */
    public Set<UUID> getMemberUuids() {
        return Set.copyOf(this.memberUuids);
    }

    /**
     * Null is ignored, and a UUID that is already present is not added twice.
     */
    public void addMember(UUID playerUuid) {
        if (playerUuid != null) {
            this.memberUuids.add(playerUuid);
        }
    }

    /**
     * Removing an absent or null UUID leaves the set unchanged.
     */
    public void removeMember(UUID playerUuid) {
        this.memberUuids.remove(playerUuid);
    }

    /**
     * Unlike getMemberUuids, this is a read-only live view: later addSubtype calls show through
     * it, in insertion order.
     */
    public Set<CastleSubtype> getSubtypes() {
        return Collections.unmodifiableSet(this.subtypes);
    }

    /**
     * Null returns false without querying the set.
     */
    public boolean hasSubtype(CastleSubtype subtype) {
        return subtype != null && this.subtypes.contains(subtype);
    }

    public void addSubtype(CastleSubtype subtype) {
        if (subtype != null) {
            this.subtypes.add(subtype);
        }
    }

    public CastleRaidState getRaidState() {
        return this.raidState;
    }

    /**
     * Null becomes PEACE, so raidState is never null. raidEndsAtTick is not touched here; callers
     * set it separately.
     */
    public void setRaidState(CastleRaidState raidState) {
        this.raidState = raidState == null ? CastleRaidState.PEACE : raidState;
    }

    public long getRaidEndsAtTick() {
        return this.raidEndsAtTick;
    }

    public void setRaidEndsAtTick(long raidEndsAtTick) {
        this.raidEndsAtTick = raidEndsAtTick;
    }

    /**
     * Writes every field; owner_player_uuid is left out only when the owner is null, and null
     * strings are written as empty strings. Positions are stored as method_10063 longs, the title
     * as a nested compound, members as UUID strings and subtypes by getId(), each list in
     * insertion order. raid_state is written with the enum name().
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", this.id);
        nbt.method_10582("definition_id", this.definitionId);
        nbt.method_10582("tier", this.tier.getId());
        nbt.method_10582("template_id", this.templateId.toString());
        nbt.method_10544("origin", this.origin.method_10063());
        nbt.method_10544("banner_pos", this.bannerPos.method_10063());
        nbt.method_10569("footprint_chunks", this.footprintChunks);
        nbt.method_10569("claim_radius_chunks", this.claimRadiusChunks);
        nbt.method_10569("area_radius_blocks", this.areaRadiusBlocks);
        nbt.method_10556("natural_claim", this.naturalClaim);
        nbt.method_10566("title", this.title.toNbt());
        nbt.method_10582("loot_table_id", this.lootTableId.toString());
        if (this.ownerPlayerUuid != null) {
            nbt.method_25927("owner_player_uuid", this.ownerPlayerUuid);
        }
        nbt.method_10582("owner_kingdom_id", this.ownerKingdomId == null ? "" : this.ownerKingdomId);
        nbt.method_10582("owner_religion_id", this.ownerReligionId == null ? "" : this.ownerReligionId);
        nbt.method_10582("lord_name", this.lordName == null ? "" : this.lordName);
        class_2499 members = new class_2499();
        for (UUID memberUuid : this.memberUuids) {
            members.add(class_2519.method_23256(memberUuid.toString()));
        }
        nbt.method_10566("member_uuids", members);
        class_2499 subtypes = new class_2499();
        for (CastleSubtype subtype : this.subtypes) {
            subtypes.add(class_2519.method_23256(subtype.getId()));
        }
        nbt.method_10566("subtypes", subtypes);
        nbt.method_10582("raid_state", this.raidState.name());
        nbt.method_10544("raid_ends_at_tick", this.raidEndsAtTick);
        return nbt;
    }

    /**
     * A compound without banner_pos uses origin as the banner position, and one without
     * claim_radius_chunks gets a radius of 4. For example, an entry with only an origin and no
     * radius loads with bannerPos equal to origin and claimRadiusChunks 4. UUID.fromString throws
     * IllegalArgumentException on a malformed member entry, while subtype ids that
     * CastleSubtype.byId cannot resolve are skipped.
     */
    public static CastleInstance fromNbt(class_2487 nbt) {
        CastleInstance instance = new CastleInstance(
                nbt.method_10558("id"),
                nbt.method_10558("definition_id"),
                CastleTier.byId(nbt.method_10558("tier")),
                class_2960.method_60654(nbt.method_10558("template_id")),
                class_2338.method_10092(nbt.method_10537("origin")),
                nbt.method_10545("banner_pos") ? class_2338.method_10092(nbt.method_10537("banner_pos")) : class_2338.method_10092(nbt.method_10537("origin")),
                nbt.method_10550("footprint_chunks"),
                nbt.method_10545("claim_radius_chunks") ? nbt.method_10550("claim_radius_chunks") : 4,
                nbt.method_10550("area_radius_blocks"),
                nbt.method_10577("natural_claim"),
                CastleTitle.fromNbt(nbt.method_10562("title")),
                class_2960.method_60654(nbt.method_10558("loot_table_id"))
        );
        // Restored only when present, so a castle saved without an owner loads with a null owner
        // UUID.
        if (nbt.method_25928("owner_player_uuid")) {
            instance.setOwnerPlayerUuid(nbt.method_25926("owner_player_uuid"));
        }
        instance.setOwnerKingdomId(nbt.method_10558("owner_kingdom_id"));
        instance.setOwnerReligionId(nbt.method_10558("owner_religion_id"));
        instance.setLordName(nbt.method_10558("lord_name"));
        class_2499 members = nbt.method_10554("member_uuids", 8);
        for (int i = 0; i < members.size(); i++) {
            instance.addMember(UUID.fromString(members.method_10608(i)));
        }
        class_2499 subtypes = nbt.method_10554("subtypes", 8);
        for (int i = 0; i < subtypes.size(); i++) {
            CastleSubtype subtype = CastleSubtype.byId(subtypes.method_10608(i));
            if (subtype != null) {
                instance.addSubtype(subtype);
            }
        }
        // Whatever byId returns goes through setRaidState, so a null result becomes PEACE.
        instance.setRaidState(CastleRaidState.byId(nbt.method_10558("raid_state")));
        instance.setRaidEndsAtTick(nbt.method_10537("raid_ends_at_tick"));
        return instance;
    }
}
