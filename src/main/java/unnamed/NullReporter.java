package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class NullReporter implements ProgressReporter {
    public final static NullReporter instance = new NullReporter();

    @Override
    public void setTitle(@Nullable String s) {
        Log.logger.info(s);
    }

    @Override
    public void cancel() {
    }




    @Override
    public void log(String i, String s) {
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
    public void setTotal(int i) {
    }

    @Override
    public int getTotal() {
        return 0;
    }

    @Override
    public Dispatcher getDispatcher() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public void setStatus(String i) {
        Log.logger.info(i);
    }

    @Override
    public List<String> getMessages() {
        return null;
    }

    @Override
    public void addMessage(String s) {

    }

    @Override
    public void addMessages(String[] iter) {

    }

    @Override
    public void addWarning(String s) {

    }

    @Override
    public void addWarnings(String[] list) {

    }

    @Override
    public Component createComponent(ItemRenderer2 ms) {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public AbstractButton getCancelButton() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void printProgress(Float x) {

    }

    @Override
    public ImportReport getReport() {
        return null;
    }

    @Override
    public void finish() {

    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public long getEndTime() {
        return 0;
    }
}
