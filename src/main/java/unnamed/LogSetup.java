package unnamed;

import java.nio.file.Path;

import org.apache.logging.log4j.Level;

/**
 * Starts the log of the session on a project: the system report begins the project's log file,
 * at the session's level; the folder of the log is returned.
 */
public class LogSetup {

    private LogSetup() {
    }

    public static Path prepare(ProfileStore store, Application app, SyncFolder project, Level level) {
        Path logFile = SystemInfoLogger.writeDiagnosticReport(store, app, project, level);
        Path folder = logFile != null ? logFile.toAbsolutePath().getParent() : null;
        return folder != null ? folder : app.getLogFolder();
    }
}
