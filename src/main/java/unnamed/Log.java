package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * The program's logging: one Log4j 2 logger for the program (under the names
 * logger, LOGGER, log and r), a second named logger for the infrastructure
 * (opacity: resources, plugins, database connections), and the helpers that
 * turn exceptions and durations into log text.
 * Log4j is configured here, without a configuration file: the console always,
 * and a log file once init or initFileLogging names one.
 */
public class Log {

    /** The level in force for the program's loggers. */
    public static Level level = defaultLevel();

    /** The folder of the current log file, null while only the console is logged to. */
    public static File logDirectory;

    private static Path logFile;

    private static final Map<String, Level> levels = new LinkedHashMap<>();

    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %c{1} - %msg%n";

    static {
        apply();
    }

    public static final Logger logger = LogManager.getLogger("unnamed");

    public static final Logger LOGGER = logger;

    public static final Logger log = logger;

    public static final Logger r = logger;

    public static final Logger opacity = LogManager.getLogger("unnamed.opacity");

    public static final Level traceLevel = Level.TRACE;

    /** Time this class was loaded, the start of the program's logging. */
    public static long startTime = System.currentTimeMillis();

    public static Level defaultLevel() {
        return Level.toLevel(System.getProperty("log.level"), Level.INFO);
    }

    /**
     * Logs to the console and to the file NAME (".log" added when it has no
     * extension) in the log folder: the current one, else "logs" in the working folder.
     * A path with a folder is used as it is.
     */
    public static void init(String name) {
        if (name == null || name.isEmpty()) {
            apply();
            return;
        }
        String fileName = name.indexOf('.') < 0 ? name + ".log" : name;
        Path file = Paths.get(fileName);
        if (file.getParent() == null) {
            File folder = logDirectory != null ? logDirectory : new File(System.getProperty("user.dir"), "logs");
            file = folder.toPath().resolve(fileName);
        }
        initFileLogging(file, level);
    }

    /**
     * Logs to the console and to the given file at the given level; returns the log file.
     */
    public static synchronized Path initFileLogging(Path file, Level fileLevel) {
        Path absolute = file.toAbsolutePath();
        File folder = absolute.getParent().toFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            System.err.println("Cannot create the log folder " + folder);
        }
        if (fileLevel != null) {
            level = fileLevel;
        }
        logFile = absolute;
        logDirectory = folder;
        apply();
        logger.debug("Logging to " + absolute);
        return absolute;
    }

    /**
     * Sets the level of the logger NAME (the root logger when NAME is null or empty);
     * a null level gives the logger back the root's level.
     */
    public static synchronized void configure(String name, Level loggerLevel) {
        if (name == null || name.isEmpty()) {
            level = loggerLevel != null ? loggerLevel : defaultLevel();
        } else if (loggerLevel == null) {
            levels.remove(name);
        } else {
            levels.put(name, loggerLevel);
        }
        apply();
    }

    private static synchronized void apply() {
        ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        builder.setStatusLevel(Level.ERROR);
        builder.setConfigurationName("unnamed");
        LayoutComponentBuilder layout = builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN);
        AppenderComponentBuilder console = builder.newAppender("console", "Console")
                .addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT).add(layout);
        builder.add(console);
        RootLoggerComponentBuilder root = builder.newRootLogger(level).add(builder.newAppenderRef("console"));
        if (logFile != null) {
            AppenderComponentBuilder file = builder.newAppender("file", "File")
                    .addAttribute("fileName", logFile.toString())
                    .addAttribute("append", true)
                    .add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
            builder.add(file);
            root.add(builder.newAppenderRef("file"));
        }
        builder.add(root);
        for (Map.Entry<String, Level> entry : levels.entrySet()) {
            builder.add(builder.newLogger(entry.getKey(), entry.getValue()));
        }
        Configuration config = builder.build();
        LoggerContext context = Configurator.initialize(config);
        if (context == null || context.getConfiguration() != config) {
            Configurator.reconfigure(config);
        }
    }

    public static void info(String message) {
        logger.info(message);
    }

    /**
     * The exception's description and stack trace, with its causes.
     */
    public static String stackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        printer.flush();
        return writer.toString().stripTrailing();
    }

    public static String stackTraceOf(Throwable e) {
        return stackTrace(e);
    }

    public static String getStackTrace(Throwable e) {
        return stackTrace(e);
    }

    public static String trace(Throwable e) {
        return stackTrace(e);
    }

    public static String a(Throwable e) {
        return stackTrace(e);
    }

    public static String describe(Throwable e) {
        return stackTrace(e);
    }

    public static String describe(Throwable e, String context) {
        return context + "\n" + stackTrace(e);
    }

    public static String describeException(Throwable e) {
        return stackTrace(e);
    }

    public static String formatException(Throwable e) {
        return stackTrace(e);
    }

    public static String format(Throwable e) {
        return stackTrace(e);
    }

    public static String toMessage(Throwable e) {
        return stackTrace(e);
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentMillis();
    }

    public static double toSeconds(long millis) {
        return millis / 1000.0;
    }

    /** Seconds elapsed since START (a currentTimeMillis value). */
    public static double secondsSince(long start) {
        return toSeconds(currentMillis() - start);
    }

    /** A duration in milliseconds as text: "250 ms", "3.042 s", "2 min 05.300 s", "1 h 02 min 05 s". */
    public static String formatDuration(long millis) {
        if (millis < 1000L) {
            return millis + " ms";
        }
        long seconds = millis / 1000L;
        if (seconds < 60L) {
            return String.format("%d.%03d s", seconds, millis % 1000L);
        }
        if (seconds < 3600L) {
            return String.format("%d min %02d.%03d s", seconds / 60L, seconds % 60L, millis % 1000L);
        }
        return String.format("%d h %02d min %02d s", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }

    /** Time elapsed since START (a currentTimeMillis value), as text. */
    public static String formatTime(long start) {
        return formatDuration(currentMillis() - start);
    }

    /** Logs MESSAGE with the time elapsed since START (a currentTimeMillis value). */
    public static void logTiming(String message, long start) {
        logger.debug(message + ": " + formatTime(start));
    }

    public static void timing(String message, long start) {
        logTiming(message, start);
    }
}
