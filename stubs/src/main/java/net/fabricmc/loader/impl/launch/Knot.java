package net.fabricmc.loader.impl.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Fabric Loader's Knot launcher: starts the host (server, and the client with
 * {@code --client}), then runs each line of standard input as a command of the local player,
 * printing the feedback, until end of input.
 */
public final class Knot {
    private Knot() {
    }

    public static void main(String[] args) throws IOException {
        Host host = java.util.Arrays.asList(args).contains("--client") ? Host.withClient() : Host.get();
        System.out.println("Server started; " + host.player.method_7334().getName() + " joined. Type commands, one per line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                host.runCommand(line.strip()).forEach(System.out::println);
                host.tick(1);
            }
        }
    }
}
