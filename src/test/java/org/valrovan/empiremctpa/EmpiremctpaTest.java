package org.valrovan.empiremctpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class EmpiremctpaTest {
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Players and the console print through this stream, so out gathers every message as one
        // "[name] text" line.
        server = new Server(new File("target/classes"), plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
        run("join Alice", "join Bob");
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /** Runs console lines; returns all that was printed since the last call. */
    private String run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    @Test
    void enableWritesConfigAndRegistersCommands() {
        assertTrue(new File(plugins, "Empiremctpa/config.yml").isFile());
        for (String name : new String[] {"tpa", "tpaccept", "tpadeny", "tpatoggle"}) {
            // The plug-in instance itself must be the executor of each of the four commands.
            assertSame(server.plugin, server.plugin.getCommand(name).executor);
        }
    }

    @Test
    void javaRequestWithButtonsThenAccept() throws Exception {
        // Clickable parts are printed with their command in brackets and a trailing space, hence
        // the space before each newline.
        assertEquals("[Bob] §6Alice wants to teleport to you. §a[Accept] (/tpaccept) §c[Deny] (/tpadeny) \n"
                + "[Alice] §aRequest sent to Bob\n", run("Alice /tpa Bob"));
        assertEquals("[Alice] teleported to Location[x=100.0, y=64.0, z=0.0]\n[Bob] §aRequest accepted.\n"
                + "[Alice] §aYour request was accepted.\n", run("Bob /tpaccept"));
    }

    @Test
    void bedrockFormAcceptsWithButtonZeroAndDeniesWithOne() throws Exception {
        // Carol joins third, at x 200; as a Bedrock player she gets a form plus chat lines without
        // buttons.
        assertEquals("[Carol] form: Teleport Request | §6Alice wants to teleport to you. | 0: Accept | 1: Deny\n"
                + "[Carol] §6Alice wants to teleport to you. \n[Carol] §7Answer in the form.\n"
                + "[Alice] §aRequest sent to Carol\n", run("join Carol bedrock", "Alice /tpa Carol"));
        assertEquals("[Alice] teleported to Location[x=200.0, y=64.0, z=0.0]\n[Carol] §aRequest accepted.\n"
                + "[Alice] §aYour request was accepted.\n", run("Carol form 0"));
        run("Bob /tpa Carol");
        assertEquals("[Bob] §cYour request was denied.\n[Carol] §cRequest denied.\n", run("Carol form 1"));
        run("Alice /tpa Carol", "Bob /tpa Carol");
        // The test expects Alice's older form to print nothing once Bob has also asked, and the
        // next press to teleport Bob.
        assertEquals("", run("Carol form 0"));
        assertTrue(run("Carol form 0").startsWith("[Bob] teleported"));
    }

    @Test
    void denyTellsBothAndDropsTheRequest() throws Exception {
        run("Alice /tpa Bob");
        assertEquals("[Alice] §cYour request was denied.\n[Bob] §cRequest denied.\n", run("Bob /tpadeny"));
        assertEquals("[Bob] §cNo pending request.\n", run("Bob /tpaccept"));
    }

    @Test
    void toggleRefusesRequestsAlsoAfterARestart() throws Exception {
        assertEquals("[Bob] §cRequests disabled.\n", run("Bob /tpatoggle"));
        String refused = "[Alice] §cThat player does not take requests.\n";
        assertEquals(refused, run("Alice /tpa Bob"));
        server.stop();
        start();
        assertEquals(refused, run("Alice /tpa Bob"));
    }

    @Test
    void expiredRequestTellsBothAndIsGone() throws Exception {
        server.stop();
        Path config = plugins.toPath().resolve("Empiremctpa/config.yml");
        // The existing config.yml is not overwritten on start, so the shortened expiry takes
        // effect.
        Files.writeString(config, Files.readString(config).replace("expiry_time: 30", "expiry_time: 1"));
        start();
        run("Alice /tpa Bob");
        Thread.sleep(2500);
        // The expiry notices print during the sleep, so they come back from this run call, ahead
        // of Bob's reply.
        assertEquals("[Bob] §cThe request expired.\n[Alice] §cThe request expired.\n[Bob] §cNo pending request.\n",
                run("Bob /tpaccept"));
    }

    @Test
    void consoleIsRefused() throws Exception {
        assertEquals("[console] §cThis command can only be run by a player.\n", run("console /tpa Bob"));
    }

    @Test
    void errorPaths() throws Exception {
        String usage = "[Alice] §cUsage: /tpa <player>\n";
        assertEquals(usage + usage, run("Alice /tpa", "Alice /tpa Bob Carol"));
        String notFound = "[Alice] §cPlayer not found.\n";
        // Both Zed, who is not online, and b, a prefix shared by Bob and Bella, are not found.
        assertEquals(notFound + notFound, run("join Bella", "Alice /tpa Zed", "Alice /tpa b"));
        assertEquals("[Bob] §cNo pending request.\n[Bob] §cNo request to deny.\n", run("Bob /tpaccept", "Bob /tpadeny"));
        run("Alice /tpa Bob", "quit Alice");
        assertEquals("[Bob] §cThat player is offline.\n", run("Bob /tpaccept"));
    }

    @Test
    void exactNameIsFoundBesideALongerOne() throws Exception {
        run("join Sam", "join Samuel");
        // Lower-case sam finds Sam even though Samuel starts the same way; Sa matches neither.
        assertTrue(run("Alice /tpa sam").startsWith("[Sam] "));
        assertEquals("[Alice] §cPlayer not found.\n", run("Alice /tpa Sa"));
    }
}
