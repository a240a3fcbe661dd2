package unnamed;

/** Shows the progress of the run (0..100) in the catalog browser. */
class ProgressValueTask implements Runnable {

    final MainWindow2 window;
    final int value;

    ProgressValueTask(MainWindow2 window, int value) {
        this.window = window;
        this.value = value;
    }

    @Override
    public void run() {
        // The value goes on as given; keeping it within 0..100 is the caller's task.
        TaskProgressPanel.setProgress(window.eventBus, value);
    }
}
