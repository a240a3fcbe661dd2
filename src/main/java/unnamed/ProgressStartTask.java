package unnamed;

/** Shows in the catalog browser that a run started: the window is busy (its keys that move are held back) and its progress shows. */
class ProgressStartTask implements Runnable {

    final MainWindow2 window;

    ProgressStartTask(MainWindow2 window) {
        this.window = window;
    }

    @Override
    public void run() {
        // A start while busy is ignored, so the start time stays that of the first start.
        if (!window.busy) {
            window.busy = true;
            window.startTime = System.currentTimeMillis();
            TaskProgressPanel.start(window.eventBus, MainWindow2.LABEL);
        }
    }
}
