package unnamed;

/**
 * Starts EntryFrame on its own (its main): the entries of a new entry of a new period of the main
 * window's session. Without a main window there is no session to work in, and nothing is shown.
 */
class AppLauncher implements Runnable {

    AppLauncher() {
        super();
    }

    public void run() {
        // Both the window and its session are needed; without either, nothing is added to any
        // session and no window is shown.
        final MainWindow window = MainWindow.getInstance();
        if (window == null || window.getController() == null) {
            Log.logger.warn("The entries window needs the main window to be open.");
            return;
        }
        final MainWindowSession session = window.getController();
        // The new period is numbered one past the periods the session already holds: with 3
        // periods it is "4". The entry gets the same number.
        final String number = String.valueOf(session.getPeriods().size() + 1);
        final SessionShot period = new SessionShot(session, number, number, System.currentTimeMillis(), null);
        // The period joins the session before its entry is made, so the entry's period is already
        // listed in the session.
        session.getPeriods().add(period);
        final ShotEntry entry = new ShotEntry(period, number);
        period.getChildren().add(entry);
        final EntryFrame frame = new EntryFrame(number, window, entry);
        frame.buildUi();
        frame.setVisible(true);
        frame.pack();
    }
}
