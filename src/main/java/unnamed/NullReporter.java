/*
 * A ProgressReporter that only writes label, property, detail and log-level messages to Log.logger
 * and ignores every other call; getters return null or zero. A shared instance is available, but
 * ReporterFactory creates new ones.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class NullReporter implements ProgressReporter {
    public final static NullReporter instance = new NullReporter();

    @Override
    public void setLabel(@Nullable String s) {
        Log.logger.info(s);
    }

    @Override
    public void hideProgress() {
    }




    @Override
    public void putProperty(String i, String s) {
        // The key i is not logged, only the value s.
        Log.logger.info(s);
    }

    @Override
    public void error(String name) {
        Log.logger.error(name);
    }

    @Override
    public void warn(String name) {
        Log.logger.warn(name);
    }

    @Override
    public void info(String name) {
        Log.logger.info(name);
    }

    @Override
    public void debug(String name) {
        Log.logger.debug(name);
    }

    @Override
    public void setStage(int i) {
    }

    @Override
    public int getStage() {
        return 0;
    }

    @Override
    public Dispatcher getKind() {
        // Returns null, so callers using a NullReporter must allow for a missing kind, label, id
        // list, component, button or report.
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void setDetails(String i) {
        Log.logger.info(i);
    }

    @Override
    public List<String> getIds() {
        return null;
    }

    @Override
    public void addId(String s) {

    }

    @Override
    public void addTags(String[] iter) {

    }

    @Override
    public void setHint(String s) {

    }

    @Override
    public void removeTags(String[] list) {

    }

    @Override
    public Component createComponent(CardDisplayMode ms) {
        return null;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public AbstractButton getButton() {
        return null;
    }

    @Override
    public void startTimer() {

    }

    @Override
    public void onProgress(Float x) {

    }

    @Override
    public ImportReport getImportReport() {
        return null;
    }

    @Override
    public void stopTimer() {

    }

    @Override
    public long getStartMillis() {
        // Timing is not tracked: the start time and the elapsed time are both zero.
        return 0;
    }

    @Override
    public long getElapsedMillis() {
        return 0;
    }
}
