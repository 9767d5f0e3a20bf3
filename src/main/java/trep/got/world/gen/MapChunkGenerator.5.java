package trep.got.world.gen;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3499;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;

import trep.got.GotMod;
import trep.got.castle.CastleWorldState;
import trep.got.registry.GotCastles;

public class MapChunkGenerator extends class_2794 {
	private static final class_2680 AIR = class_2246.field_10124.method_9564();
	private static final class_2680 STONE = class_2246.field_10340.method_9564();
	private static final class_2680 DIRT = class_2246.field_10566.method_9564();
	private static final class_2680 COARSE_DIRT = class_2246.field_10253.method_9564();
	private static final class_2680 GRASS = class_2246.field_10219.method_9564();
	private static final class_2680 PODZOL = class_2246.field_10520.method_9564();
	private static final class_2680 SNOW = class_2246.field_10491.method_9564();
	private static final class_2680 PACKED_ICE = class_2246.field_10225.method_9564();
	private static final class_2680 ANDESITE = class_2246.field_10115.method_9564();
	private static final class_2680 COBBLESTONE = class_2246.field_10445.method_9564();
	private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(48879L));
	private static final class_3541 DECORATION_NOISE = new class_3541(class_5819.method_43049(20970L));
	private static volatile boolean customNaturalTemplatesValidated = false;
	private static final List<String> CUSTOM_SNOWY_ROCK_STRUCTURES = List.of(
			"new/snowy_rock_1",
			"new/snowy_rock_2",
			"new/snowy_rock_3"
	);
	private static final List<String> CUSTOM_SNOWY_SPRUCE_STRUCTURES = List.of(
			"new/snowy_spruce_tree_1",
			"new/snowy_spruce_tree_2"
	);
	private static final List<String> CUSTOM_NATURE_PACK_STRUCTURES = IntStream.rangeClosed(1, 44)
			.mapToObj(index -> "new/nature_pack/nature_pack_" + index)
			.toList();
	private static final List<String> CUSTOM_WILD_STRUCTURES = List.of(
			"wild/wild_barn",
			"wild/wild_camp",
			"wild/wild_tower_1",
			"wild/wild_tower_2"
	);

	private record SurfacePlacement(int floorY, int topY, class_2680 surfaceState, class_2680 foundationState) {
	}

	private record SurfaceSampleStats(int averageY, int minY, int maxY, int samples, List<Integer> heights) {
	}

	private class_2338 alignNaturalStructureOrigin(class_1923 chunkPos, int worldX, int worldZ, int floorY, class_3341 localBounds, int blendRadius, String structureType) {
		// The origin is limited so that the rotated bounds, offset from it, stay blendRadius
		// blocks inside the chunk on every side.
		int minOriginX = chunkPos.method_8326() + blendRadius - localBounds.method_35415();
		int maxOriginX = chunkPos.method_8327() - blendRadius - localBounds.method_35418();
		int minOriginZ = chunkPos.method_8328() + blendRadius - localBounds.method_35417();
		int maxOriginZ = chunkPos.method_8329() - blendRadius - localBounds.method_35420();
		// If the structure plus the blend margin is wider than the chunk, the fallback origin is
		// the chunk's minimum corner; the caller's fit check is expected to reject it.
		if (maxOriginX < minOriginX || maxOriginZ < minOriginZ) {
			return new class_2338(chunkPos.method_8326(), floorY, chunkPos.method_8328());
		}

		class_2382 boundsSize = new class_2382(
				localBounds.method_35418() - localBounds.method_35415() + 1,
				localBounds.method_35419() - localBounds.method_35416() + 1,
				localBounds.method_35420() - localBounds.method_35417() + 1
		);
		int boundsCenterX = Math.round((localBounds.method_35415() + localBounds.method_35418()) / 2.0F);
		int boundsCenterZ = Math.round((localBounds.method_35417() + localBounds.method_35420()) / 2.0F);
		int jitterRadius = customNaturalStructureJitterRadius(structureType, boundsSize);
		int jitterX = naturalStructureJitter(worldX, worldZ, structureType, true, jitterRadius);
		int jitterZ = naturalStructureJitter(worldX, worldZ, structureType, false, jitterRadius);
		// The jittered point is shifted by the bounds centre so the structure is centred on it,
		// then clamped into the allowed origin range.
		int x = class_3532.method_15340(worldX + jitterX - boundsCenterX, minOriginX, maxOriginX);
		int z = class_3532.method_15340(worldZ + jitterZ - boundsCenterZ, minOriginZ, maxOriginZ);
		return new class_2338(x, floorY, z);
	}

	private boolean canPlaceNaturalStructure(class_1923 chunkPos, class_2338 origin, class_2382 size, int blendRadius) {
		int minX = chunkPos.method_8326() + blendRadius;
		int maxX = chunkPos.method_8327() - blendRadius;
		int minZ = chunkPos.method_8328() + blendRadius;
		int maxZ = chunkPos.method_8329() - blendRadius;
		int structureMaxX = origin.method_10263() + size.method_10263() - 1;
		int structureMaxZ = origin.method_10260() + size.method_10260() - 1;
		return origin.method_10263() >= minX
				&& origin.method_10260() >= minZ
				&& structureMaxX <= maxX
				&& structureMaxZ <= maxZ;
	}

	private boolean canPlaceNaturalStructure(class_1923 chunkPos, class_3341 bounds, int blendRadius) {
		int minX = chunkPos.method_8326() + blendRadius;
		int maxX = chunkPos.method_8327() - blendRadius;
		int minZ = chunkPos.method_8328() + blendRadius;
		int maxZ = chunkPos.method_8329() - blendRadius;
		return bounds.method_35415() >= minX
				&& bounds.method_35418() <= maxX
				&& bounds.method_35417() >= minZ
				&& bounds.method_35420() <= maxZ;
	}

	private class_3341 calculateNaturalStructureBounds(class_3499 template, class_2338 origin, class_2470 rotation) {
		return template.method_27267(origin, rotation, class_2338.field_10980, class_2415.field_11302);
	}

	private class_3341 calculateLocalNaturalStructureBounds(class_3499 template, class_2470 rotation) {
		return calculateNaturalStructureBounds(template, class_2338.field_10980, rotation);
	}

	private class_3341 offsetNaturalStructureBounds(class_3341 localBounds, class_2338 origin) {
		return new class_3341(
				localBounds.method_35415() + origin.method_10263(),
				localBounds.method_35416() + origin.method_10264(),
				localBounds.method_35417() + origin.method_10260(),
				localBounds.method_35418() + origin.method_10263(),
				localBounds.method_35419() + origin.method_10264(),
				localBounds.method_35420() + origin.method_10260()
		);
	}

	private String describeBlockBox(class_3341 bounds) {
		return bounds.method_35415() + "," + bounds.method_35416() + "," + bounds.method_35417()
				+ " -> " + bounds.method_35418() + "," + bounds.method_35419() + "," + bounds.method_35420();
	}

	private String summarizeExceptionMessage(RuntimeException exception) {
		String message = exception.getMessage();
		if (message == null || message.isBlank()) {
		return "no message";
	}
	// Long messages are cut to 160 characters to keep log lines short.
	return message.length() > 160 ? message.substring(0, 160) : message;
}

