/*
 * Decides whether a held spear should take a lance or brace pose, then shifts and turns the render
 * matrices to match, with separate offsets for first-person and third-person views. The two
 * predicates ask SpearCombat for the current combat state, and their results fit the lance and
 * brace flags of the apply methods. Lance wins when both flags are true, and with neither flag set
 * the matrices are left untouched.
 */
package trep.got.client.spear;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import trep.got.item.SpearCombat;
import trep.got.item.SpearItem;

@Environment(EnvType.CLIENT)
public final class SpearClientPose {
	private SpearClientPose() {
	}

	public static boolean isLancePose(class_1309 entity, class_1799 stack) {
		// Only a SpearItem counts, and any other stack gives false without consulting SpearCombat.
		return stack.method_7909() instanceof SpearItem spear && SpearCombat.isLanceActive(entity, spear);
	}

	public static boolean isBracePose(class_1309 entity, class_1799 stack) {
		return stack.method_7909() instanceof SpearItem && SpearCombat.isBraceActive(entity);
	}

	public static void applyFirstPersonPose(class_4587 matrices, boolean leftHanded, boolean lance, boolean brace) {
		if (lance) {
			matrices.method_46416(0.0F, -0.03F, 0.18F);
			matrices.method_22907(class_7833.field_40714.rotationDegrees(-15.0F));
		} else if (brace) {
			matrices.method_46416(0.0F, 0.02F, 0.08F);
			matrices.method_22907(class_7833.field_40714.rotationDegrees(15.0F));
		}
	}

	public static void applyThirdPersonPose(class_4587 matrices, boolean leftHanded, boolean lance, boolean brace) {
		if (lance) {
			matrices.method_46416(0.0F, 0.0F, 0.16F);
			matrices.method_22907(class_7833.field_40714.rotationDegrees(-15.0F));
		} else if (brace) {
			matrices.method_46416(0.0F, 0.03F, 0.06F);
			matrices.method_22907(class_7833.field_40714.rotationDegrees(15.0F));
		}
	}
}
