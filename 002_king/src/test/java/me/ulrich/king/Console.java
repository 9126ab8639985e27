package me.ulrich.king;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;

/**
 * Starts the console server in-process on a folder, as the README's start command does, and
 * returns what each batch of console lines printed.
 */
class Console {
    private final CraftServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream original = System.out;
    /** What the start printed. */
    final String started;

    Console(File folder, String... without) throws Exception {
        System.setOut(new PrintStream(out, true));
        server = new CraftServer(folder, Set.of(without));
        server.start();
        started = output();
    }

    /** Everything printed since the last call. */
    String output() {
        String text = out.toString();
        out.reset();
        original.print(text);
        return text;
    }

    String run(String... lines) {
        output();
        for (String line : lines) {
            server.console(line);
        }
        return output();
    }

    void stop() {
        server.console("stop");
        output();
        System.setOut(original);
    }
}
