package unnamed;

/**
 * Opens the {@link ExportWindow} with its feature table, on the event thread.
 */
public class ExportWindowLauncher implements Runnable {

    @Override
    public void run() {
        // A failure while building or showing the window is logged, not rethrown.
        try {
            ExportWindow window = new ExportWindow();
            // The table is filled before the window is shown.
            window.rebuildTable();
            window.setLocationRelativeTo(null);
            window.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
}
