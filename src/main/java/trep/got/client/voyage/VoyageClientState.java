/*
 * Keeps the client's view of a ship voyage and turns two quick shift presses into a cancel
 * request. apply sets the active flag and voyage id from the server's VoyageStatePayload. tick
 * runs per client tick to count ticks and detect fresh presses, and clear wipes the state. While a
 * voyage context lasts, tick also logs a periodic ship and passenger summary.
 */
package trep.got.client.voyage;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import trep.got.GotMod;
import trep.got.entity.ShipEntity;
import trep.got.network.RequestCancelVoyagePayload;
import trep.got.network.VoyageStatePayload;

@Environment(EnvType.CLIENT)
public final class VoyageClientState {
	/**
	 * Ticks that a first shift press stays armed; a second fresh press at or before that deadline
	 * sends the cancel.
	 */
	private static final int CANCEL_ARM_WINDOW_TICKS = 40;
	/**
	 * Minimum tick gap between summary log lines during a voyage context.
	 */
	private static final int CONTROL_LOG_WINDOW_TICKS = 100;

	private static boolean active;
	private static String voyageId = "";
	private static boolean cancelArmed;
	private static int cancelArmExpiresAtTick;
	private static boolean lastSneakPressed;
	private static int clientTicks;
	private static int nextControlLogTick = CONTROL_LOG_WINDOW_TICKS;

	private VoyageClientState() {
	}

	public static void apply(VoyageStatePayload payload, class_310 client) {
		client.execute(() -> {
			active = payload.active();
			// The id is kept only while active, so an inactive payload leaves it empty. Arm and
			// edge state are reset so a new state never inherits a half-finished double press.
			voyageId = payload.active() ? payload.voyageId() : "";
			cancelArmed = false;
			cancelArmExpiresAtTick = 0;
			lastSneakPressed = false;
		});
	}

	public static void tick(class_310 client) {
		clientTicks++;
		if (client.field_1724 == null) {
			cancelArmed = false;
			lastSneakPressed = false;
			// With no player, arming is dropped and the summary deadline is pushed ahead, so the
			// first summary comes a full window after the player returns.
			nextControlLogTick = clientTicks + CONTROL_LOG_WINDOW_TICKS;
			return;
		}
		boolean pressed = client.field_1690.field_1832.method_1434();
		class_1297 vehicle = client.field_1724.method_5854();
		boolean ridingShip = vehicle instanceof ShipEntity;
		// The context is active when the server flag is set, or when the player rides a ShipEntity
		// in voyage mode, so the gesture works even with the flag off.
		boolean activeVoyageContext = isActiveVoyageContext(client);
		if (!activeVoyageContext) {
			if (ridingShip && pressed && !lastSneakPressed) {
				logVoyageShiftPress(client, (ShipEntity) vehicle, "inactive_voyage_state");
			}
			if (!pressed) {
				lastSneakPressed = false;
			}
			cancelArmed = false;
			// Outside a voyage the arm is cleared and the log deadline keeps moving, so
			// re-entering starts with no pending cancel.
			nextControlLogTick = clientTicks + CONTROL_LOG_WINDOW_TICKS;
			return;
		}
		logClientVoyageControl(client);
		if (!pressed) {
			lastSneakPressed = false;
			if (cancelArmed && clientTicks > cancelArmExpiresAtTick) {
				cancelArmed = false;
			}
			return;
		}
		// Holding shift counts as one press; only the first pressed tick after a release reaches
		// the arm or cancel logic.
		if (lastSneakPressed) {
			return;
		}
		lastSneakPressed = true;
		if (ridingShip) {
			logVoyageShiftPress(client, (ShipEntity) vehicle, "shift_pressed");
		}
		// Example: a first press at tick 200 arms until 240. A fresh press at 240 sends
		// RequestCancelVoyagePayload and disarms, while one at 241 finds the arm expired and arms
		// again until 281.
		if (cancelArmed && clientTicks <= cancelArmExpiresAtTick) {
			cancelArmed = false;
			cancelArmExpiresAtTick = 0;
			GotMod.LOGGER.info(
					"Voyage shift cancel trigger clientTick={} voyageId={} vehicle={} vehicleUuid={} active={} sendingCancelPacket=true",
					clientTicks,
					voyageId,
					vehicle == null ? "null" : vehicle.method_5864(),
					vehicle == null ? "n/a" : vehicle.method_5845(),
					activeVoyageContext
			);
			ClientPlayNetworking.send(new RequestCancelVoyagePayload());
			return;
		}
		cancelArmed = true;
		cancelArmExpiresAtTick = clientTicks + CANCEL_ARM_WINDOW_TICKS;
		GotMod.LOGGER.info(
				"Voyage shift cancel arm clientTick={} voyageId={} vehicle={} vehicleUuid={} active={} cancelArmed={} expiresAt={}",
				clientTicks,
				voyageId,
				vehicle == null ? "null" : vehicle.method_5864(),
				vehicle == null ? "n/a" : vehicle.method_5845(),
				activeVoyageContext,
				cancelArmed,
				cancelArmExpiresAtTick
		);
		client.field_1724.method_7353(
				class_2561.method_43470("Shift again to Cancel Voyage").method_27692(class_124.field_1061),
				true
		);
	}

