package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

/**
 * What a running job reports to: its progress (0..100), its label and details, its stage, the ids and
 * tags it works on, its timer, and the report its messages go to. A job takes progress and message
 * together as a BiConsumer (accept). The elements of the ElementFactory (the progress and notification
 * cards), the console reporter (TimedReporter), the null reporter and the tasks themselves are reporters.
 */
public interface ProgressReporter extends BiConsumer<Float, String> {

    void onProgress(@Nullable Float progress);

    void setLabel(String label);

    String getLabel();

    void setStage(int stage);

    int getStage();

    Dispatcher getKind();

    void setDetails(String details);

    List<String> getIds();

    void addId(String id);

    void addTags(String[] tags);

    void setHint(String hint);

    void removeTags(String[] tags);

    Component createComponent(ItemRenderer2 state);

    void showProgress();

    AbstractButton getButton();

    void hideProgress();

    @Nullable
    ImportReport getImportReport();

    void putProperty(String key, String value);

    void startTimer();

    void stopTimer();

    long getStartMillis();

    long getElapsedMillis();

    /** Progress and message in one: either may be null. */
    @Override
    default void accept(@Nullable Float progress, @Nullable String message) {
        if (progress != null) {
            onProgress(progress);
        }
        if (message != null) {
            setLabel(message);
        }
    }

    default void setProgress(@Nullable Float progress) {
        onProgress(progress);
    }

    default void report(String message) {
        setLabel(message);
    }

    default void setStatus(String status) {
        setDetails(status);
    }

    default void log(String line) {
        setDetails(line);
    }

    /** Starts the timer and shows the progress. */
    default void start() {
        startTimer();
        showProgress();
    }

    /** Stops the timer and hides the progress. */
    default void finish() {
        stopTimer();
        hideProgress();
    }

    default void setActive(boolean active) {
        if (active) {
            start();
        } else {
            finish();
        }
    }

    /** Whether the reporter keeps a report of its messages. */
    default boolean isEnabled() {
        return getImportReport() != null;
    }

    default void info(String message) {
        Log.logger.info(message);
        ImportReport report = getImportReport();
        if (report != null) {
            report.add(ImportReport.INFO, message);
        }
    }

    default void warn(String message) {
        Log.logger.warn(message);
        ImportReport report = getImportReport();
        if (report != null) {
            report.add(ImportReport.WARNING, message);
        }
    }

    default void warning(String message) {
        warn(message);
    }

    default void error(String message) {
        Log.logger.error(message);
        ImportReport report = getImportReport();
        if (report != null) {
            report.add(ImportReport.ERROR, message);
        }
    }

    default void debug(String message) {
        Log.logger.debug(message);
    }

    /** Reports the error and ends the job. */
    default void fail(String message) {
        error(message);
        finish();
    }

    default void reportError(Throwable error) {
        error(Log.describe(error));
    }

    /** A reporter for a part of the job: its progress and messages go through the mapping (see MappedReporter). */
    default ProgressReporter wrap(BiConsumer<Float, String> mapping) {
        return new MappedReporter(this, mapping);
    }

    default ProgressReporter mapped(BiConsumer<Float, String> mapping) {
        return wrap(mapping);
    }
}