// One anchor chunk per 24x24-chunk region, picked by noise and kept 3 chunks away from the region's low edges.
private boolean isWildStructureAnchorChunk(class_1923 chunkPos) {
	int regionX = Math.floorDiv(chunkPos.field_9181, 24);
	int regionZ = Math.floorDiv(chunkPos.field_9180, 24);
	int localX = Math.floorMod(chunkPos.field_9181, 24);
	int localZ = Math.floorMod(chunkPos.field_9180, 24);
	// The target chunk is taken from 18 of the 24 positions, offset by 3, so local coordinates 3
	// through 20 are possible; min(span - 1, ...) keeps a noise value of exactly 1.0 in range.
	int span = Math.max(1, 24 - 6);
	double targetNoiseX = normalizedSample(DECORATION_NOISE, regionX * 37 + 211, regionZ * 37 - 79, 1.0D);
	double targetNoiseZ = normalizedSample(DETAIL_NOISE, regionX * 37 - 113, regionZ * 37 + 167, 1.0D);
	int targetX = 3 + Math.min(span - 1, (int) Math.floor(targetNoiseX * span));
	int targetZ = 3 + Math.min(span - 1, (int) Math.floor(targetNoiseZ * span));
	return localX == targetX && localZ == targetZ;
}

private int wildStructureLocalOffset(class_1923 chunkPos, boolean xAxis) {
	double noise = normalizedSample(
			xAxis ? DETAIL_NOISE : DECORATION_NOISE,
			chunkPos.field_9181 * 29 + (xAxis ? 197 : -151),
			chunkPos.field_9180 * 29 + (xAxis ? -83 : 223),
			1.0D
	);
	// Offsets range from 2 to 13 inclusive.
	return 2 + Math.min(11, (int) Math.floor(noise * 12.0D));
}

