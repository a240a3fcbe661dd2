package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the start rests on: which arguments choose the mode, what the options give, and which
 * lock files of the instances are stale.
 */
class LaunchRulesTest {

    @Test
    void theModeFlagsAreFoundInAnyCaseAndNoArgumentsChooseNone() {
        assertFalse(CommandLineFlag.hasFlag(new String[0]));
        assertTrue(CommandLineFlag.hasFlag(new String[] { "-debug", "-VERSION" }));
        assertNull(ConsoleUi.fromArgs(new String[0]));
        assertNull(ConsoleUi.fromArgs(new String[] { "-project", "x" }));
        assertNotNull(ConsoleUi.fromArgs(new String[] { "-NoGui" }));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> parse(String... args) throws Exception {
        Method parseArgs = ProjectLauncher.class.getDeclaredMethod("parseArgs", String[].class);
        parseArgs.setAccessible(true);
        return (Map<String, String>) parseArgs.invoke(null, (Object) args);
    }

    @Test
    void theOptionsGiveTheKeysTheHostReads(@TempDir Path dir) throws Exception {
        Map<String, String> open = parse("-open", "/data/site", "-autoattach", "false", "-debug", "-position", "1.5", "2");
        assertEquals("/data/site", open.get(ApplicationContext.PROJECT_ARG));
        assertNull(open.get(ApplicationContext.CREATE_ARG));
        assertEquals("false", open.get("autoattach"));
        assertEquals("true", open.get("debug"));
        assertEquals("1.5,2.0", open.get(ApplicationContext.POSITION_ARG));

        Map<String, String> created = parse("-new", "/data/other", "-nosplash");
        assertEquals("/data/other", created.get(ApplicationContext.PROJECT_ARG));
        assertEquals("true", created.get(ApplicationContext.CREATE_ARG));
        assertEquals("true", created.get(ApplicationContext.NO_SPLASH_ARG));

        // one argument that is an existing path is the project to open
        assertEquals(dir.toString(), parse(dir.toString()).get(ApplicationContext.PROJECT_ARG));
        // an option without its value is left out
        assertTrue(parse("-open").isEmpty());
    }

    @Test
    void onlyTheLockFilesOfStoppedProcessesAreRemoved(@TempDir Path dir) throws Exception {
        assertFalse(ProjectLauncher.removeInvalidFiles(dir.resolve("missing")));

        File own = ProjectLauncher.getLockFileFor(dir);
        assertEquals(ProcessHelper.getProcessId() + ".lock", own.getName());
        assertTrue(PathFileHelper.createFile(own));
        assertFalse(ProjectLauncher.removeInvalidFiles(dir));

        Path stale = Files.createFile(dir.resolve("999999999.lock"));
        Path other = Files.createFile(dir.resolve("notes.txt"));
        assertTrue(ProjectLauncher.removeInvalidFiles(dir));
        assertFalse(Files.exists(stale));
        assertTrue(own.exists());
        assertTrue(Files.exists(other));
    }

    @Test
    void theSplashShowsWhileTheProjectOpensUnlessTheArgumentsSayNot(@TempDir Path dir) throws Exception {
        SyncFolder project = SyncFolder.fromPath(dir, true);
        Application.getInstance().setProject(project);
        Application.getInstance().setProfileStore(new ProfileStore(dir.resolve("results").toString(), dir.toString()));
        java.util.List<Boolean> shownWhenReady = new java.util.ArrayList<>();
        java.awt.Window[] splash = new java.awt.Window[1];
        ApplicationContext host = new ApplicationContext() {
            @Override
            protected ProgressView createPanel(Application app, String title, SyncFolder folder) {
                ProgressView view = super.createPanel(app, title, folder);
                splash[0] = (java.awt.Window) view;
                return view;
            }

            @Override
            public void onEvent(AppEvent eventType, Object data) {
                shownWhenReady.add(splash[0] != null && splash[0].isShowing());
                super.onEvent(eventType, data);
            }
        };
        assertEquals(ParseResult.SUCCESS, host.execute(Application.getInstance(), project, Map.of()));
        assertFalse(splash[0].isShowing(), "dismissed once the program is ready");
        splash[0].dispose();
        assertEquals(ParseResult.SUCCESS, host.execute(Application.getInstance(), project, Map.of(ApplicationContext.NO_SPLASH_ARG, "true")));
        assertEquals(java.util.List.of(true, false), shownWhenReady);
    }

    @Test
    void theLoadedProfileOfTheProjectIsKept(@TempDir Path dir) {
        String user = System.setProperty("user.name", "surveyor");
        try {
            Application app = Application.getInstance();
            SyncFolder project = SyncFolder.fromPath(dir, true);
            ProfileStore store = new ProfileStore(dir.resolve("results").toString(), dir.toString());
            Profile loaded = store.putProfile(new Profile(app.getProfileName(), project));
            assertSame(loaded, store.getOrCreateProfile(app, project), "found under its upper-case key");
        } finally {
            System.setProperty("user.name", user);
        }
    }
}
