package unnamed;

/** Shows the clock's speed window of the running main window (the window has to be open). */
class LauncherTask implements Runnable {

    @Override
    public void run() {
        MainWindow window = MainWindow.getInstance();
        if (window == null || window.updater == null) {
            Log.logger.warn("The speed window needs the main window to be open.");
            return;
        }
        window.updater.setVisible(true);
    }
}
