package unnamed;

class EmptyRunnable implements Runnable {

    /**
     * Opens a dialog of the main window (PopupDialog's main); without a main window there is no session to
     * work in, and nothing is shown.
     */
    public void run() {
        MainWindow window = MainWindow.getInstance();
        if (window == null) {
            Log.logger.warn("The dialog needs the main window to be open.");
            return;
        }
        PopupDialog dialog = new PopupDialog(window.getTitle(), window, (byte) 7);
        dialog.buildLayout();
        dialog.pack();
        dialog.setVisible(true);
    }
}
