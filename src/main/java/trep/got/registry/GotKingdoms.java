/*
 * Defines the ten kingdom singletons and the lookups over them. Kingdoms can be found by
 * identifier, through a map built from each kingdom's getId, or by biome path, through ordered
 * substring checks. WESTEROSI_KINGDOMS and ALL_KINGDOMS differ only in that the first omits
 * THE_NIGHTS_WATCH. Every collection here is unmodifiable and is built once during class
 * initialization.
 */
package trep.got.registry;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_2960;

import trep.got.kingdom.Kingdom;
import trep.got.kingdom.westeros.CrownlandsKingdom;
import trep.got.kingdom.westeros.DorneKingdom;
import trep.got.kingdom.westeros.IronIslandsKingdom;
import trep.got.kingdom.westeros.NightsWatchKingdom;
import trep.got.kingdom.westeros.NorthKingdom;
import trep.got.kingdom.westeros.ReachKingdom;
import trep.got.kingdom.westeros.RiverlandsKingdom;
import trep.got.kingdom.westeros.StormlandsKingdom;
import trep.got.kingdom.westeros.ValeKingdom;
import trep.got.kingdom.westeros.WesterlandsKingdom;

public final class GotKingdoms {
    public static final Kingdom THE_NORTH = new NorthKingdom();
    public static final Kingdom THE_NIGHTS_WATCH = new NightsWatchKingdom();
    public static final Kingdom THE_VALE = new ValeKingdom();
    public static final Kingdom THE_RIVERLANDS = new RiverlandsKingdom();
    public static final Kingdom THE_WESTERLANDS = new WesterlandsKingdom();
    public static final Kingdom THE_IRON_ISLANDS = new IronIslandsKingdom();
    public static final Kingdom THE_REACH = new ReachKingdom();
    public static final Kingdom THE_STORMLANDS = new StormlandsKingdom();
    public static final Kingdom DORNE = new DorneKingdom();
    public static final Kingdom THE_CROWNLANDS = new CrownlandsKingdom();

    /**
     * This list has nine entries and leaves out THE_NIGHTS_WATCH, so code iterating it never sees
     * that kingdom, while getAll includes it.
     */
    public static final List<Kingdom> WESTEROSI_KINGDOMS = List.of(
            THE_NORTH,
            THE_VALE,
            THE_RIVERLANDS,
            THE_WESTERLANDS,
            THE_IRON_ISLANDS,
            THE_REACH,
            THE_STORMLANDS,
            DORNE,
            THE_CROWNLANDS
    );

    private static final List<Kingdom> ALL_KINGDOMS = List.of(
            THE_NORTH,
            THE_NIGHTS_WATCH,
            THE_VALE,
            THE_RIVERLANDS,
            THE_WESTERLANDS,
            THE_IRON_ISLANDS,
            THE_REACH,
            THE_STORMLANDS,
            DORNE,
            THE_CROWNLANDS
    );

    /**
     * toUnmodifiableMap throws during class initialization if two kingdoms report the same id or
     * an id is null, so each getId must return a unique, non-null value.
     */
    private static final Map<class_2960, Kingdom> BY_ID = ALL_KINGDOMS.stream()
            .collect(Collectors.toUnmodifiableMap(Kingdom::getId, kingdom -> kingdom));

    private GotKingdoms() {
    }

    /**
     * Calling this forces class initialization, which creates the kingdoms and builds BY_ID; the
     * body itself does nothing.
     */
    public static void initialize() {
    }

    public static Kingdom get(class_2960 id) {
        // Returns null when no kingdom has the given id.
        return BY_ID.get(id);
    }

    public static List<Kingdom> getAll() {
        return ALL_KINGDOMS;
    }

    public static Kingdom byBiomePath(String biomePath) {
        if (biomePath == null || biomePath.isBlank()) {
            return null;
        }
        // The checks run top to bottom and the first match wins, so a path naming two regions
        // resolves to the earlier one. For example, "north_vale" yields THE_NORTH because "north"
        // is tested before "vale", and "winter_reach" also yields THE_NORTH.
        if (biomePath.contains("north") || biomePath.contains("winter")) {
            return THE_NORTH;
        }
        if (biomePath.contains("gift") || biomePath.contains("nights_watch")) {
            return THE_NIGHTS_WATCH;
        }
        if (biomePath.contains("vale")) {
            return THE_VALE;
        }
        if (biomePath.contains("riverlands")) {
            return THE_RIVERLANDS;
        }
        if (biomePath.contains("westerlands")) {
            return THE_WESTERLANDS;
        }
        if (biomePath.contains("iron_islands") || biomePath.contains("pyke")) {
            return THE_IRON_ISLANDS;
        }
        if (biomePath.contains("reach")) {
            return THE_REACH;
        }
        if (biomePath.contains("stormlands")) {
            return THE_STORMLANDS;
        }
        if (biomePath.contains("dorne")) {
            return DORNE;
        }
        if (biomePath.contains("crownlands") || biomePath.contains("dragonstone") || biomePath.contains("kings_landing")) {
            return THE_CROWNLANDS;
        }
        // A path matching none of the substrings maps to no kingdom, the same result as null or
        // blank input.
        return null;
    }
}
