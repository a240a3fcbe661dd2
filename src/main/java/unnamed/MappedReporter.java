package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

/**
 * A reporter for a part of a job (see {@link ProgressReporter#wrap}): its progress and messages go
 * through a mapping (which scales them into the whole job's, say), all else to the job's reporter.
 */
public class MappedReporter implements ProgressReporter {
    private final ProgressReporter target;
    private final BiConsumer<Float, String> mapping;

    /**
     * The mapping receives nulls. onProgress passes a null message and setLabel a null progress,
     * so it must handle either being null.
     */
    public MappedReporter(ProgressReporter target, BiConsumer<Float, String> mapping) {
        this.target = target;
        this.mapping = mapping;
    }

    @Override
    public void accept(Float progress, String message) {
        mapping.accept(progress, message);
    }

    @Override
    public void onProgress(Float progress) {
        mapping.accept(progress, null);
    }

    @Override
    public void setLabel(String label) {
        mapping.accept(null, label);
    }

    @Override
    public String getLabel() {
        return target.getLabel();
    }

    /**
     * From here on every call is forwarded to the target unchanged.
     */
    @Override
    public void setStage(int stage) {
        target.setStage(stage);
    }

    @Override
    public int getStage() {
        return target.getStage();
    }

    @Override
    public Dispatcher getKind() {
        return target.getKind();
    }

    @Override
    public void setDetails(String details) {
        target.setDetails(details);
    }

    @Override
    public List<String> getIds() {
        return target.getIds();
    }

    @Override
    public void addId(String id) {
        target.addId(id);
    }

    @Override
    public void addTags(String[] tags) {
        target.addTags(tags);
    }

    @Override
    public void setHint(String hint) {
        target.setHint(hint);
    }

    @Override
    public void removeTags(String[] tags) {
        target.removeTags(tags);
    }

    @Override
    public Component createComponent(CardDisplayMode state) {
        return target.createComponent(state);
    }

    @Override
    public void showProgress() {
        target.showProgress();
    }

    @Override
    public AbstractButton getButton() {
        return target.getButton();
    }

    @Override
    public void hideProgress() {
        target.hideProgress();
    }

    @Override
    public ImportReport getImportReport() {
        return target.getImportReport();
    }

    @Override
    public void putProperty(String key, String value) {
        target.putProperty(key, value);
    }

    @Override
    public void startTimer() {
        target.startTimer();
    }

    @Override
    public void stopTimer() {
        target.stopTimer();
    }

    @Override
    public long getStartMillis() {
        return target.getStartMillis();
    }

    @Override
    public long getElapsedMillis() {
        return target.getElapsedMillis();
    }

    @Override
    public void error(String message) {
        target.error(message);
    }
}
