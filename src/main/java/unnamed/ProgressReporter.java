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

    Component createComponent(CardDisplayMode state);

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
        // A null part leaves that state as it is, so (null, message) only changes the label.
        if (progress != null) {
            onProgress(progress);
        }
        if (message != null) {
            setLabel(message);
        }
    }

    // ---- the same things under the names the element factory's cards use (see ItemPanel)

    /** Same as setStage: the place of the card in its factory. */
    default void setIndex(int index) {
        setStage(index);
    }

    default int getIndex() {
        return getStage();
    }

    /** The kind of card: a reporter shows its progress. */
    default MessageType getType() {
        return MessageType.PROGRESS;
    }

    /** Same as setDetails. */
    default void setText2(String text) {
        setDetails(text);
    }

    /** Same as setDetails: the status and its extras, one after the other. */
    default void setSummary(String status, String extras) {
        // For example, ("Done", "3 files") gives "Done 3 files". Null or empty extras give the
        // status alone.
        setDetails(extras == null || extras.isEmpty() ? status : status + " " + extras);
    }

    /** The reporter's component for the state (see createComponent), in a panel where it is none. */
    default javax.swing.JPanel updateForState(CardDisplayMode state) {
        Component component = createComponent(state);
        // A JPanel is returned itself, not wrapped. A null component gives an empty panel.
        if (component instanceof javax.swing.JPanel) {
            return (javax.swing.JPanel) component;
        }
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
        if (component != null) {
            panel.add(component);
        }
        return panel;
    }

    /** Shows the reporter's progress again (a reporter without a view has nothing to show). */
    default void refresh() {
        showProgress();
    }

    /** Same as getButton. */
    default AbstractButton getActionButton() {
        return getButton();
    }

    /** Same as getIds. */
    default List<String> getItems() {
        return getIds();
    }

    /** Same as addId. */
    default void addItem(String item) {
        addId(item);
    }

    /** Same as addTags. */
    default void addItems(String[] items) {
        addTags(items);
    }

    default void removeItem(String item) {
        // Works on the list getIds returns rather than through addId's counterpart, so it takes
        // effect only where that list is the reporter's own.
        getIds().remove(item);
    }

    /** Same as removeTags. */
    default void removeItems(String[] items) {
        removeTags(items);
    }

    /** Same as getImportReport. */
    default ImportReport getDetail() {
        return getImportReport();
    }

    /** Takes the reporter away: its progress is hidden. */
    default void detach() {
        hideProgress();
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
        // A reporter without a report still logs its messages.
        return getImportReport() != null;
    }

    default void info(String message) {
        Log.logger.info(message);
        // Always logged. The report gets the line only when there is one.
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

    /**
     * Debug lines go to the log only, never to the report.
     */
    default void debug(String message) {
        Log.logger.debug(message);
    }

    /** Reports the error and ends the job. */
    default void fail(String message) {
        // The error is recorded before the progress is hidden.
        error(message);
        finish();
    }

    default void reportError(Throwable error) {
        error(Log.describe(error));
    }

    /** A reporter for a part of the job: its progress and messages go through the mapping (see MappedReporter). */
    default ProgressReporter wrap(BiConsumer<Float, String> mapping) {
        // Progress and messages reach this reporter only through the mapping; mapped is the same
        // call.
        return new MappedReporter(this, mapping);
    }

    default ProgressReporter mapped(BiConsumer<Float, String> mapping) {
        return wrap(mapping);
    }
}
