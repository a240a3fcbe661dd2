package unnamed;

class IdleRunnable implements Runnable {

    IdleRunnable(
    ) {
        super();
    }

    /**
     * Opens the dates of a new entry of a new entity of the main window's session (EntryOwnersFrame's main);
     * without a main window there is no session to work in, and nothing is shown.
     */
    public void run() {
        MainWindow window = MainWindow.getInstance();
        if (window == null) {
            Log.logger.warn("The dates window needs the main window to be open.");
            return;
        }
        MainWindowSession session = window.getController();
        String number = String.valueOf(session.getEntities().size() + 1);
        SessionShot entity = new SessionShot(session, number, number, System.currentTimeMillis(), null);
        session.add(entity, true);
        ShotEntry entry = new ShotEntry(entity, session);
        entity.getChildren().add(entry);
        EntryOwnersFrame panel = new EntryOwnersFrame(number, window, entry);
        panel.setVisible(true);
        panel.pack();
    }
}
