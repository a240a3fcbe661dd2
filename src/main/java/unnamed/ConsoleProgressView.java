package unnamed;

/**
 * Shows the progress of the start on the console: the status lines and the percentage done.
 */
public class ConsoleProgressView implements ProgressView {

    private final ConsoleUi console;
    private int lastPercent = -1;

    public ConsoleProgressView(ConsoleUi console) {
        this.console = console;
    }

    @Override
    public void setStatus(String status) {
        System.out.println(status);
    }

    @Override
    public void setProgress(double fraction) {
        // Clamped to 0..1 and rounded, e.g. 0.4567 prints "46 %".
        int percent = (int) Math.round(Math.max(0, Math.min(1, fraction)) * 100);
        // Prints only when the whole percentage changes.
        if (percent != lastPercent) {
            lastPercent = percent;
            System.out.println(percent + " %");
        }
    }

    @Override
    public void dismiss() {
        // Completes a run that showed progress without reaching 100; a run that showed none prints
        // nothing.
        if (lastPercent >= 0 && lastPercent < 100) {
            System.out.println("100 %");
        }
        // Reset, so the next run prints its first percentage again.
        lastPercent = -1;
    }
}