private boolean isWildStructureSurface(class_2680 state) {
	return state == GRASS
			|| state == DIRT
			|| state == COARSE_DIRT
			|| state == PODZOL
			|| state == STONE
			|| state == COBBLESTONE
			|| state == ANDESITE;
}

private int naturalStructureJitter(int worldX, int worldZ, String structureType, boolean xAxis, int radius) {
		if (radius <= 0) {
			return 0;
		}

		int xOffset = xAxis ? 0xAD : -0x5B;
		int zOffset = xAxis ? -0x2F : 0x83;
		double noise = normalizedSample(DECORATION_NOISE, worldX + xOffset + structureType.hashCode(), worldZ + zOffset - structureType.hashCode(), 11.0D);
		// Noise in 0..1 maps to -radius..radius; for radius 3, noise 0.5 gives 0 and noise 0.9
		// gives round(2.4) = 2.
		return class_3532.method_15340(Math.round((float)((noise - 0.5D) * radius * 2.0D)), -radius, radius);
	}

	private int customNaturalStructureJitterRadius(String structureType, class_2382 size) {
		int maxSize = Math.max(size.method_10263(), size.method_10260());
		if ("oak_tree".equals(structureType)) {
			// Larger templates get less jitter. For an oak tree of size 7, 7 - 3 = 4 gives a
			// radius of 4; for size 12 the radius clamps to the minimum of 2.
			return Math.max(2, Math.min(4, 7 - maxSize / 2));
		}
		if ("nature_pack".equals(structureType)) {
			return Math.max(1, Math.min(3, 6 - maxSize / 2));
		}
		if ("snowy_spruce_tree".equals(structureType)) {
			return Math.max(1, Math.min(3, 6 - maxSize / 2));
		}
		if ("wild_structure".equals(structureType)) {
			return Math.max(2, Math.min(5, 8 - maxSize / 2));
		}
		return Math.max(1, Math.min(2, 5 - maxSize / 2));
	}

	private class_2470 randomNaturalStructureRotation(int worldX, int worldZ, String structureType) {
		int hash = structureType.hashCode();
		double noise = normalizedSample(DETAIL_NOISE, worldX + hash * 3, worldZ - hash * 5, 9.0D);
		// Noise is split into four equal bands, one per rotation; the clamp keeps a sample of
		// exactly 1.0 at index 3.
		int index = class_3532.method_15340((int) Math.floor(noise * 4.0D), 0, 3);
		class_2470 rotation;
		switch (index) {
			case 1 -> rotation = class_2470.field_11463;
			case 2 -> rotation = class_2470.field_11464;
			case 3 -> rotation = class_2470.field_11465;
			default -> rotation = class_2470.field_11467;
		}
		return rotation;
	}

	private class_2382 rotateNaturalStructureSize(class_2382 size, class_2470 rotation) {
		class_2382 rotatedSize;
		switch (rotation) {
			// A quarter turn either way swaps the x and z extents; the other rotations keep the
			// size.
			case field_11463, field_11465 -> rotatedSize = new class_2382(size.method_10260(), size.method_10264(), size.method_10263());
			default -> rotatedSize = size;
		}
		return rotatedSize;
	}

	/**
	 * Double-checked locking on the volatile flag: the templates are checked once per process, and
	 * missing ones are only logged.
	 */
	private void validateCustomNaturalStructureTemplates(class_3233 region) {
		if (customNaturalTemplatesValidated) {
			return;
		}

		synchronized (MapChunkGenerator.class) {
			if (customNaturalTemplatesValidated) {
				return;
			}

			validateCustomNaturalStructureTemplates(region, CUSTOM_OAK_TREE_STRUCTURES, "oak_tree");
			validateCustomNaturalStructureTemplates(region, CUSTOM_SNOWY_SPRUCE_STRUCTURES, "snowy_spruce_tree");
			validateCustomNaturalStructureTemplates(region, CUSTOM_SNOWY_ROCK_STRUCTURES, "snowy_rock");
			validateCustomNaturalStructureTemplates(region, CUSTOM_NATURE_PACK_STRUCTURES, "nature_pack");
			validateCustomNaturalStructureTemplates(region, CUSTOM_WILD_STRUCTURES, "wild_structure");
			customNaturalTemplatesValidated = true;
		}
	}

	private boolean isReservedWildStructureArea(class_3233 region, class_3341 bounds) {
		CastleWorldState state = CastleWorldState.get(region.method_8410());

		// Chunks within two of the bounds are tested at their centre, at y 63, for an existing
		// castle claim.
		int minChunkX = (bounds.method_35415() >> 4) - 2;
		int maxChunkX = (bounds.method_35418() >> 4) + 2;
		int minChunkZ = (bounds.method_35417() >> 4) - 2;
		int maxChunkZ = (bounds.method_35420() >> 4) + 2;
		for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
			for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
				class_2338 testPos = new class_2338((chunkX << 4) + 8, 63, (chunkZ << 4) + 8);
				if (state.findClaimAt(testPos) != null) {
					return true;
				}
			}
		}

		// Overlay castle anchors get a wider margin of the claim radius plus two chunks past that
		// search area.
		int overlayBuffer = GotCastles.getClaimRadiusChunks() + 2;
		for (class_2338 anchor : GotCastles.getOverlayCastleAnchors()) {
			int anchorChunkX = anchor.method_10263() >> 4;
			int anchorChunkZ = anchor.method_10260() >> 4;
			if (anchorChunkX >= minChunkX - overlayBuffer
					&& anchorChunkX <= maxChunkX + overlayBuffer
					&& anchorChunkZ >= minChunkZ - overlayBuffer
					&& anchorChunkZ <= maxChunkZ + overlayBuffer) {
				return true;
			}
		}

		return false;
	}

	private void validateCustomNaturalStructureTemplates(class_3233 region, List<String> structures, String structureType) {
		for (String structurePath : structures) {
			if (region.method_8410().method_14183().method_15094(class_2960.method_60655("agob", structurePath)).isEmpty()) {
				GotMod.LOGGER.warn("Missing configured custom natural structure template type={} path={}", structureType, structurePath);
			}
		}
	}

	private SurfaceSampleStats sampleNaturalStructureSurface(class_3233 region, class_2338 origin, class_2382 size) {
		int totalY = 0;
		int samples = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		List<Integer> heights = new ArrayList<>();
		// Sampling steps by a third of each extent, with a step of at least 1, so a footprint
		// usually gives three or four samples per axis.
		for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x += Math.max(1, size.method_10263() / 3)) {
			for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z += Math.max(1, size.method_10260() / 3)) {
				int y = resolveCustomFoliageSurface(region, x, z)
						.map(SurfacePlacement::floorY)
						.orElse(region.method_8624(class_2902.class_2903.field_13203, x, z) - 1);
				totalY += y;
				samples++;
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				heights.add(y);
			}
		}
		// With no samples, the stats fall back to the origin y and report zero samples, which the
		// footprint check rejects.
		if (samples == 0) {
			return new SurfaceSampleStats(origin.method_10264(), origin.method_10264(), origin.method_10264(), 0, List.of());
		}
		// A rounded mean is clamped into the sampled range so it is always a real height between
		// minY and maxY.
		int averageY = class_3532.method_15340(Math.round((float) totalY / samples), minY, maxY);
		return new SurfaceSampleStats(averageY, minY, maxY, samples, List.copyOf(heights));
	}

	private SurfaceSampleStats sampleNaturalStructureSurface(class_3233 region, class_3341 bounds) {
		int totalY = 0;
		int samples = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		List<Integer> heights = new ArrayList<>();
		int width = bounds.method_35418() - bounds.method_35415() + 1;
		int depth = bounds.method_35420() - bounds.method_35417() + 1;
		for (int x = bounds.method_35415(); x <= bounds.method_35418(); x += Math.max(1, width / 3)) {
			for (int z = bounds.method_35417(); z <= bounds.method_35420(); z += Math.max(1, depth / 3)) {
				int y = resolveCustomFoliageSurface(region, x, z)
						.map(SurfacePlacement::floorY)
						.orElse(region.method_8624(class_2902.class_2903.field_13203, x, z) - 1);
				totalY += y;
				samples++;
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				heights.add(y);
			}
		}
		if (samples == 0) {
			return new SurfaceSampleStats(bounds.method_35416(), bounds.method_35416(), bounds.method_35416(), 0, List.of());
		}
		int averageY = class_3532.method_15340(Math.round((float) totalY / samples), minY, maxY);
		return new SurfaceSampleStats(averageY, minY, maxY, samples, List.copyOf(heights));
	}

	private boolean isValidNaturalStructureFootprint(SurfacePlacement anchorSurface, SurfaceSampleStats sampledSurface, int maxFloorDelta, int maxTerrainDelta) {
		if (sampledSurface.samples() <= 0) {
			return false;
		}
		// Footprints reaching down to y -60 or lower are refused.
		if (sampledSurface.minY() <= -60) {
			return false;
		}
		// The terrain must be flat enough, and the derived floor must stay within maxFloorDelta of
		// the anchor surface.
		if (sampledSurface.maxY() - sampledSurface.minY() > maxTerrainDelta) {
			return false;
		}
		int floorY = resolveNaturalStructureFloorY(sampledSurface);
		return Math.abs(floorY - anchorSurface.floorY()) <= maxFloorDelta;
	}

	// Levels the footprint to floorY and blends the surrounding ring back towards the existing terrain.
	private void prepareNaturalStructurePad(class_3233 region, class_2338 origin, class_2382 size, int floorY, int blendRadius, int supportDepth, int maxCutDepth) {
		int minX = origin.method_10263();
		int maxX = origin.method_10263() + size.method_10263() - 1;
		int minZ = origin.method_10260();
		int maxZ = origin.method_10260() + size.method_10260() - 1;

		for (int x = minX - blendRadius; x <= maxX + blendRadius; x++) {
			for (int z = minZ - blendRadius; z <= maxZ + blendRadius; z++) {
				// The loop walks the square around the footprint; Chebyshev distance keeps corners
				// inside blendRadius, so the blended ring is square, not round.
				int distance = outsideDistance(x, z, minX, maxX, minZ, maxZ);
				if (distance > blendRadius) {
					continue;
				}

				int currentSurfaceY = region.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
				// Alpha is 1 inside the footprint and falls off linearly outside it; for
				// blendRadius 3, distances 1, 2 and 3 give 0.75, 0.5 and 0.25, blending from
				// floorY back towards the current surface.
				float alpha = distance == 0 ? 1.0F : 1.0F - (float) distance / (float) (blendRadius + 1);
				int desiredY = Math.round(class_3532.method_48781(alpha, currentSurfaceY, floorY));
				// The target never sits more than maxCutDepth below the current surface, so on a
				// high column the pad may stay above floorY instead of cutting a deep pit.
				int targetY = Math.max(desiredY, currentSurfaceY - maxCutDepth);
				class_2680 surface = naturalSurfaceBlock(region, x, z);
				// Snow sits on dirt and packed ice on packed ice; every other surface is also
				// backed by dirt.
				class_2680 subsurface = surface == SNOW ? DIRT : surface == PACKED_ICE ? PACKED_ICE : DIRT;

				// Clearing starts six blocks above the higher of the old surface and the target,
				// which removes foliage and lifted terrain above the new top.
				int clearStart = Math.max(currentSurfaceY + 6, targetY + 6);
				for (int y = clearStart; y > targetY; y--) {
					region.method_8652(new class_2338(x, y, z), AIR, 2);
				}

				region.method_8652(new class_2338(x, targetY, z), surface, 2);
				for (int depth = 1; depth <= supportDepth; depth++) {
					int y = targetY - depth;
					// Support blocks stop above -64, so nothing is written at or below the world
					// floor.
					if (y <= -64) {
						break;
					}
					region.method_8652(new class_2338(x, y, z), subsurface, 2);
				}
			}
		}
	}

	private int outsideDistance(int x, int z, int minX, int maxX, int minZ, int maxZ) {
		int dx = x < minX ? minX - x : Math.max(0, x - maxX);
		int dz = z < minZ ? minZ - z : Math.max(0, z - maxZ);
		return Math.max(dx, dz);
	}

	private void fillNaturalStructureSupports(class_3233 region, class_2338 origin, class_2382 size, int floorY, int supportDepth) {
		for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x++) {
			for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z++) {
				class_2680 surface = naturalSurfaceBlock(region, x, z);
				class_2680 fill = surface == SNOW ? DIRT : surface == PACKED_ICE ? PACKED_ICE : DIRT;
				int filledDepth = 0;
				int y = floorY - 1;
				// Only air under the floor is filled, stopping at the first solid block, at -64,
				// or after max(8, 2 * supportDepth) blocks, whichever comes first.
				for (; y > -64 && filledDepth < Math.max(8, supportDepth * 2); y--, filledDepth++) {
					class_2338 pos = new class_2338(x, y, z);
					if (!region.method_8320(pos).method_26215()) {
						break;
					}
					region.method_8652(pos, fill, 2);
				}
			}
		}
	}

	private class_2680 naturalSurfaceBlock(class_3233 region, int x, int z) {
		Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, x, z);
		if (optionalSurface.isPresent()) {
			class_2680 state = optionalSurface.get().surfaceState();
			// Snow, packed ice, snow layers, podzol, coarse dirt and the three stone kinds are
			// kept as they are; any other surface, or none at all, becomes grass.
			if (state == SNOW || state == PACKED_ICE || state.method_27852(class_2246.field_10477)) {
				return state;
			}
			if (state == PODZOL) {
				return PODZOL;
			}
			if (state == COARSE_DIRT) {
				return COARSE_DIRT;
			}
			if (state == STONE || state == COBBLESTONE || state == ANDESITE) {
				return state;
			}
		}
		return GRASS;
	}

	// Scans down from just above the heightmap top for a valid foliage surface, tracking any snow cover above it.
	private Optional<SurfacePlacement> resolveCustomFoliageSurface(class_3233 region, int worldX, int worldZ) {
		// The heightmap value is the first free y, so subtracting one gives the top block; a top
		// at or below -64 means no usable column.
		int topY = region.method_8624(class_2902.class_2903.field_13203, worldX, worldZ) - 1;
		if (topY <= -64) {
			return Optional.empty();
		}

		// The search covers three blocks above to twelve below the heightmap top, clamped to the
		// range -63 through 319.
		int searchTop = Math.min(319, topY + 3);
		int searchFloor = Math.max(-63, topY - 12);
		Integer topSnowY = null;
		class_2680 topSnowState = null;
		for (int y = searchTop; y >= searchFloor; y--) {
			class_2338 pos = new class_2338(worldX, y, worldZ);
			class_2680 state = region.method_8320(pos);
			if (state.method_26215()) {
				continue;
			}

			if (state.method_27852(class_2246.field_10477)) {
				if (topSnowY == null) {
					topSnowY = y;
					topSnowState = state;
				}
				continue;
			}

			if (state == SNOW) {
				if (topSnowY == null) {
					topSnowY = y;
					topSnowState = state;
				}
				continue;
			}

			if (isValidCustomFoliageSurface(state)) {
				int topSurfaceY = y;
				class_2680 topSurfaceState = state;
				for (int coverY = y + 1; coverY <= Math.min(319, y + 4); coverY++) {
					class_2680 coverState = region.method_8320(new class_2338(worldX, coverY, worldZ));
					if (coverState.method_27852(class_2246.field_10477) || coverState == SNOW) {
						topSurfaceY = coverY;
						topSurfaceState = coverState;
						topSnowY = coverY;
						topSnowState = coverState;
						continue;
					}
					if (!coverState.method_26215()) {
						topSurfaceY = y;
						topSurfaceState = state;
					}
					break;
				}

				// Snow seen higher up during the downward scan wins over the top found by the
				// climb, so the placement always reports the highest cover.
				if (topSnowY != null && topSnowY > topSurfaceY) {
					topSurfaceY = topSnowY;
					topSurfaceState = topSnowState;
				}

				class_2338 topSurfacePos = new class_2338(worldX, topSurfaceY, worldZ);
				// The block above the top surface must be replaceable cover; otherwise the scan
				// keeps going down, so a buried surface under a solid block can still be returned.
				if (!isReplaceableCustomStructureCover(region.method_8320(topSurfacePos.method_10084()))) {
					continue;
				}
				// floorY is always the solid foliage block y, while topY and surfaceState may
				// belong to snow lying on it; foundationState is always the solid block.
				return Optional.of(new SurfacePlacement(
						y,
						topSurfaceY,
						topSurfaceState,
						state
				));
			}
		}

		return Optional.empty();
	}

}
