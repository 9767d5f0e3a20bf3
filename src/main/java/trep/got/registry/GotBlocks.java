/*
 * Creates four block instances under the "agob" namespace as static fields. It wires three player
 * event listeners and one creative-tab listener in initialize. The method_10230 calls run in the
 * static initializers when the class is first loaded; initialize only adds listeners. Attacks on a
 * block reach handleTentAttack before handleBlacksmithTableAttack because it is registered first
 * on the same Fabric event. Breaking some blocks can drop GotItems.FLAX_SEEDS through
 * handleFlaxSeedGrassDrop.
 */
package trep.got.registry;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import trep.got.GotMod;
import trep.got.blacksmith.BlacksmithCrafting;
import trep.got.blacksmith.BlacksmithWorkbenchAccess;
import trep.got.block.BlacksmithFurnaceBlock;
import trep.got.block.BlacksmithTableBlock;
import trep.got.block.FlaxCropBlock;
import trep.got.block.TentCollisionBlock;
import trep.got.item.BlacksmithHammerRules;

public final class GotBlocks {
	public static final class_2248 BLACKSMITH_TABLE = register("blacksmith_table", new BlacksmithTableBlock(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_15996)
			.method_9626(class_2498.field_11547)
			.method_9629(3.0F, 6.0F)
			.method_29292()
			.method_22488()
			.method_50012(class_3619.field_15972)));
	public static final class_2248 BLACKSMITH_FURNACE = register("blacksmith_furnace", new BlacksmithFurnaceBlock(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16023)
			.method_9626(class_2498.field_11544)
			.method_9629(4.0F, 6.0F)
			.method_29292()
			.method_22488()
			.method_50012(class_3619.field_15972)));
	/**
	 * TENT_COLLISION and FLAX_CROP go through registerBlockOnly, so unlike the two blacksmith
	 * blocks no class_1747 wrapper is stored for them under field_41178.
	 */
	public static final class_2248 TENT_COLLISION = registerBlockOnly("tent_collision", new TentCollisionBlock(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16004)
			.method_9629(-1.0F, 3_600_000.0F)
			.method_9626(class_2498.field_11543)
			.method_22488()
			.method_50012(class_3619.field_15972)));
	public static final class_2248 FLAX_CROP = registerBlockOnly("flax_crop", new FlaxCropBlock(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16004)
			.method_9634()
			.method_9640()
			.method_9618()
			.method_9626(class_2498.field_17580)
			.method_22488()
			.method_50012(class_3619.field_15971)));

	private GotBlocks() {
	}

	/**
	 * The tent listener must stay registered before the blacksmith listener to keep the order in
	 * which the two attack handlers are consulted.
	 */
	public static void initialize() {
		AttackBlockCallback.EVENT.register(GotBlocks::handleTentAttack);
		AttackBlockCallback.EVENT.register(GotBlocks::handleBlacksmithTableAttack);
		PlayerBlockBreakEvents.AFTER.register(GotBlocks::handleFlaxSeedGrassDrop);
		// Only the two blocks that register gave a class_1747 entry are added to this tab.
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
			entries.method_45421(BLACKSMITH_TABLE);
			entries.method_45421(BLACKSMITH_FURNACE);
		});
	}

	/**
	 * Stores the block under field_41175 and a new class_1747 wrapping it under field_41178, both
	 * keyed by "agob:<path>". It returns the same block so the static field can be initialized
	 * inline.
	 */
	private static class_2248 register(String path, class_2248 block) {
		class_2960 id = class_2960.method_60655("agob", path);
		class_2378.method_10230(class_7923.field_41175, id, block);
		class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
		return block;
	}

	private static class_2248 registerBlockOnly(String path, class_2248 block) {
		class_2960 id = class_2960.method_60655("agob", path);
		class_2378.method_10230(class_7923.field_41175, id, block);
		return block;
	}

	/**
	 * Runs after a block is broken. It bails out when world.field_9236 is set, when
	 * player.method_7337() is true, when the state is not a flax seed source, or when the held
	 * item is class_1802.field_8868. Otherwise, on a one-in-eight roll, it spawns a single
	 * FLAX_SEEDS stack at pos.
	 */
	private static void handleFlaxSeedGrassDrop(class_1937 world, class_1657 player, class_2338 pos, class_2680 state,
			class_2586 blockEntity) {
		if (world.field_9236 || player.method_7337() || !isFlaxSeedSource(state) || player.method_6047().method_31574(class_1802.field_8868)) {
			return;
		}

		// One in eight chance to drop seeds
		if (world.field_9229.method_43048(8) != 0) {
			return;
		}

		class_2248.method_9577(world, pos, new class_1799(GotItems.FLAX_SEEDS));
	}

	/**
	 * field_10479 always qualifies. field_10214 qualifies only when its class_2320.field_10929
	 * value is class_2756.field_12607, so only one of its halves can yield seeds. Every other
	 * state returns false.
	 */
	private static boolean isFlaxSeedSource(class_2680 state) {
		if (state.method_27852(class_2246.field_10479)) {
			return true;
		}

		if (!state.method_27852(class_2246.field_10214)) {
			return false;
		}

		return state.method_11654(class_2320.field_10929) == class_2756.field_12607;
	}

	/**
	 * Any non-tent block returns field_5811 at once. A tent collision block makes the tent handle
	 * the hit and return field_5812. The exception is a failed claim check, which returns
	 * field_5814 so the structure is left standing.
	 */
	private static class_1269 handleTentAttack(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 direction) {
		if (!(world.method_8320(pos).method_26204() instanceof TentCollisionBlock tentBlock)) {
			return class_1269.field_5811;
		}

		// Logging and destruction happen only where world.field_9236 is false; the other side
		// still returns field_5812 for a tent hit.
		if (!world.field_9236) {
			GotMod.LOGGER.info("[tent-break-debug] collision-hit player={} pos={} hand={} block={}",
					player.method_5477().getString(),
					pos.method_23854(),
					hand,
					world.method_8320(pos).method_26204());
			// The claim check runs only when both casts succeed. If either fails, control falls
			// through to destroyStructure with no claim check.
			if (player instanceof class_3222 serverPlayer && world instanceof class_3218 serverWorld) {
				class_2338 origin = tentBlock.getOrigin(pos, world.method_8320(pos));
				// The check is made against the tent origin that getOrigin derives from the hit
				// collision block, not against the hit position itself.
				if (!GotCastles.tryBreakSettlementTent(serverWorld, serverPlayer, origin)) {
					GotMod.LOGGER.info("[tent-break-debug] collision-hit blocked origin={} reason=claim_protection", origin.method_23854());
					return class_1269.field_5814;
				}
			}
			GotMod.LOGGER.info("[tent-break-debug] collision-hit destroying origin={}",
					tentBlock.getOrigin(pos, world.method_8320(pos)).method_23854());
			// The last argument is the negation of method_7337, the same flag that suppresses flax
			// drops.
			tentBlock.destroyStructure(world, pos, world.method_8320(pos), !player.method_7337());
		}

		return class_1269.field_5812;
	}

	/**
	 * Returns field_5812 only when every step succeeds. The world must be a class_3218, the player
	 * a class_3222, the block a BlacksmithTableBlock, and the held item a hammer per
	 * BlacksmithHammerRules. findPair must also find a workbench pair, and handleHammerHit must
	 * report true. Any failed step yields field_5811.
	 */
	private static class_1269 handleBlacksmithTableAttack(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 direction) {
		if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5811;
		}

		class_2680 state = world.method_8320(pos);
		if (!(state.method_26204() instanceof BlacksmithTableBlock) || !BlacksmithHammerRules.isHammer(serverPlayer.method_6047())) {
			return class_1269.field_5811;
		}

		BlacksmithWorkbenchAccess.WorkbenchPair pair = BlacksmithWorkbenchAccess.findPair(world, pos, state);
		if (pair == null) {
			return class_1269.field_5811;
		}

		return BlacksmithCrafting.handleHammerHit(serverPlayer, serverWorld, pair) ? class_1269.field_5812 : class_1269.field_5811;
	}
}
