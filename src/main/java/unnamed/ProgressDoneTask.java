package unnamed;

/** Shows in the catalog browser that the run is done: the window is no longer busy, its progress goes away, the time it took is logged. */
class ProgressDoneTask implements Runnable {

    final MainWindow2 window;

    ProgressDoneTask(MainWindow2 window) {
        this.window = window;
    }

    @Override
    public void run() {
        // Time is logged only when a start was seen. The flag is reset and the panel finished
        // either way, so a second run of this task logs nothing.
        if (window.busy) {
            Log.logger.info(MainWindow2.LABEL + ": " + (System.currentTimeMillis() - window.startTime) + " ms");
        }
        window.busy = false;
        TaskProgressPanel.finish(window.eventBus);
    }
}
