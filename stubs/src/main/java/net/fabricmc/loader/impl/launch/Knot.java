package net.fabricmc.loader.impl.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Fabric Loader's Knot launcher: starts the host (server, and the client with
 * {@code --client}), then runs each line of standard input as a command of the local player,
 * printing the feedback, until end of input. With the client, a line that starts with {@code >} is
 * the player's input instead: {@code >key E}, {@code >click X Y [BUTTON]} (GUI-scaled; left 0,
 * right 1), {@code >type TEXT}, {@code >tick N}, or {@code >screen} to print the open screen and
 * the text drawn on it and the HUD; the messages the player gets are printed.
 */
public final class Knot {
    /** GLFW codes of the keys that are not one character (a letter or digit is its own code). */
    private static final Map<String, Integer> NAMED_KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "TAB", GLFW.GLFW_KEY_TAB, "SPACE", GLFW.GLFW_KEY_SPACE);

    private Knot() {
    }

    /**
     * Reads commands from standard input, unlike Fabric Loader's Knot, which loads the game
     * through its own class loader and launches it.
     */
    public static void main(String[] args) throws IOException {
        Host host = java.util.Arrays.asList(args).contains("--client") ? Host.withClient() : Host.get();
        System.out.println("Server started; " + host.player.method_7334().getName() + " joined. Type commands, one per line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith(">") && host.client != null) {
                int before = host.player.receivedMessages.size();
                input(host, line.substring(1).strip().split(" ", 2));
                host.player.receivedMessages.subList(before, host.player.receivedMessages.size()).forEach(message -> System.out.println(message.getString()));
            } else if (!line.isBlank()) {
                host.runCommand(line.strip()).forEach(System.out::println);
                host.tick(1);
            }
        }
    }

    private static void input(Host host, String[] words) {
        String[] args = words.length > 1 ? words[1].strip().split("\\s+") : new String[0];
        try {
            switch (words[0]) {
                case "key" -> host.client.pressKey(args[0].length() == 1 ? Character.toUpperCase(args[0].charAt(0)) : NAMED_KEYS.get(args[0].toUpperCase(Locale.ROOT)));
                case "click" -> host.client.click(Double.parseDouble(args[0]), Double.parseDouble(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 0);
                case "type" -> host.client.type(words[1]);
                case "tick" -> host.tick(Integer.parseInt(args[0]) - 1);
                case "screen" -> System.out.println((host.client.field_1755 == null ? "no screen" : host.client.field_1755.getClass().getName())
                        + ": " + String.join(" | ", host.client.render(0.0F).texts));
                default -> System.out.println("Unknown input: " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("Bad input: " + String.join(" ", words));
        }
        host.tick(1);
    }
}
