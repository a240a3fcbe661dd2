package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as main runs it (parse, then transform), on a fresh home folder.
 */
class ProjectLauncherTest {

    @TempDir
    Path home;

    private String savedHome;
    private InputStream savedIn;
    private EventBus bus;

    /**
     * Home and install.dir point at temporary folders, and the key file marks the installation.
     * Stdin is empty, so a console prompt reads end of input, which the first test expects to end
     * in the licence refusal.
     */
    @BeforeEach
    void freshHomeAndInstallation() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        Path install = Files.createDirectories(home.resolve("install"));
        Files.writeString(install.resolve(AppResourceLocator.getKeyFileName()), "installation marker");
        System.setProperty("install.dir", install.toString());
        savedIn = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    /**
     * The lock is released first, so that the next test finds no lock file; then stdin and home
     * are restored.
     */
    @AfterEach
    void restore() {
        ProjectLauncher.releaseLock();
        if (bus != null) {
            bus.shutdown();
        }
        System.setIn(savedIn);
        System.setProperty("user.home", savedHome);
        System.clearProperty("install.dir");
    }

    @Test
    void theStartRunsThroughToTheLicenceRefusal() {
        String[] args = { "-console" };
        ProjectLauncher launcher = new ProjectLauncher();
        bus = launcher.parse(args);
        assertTrue(bus instanceof ConsoleUi);

        assertEquals(ParseResult.LICENCE_REJECTED, launcher.transform(bus, args));

        // the first run made the program's folders and kept the language chosen
        Path data = home.resolve(BuildInfo.dataPath);
        assertTrue(Files.isRegularFile(data.resolve(Application.CONFIG_FILE)));
        assertFalse(Application.getLanguage().isEmpty());
        // the lock file of this instance is there until the end releases it
        assertTrue(ProjectLauncher.lockFile.exists());
        assertEquals(data.resolve("logs"), ProjectLauncher.lockFile.toPath().getParent());
        // releaseLock returns true here because it deleted the file.
        assertTrue(ProjectLauncher.releaseLock());
        assertFalse(ProjectLauncher.lockFile.exists());
    }

    @Test
    void theVersionFlagPrintsTheVersionAndEnds() {
        String[] args = { "-version" };
        ProjectLauncher launcher = new ProjectLauncher();
        bus = launcher.parse(args);
        assertTrue(bus instanceof CommandLineFlag);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out, and the finally restores it even if transform throws.
        System.setOut(new PrintStream(printed, true));
        ParseResult result;
        try {
            result = launcher.transform(bus, args);
        } finally {
            System.setOut(out);
        }
        assertEquals(ParseResult.SUCCESS, result);
        assertTrue(printed.toString().contains(BuildInfo.getLabel() + ", built " + BuildInfo.getBuildTime()),
                printed.toString());
        // nothing of the program's state was made
        assertFalse(Files.exists(home.resolve(BuildInfo.dataPath)));
    }
}