	private static boolean isActiveVoyageContext(class_310 client) {
		if (active) {
			return true;
		}
		if (client == null || client.field_1724 == null) {
			return false;
		}
		return client.field_1724.method_5854() instanceof ShipEntity ship && ship.isVoyageMode();
	}

	private static void logVoyageShiftPress(class_310 client, ShipEntity ship, String reason) {
		GotMod.LOGGER.info(
				"Voyage shift press clientTick={} reason={} voyageId={} shipUuid={} shipVoyageMode={} cancelArmed={} cancelExpiresAt={} playerVehicle={} playerPos={}",
				clientTicks,
				reason,
				voyageId,
				ship.method_5845(),
				ship.isVoyageMode(),
				cancelArmed,
				cancelArmExpiresAtTick,
				client.field_1724 == null || client.field_1724.method_5854() == null ? "null" : client.field_1724.method_5854().method_5864(),
				client.field_1724 == null ? "n/a" : client.field_1724.method_19538()
		);
	}

	private static void logClientVoyageControl(class_310 client) {
		// The deadline advances only when a summary line is actually written, and writing also
		// needs a player.
		if (clientTicks < nextControlLogTick) {
			return;
		}
		if (client.field_1724 == null) {
			return;
		}
		nextControlLogTick = clientTicks + CONTROL_LOG_WINDOW_TICKS;
		class_1297 vehicle = client.field_1724.method_5854();
		if (vehicle instanceof ShipEntity ship) {
			var firstPassenger = ship.method_31483();
			var controller = ship.method_5642();
			List<String> passengers = new ArrayList<>();
			for (var passenger : ship.method_5685()) {
				passengers.add(passenger.method_5864() + ":" + passenger.method_5845());
			}
			GotMod.LOGGER.info(
					"Voyage client summary windowTicks={} voyageId={} firstPassenger={} firstPassengerUuid={} controller={} controllerUuid={} passengers={} playerPos={}",
					CONTROL_LOG_WINDOW_TICKS,
					voyageId,
					firstPassenger == null ? "null" : firstPassenger.method_5864(),
					firstPassenger == null ? "n/a" : firstPassenger.method_5845(),
					controller == null ? "null" : controller.method_5864(),
					controller == null ? "n/a" : controller.method_5845(),
					passengers,
					client.field_1724.method_19538()
			);
			return;
		}
		GotMod.LOGGER.info(
				"Voyage client summary windowTicks={} reason=no_ship_vehicle voyageId={} playerVehicle={}",
				CONTROL_LOG_WINDOW_TICKS,
				voyageId,
				vehicle == null ? "n/a" : vehicle.method_5864()
		);
	}

	public static void clear() {
		active = false;
		voyageId = "";
		cancelArmed = false;
		cancelArmExpiresAtTick = 0;
		lastSneakPressed = false;
		// clientTicks is left running, so later deadlines stay on the same count.
		nextControlLogTick = clientTicks + CONTROL_LOG_WINDOW_TICKS;
	}

	/**
	 * True in exactly the cases tick treats as a voyage context, and it needs no earlier tick.
	 */
	public static boolean shouldSuppressSneak() {
		return isActiveVoyageContext(class_310.method_1551());
	}

	public static boolean isActive() {
		return active;
	}

	public static String getVoyageId() {
		return voyageId;
	}
}
