package ch.lorenzo.nogrief;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class NoMobGriefTest {
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final Server server = new Server();

    private Path file(String name) { return plugins.getRoot().toPath().resolve("NoMobGrief/" + name); }

    private String start(String config, String... lines) throws Exception {
        // With a null config nothing is written and the plug-in starts on an empty folder;
        // file("") is the NoMobGrief folder itself, created first because writeString does not
        // create parent directories.
        if (config != null) Files.writeString(Files.createDirectories(file("")).resolve("config.yml"), config);
        server.enable(plugins.getRoot());
        return say(lines);
    }

    private String say(String... lines) throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : lines) server.handle(line, out::add);
        // Replies "cancelled" then "allowed" give "cancelled|allowed"; lines that produce no reply
        // add nothing.
        return String.join("|", out);
    }

    @Test
    public void firstStartWritesDefaultsAndListens() throws Exception {
        assertEquals("cancelled", start(null, "enderman take-block"));
        // The config.yml left by the first start must equal the bundled /config.yml byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(file("config.yml")));
    }

    @Test
    public void italianConfigBecomesEnglishOnce() throws Exception {
        String italian = "creeper:\n  blocchi: false\n  oggetti-a-terra: false\n";
        // The stub explosion offers 4 blocks, so "4 blocks destroyed" shows none were spared with
        // blocchi false; item damage is allowed with oggetti-a-terra false, while painting breaks
        // stay cancelled.
        assertEquals("4 blocks destroyed|cancelled|allowed",
                start(italian, "creeper explode", "creeper break-painting", "creeper damage-item"));
        assertEquals(italian, Files.readString(file("config-old-italian.yml")));
        String english = Files.readString(file("config.yml"));
        assertFalse(english.contains("blocchi"));
        // A second server enabling on the converted folder must leave config.yml untouched, so the
        // conversion happens only once.
        new Server().enable(plugins.getRoot());
        assertEquals(english, Files.readString(file("config.yml")));
    }

    @Test
    public void creeperExplosionSparesBlocksUntilTurnedOff() throws Exception {
        assertEquals("0 blocks destroyed|4 blocks destroyed", start(null, "creeper explode", "zombie explode"));
        Files.writeString(file("config.yml"), "creeper:\n  protect-blocks: false\n");
        // Editing the file changes nothing until the reload command, whose reply comes before the
        // next explosion's count.
        assertEquals("NoMobGrief config reloaded.|4 blocks destroyed", say("nomobgrief reload", "creeper explode"));
    }

    @Test
    public void creeperCannotBreakPaintings() throws Exception {
        assertEquals("cancelled|allowed", start(null, "creeper break-painting", "zombie break-painting"));
    }

    @Test
    public void creeperSparesDroppedItems() throws Exception {
        assertEquals("cancelled|allowed", start(null, "creeper damage-item", "zombie damage-item"));
    }

    @Test
    public void endermanCannotTakeBlocks() throws Exception {
        assertEquals("cancelled|allowed", start(null, "enderman take-block", "zombie take-block"));
    }

    @Test
    public void otherArgumentsShowUsage() throws Exception {
        // The stub server prints the plugin.yml usage with <command> replaced whenever onCommand
        // returns false, so this expects false both for no argument and for help.
        assertEquals("/nomobgrief reload|/nomobgrief reload", start(null, "nomobgrief", "nomobgrief help"));
    }

    @Test
    public void tabOffersReloadForAMatchingStart() throws Exception {
        // A trailing tab asks for completions: "RE" matching shows the match ignores case, a bare
        // space gives args [""] and offers everything, and "x" offers nothing; lists print in
        // List.toString form.
        assertEquals("[reload]|[reload]|[]", start(null, "nomobgrief RE\t", "nomobgrief \t", "nomobgrief x\t"));
    }
}
