package unnamed;

/**
 * Imports one item of a batch import (see BatchWorker): reads the item's file in the background and
 * keeps the session that took it as its result (none where the import failed: the item's report says
 * why). With the "validate" setting, an import that reads no part fails too.
 */
public class ItemWorker extends TaskWorker {

    private final ModelImportEntry item;
    private volatile Session result;

    public ItemWorker(ModelImportEntry item, PropertyMap settings) {
        super(settings, new TaskProgressPanel());
        this.item = item;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        try {
            Session session = item.load();
            // An import that read no part fails only with "validate" set; otherwise even an empty
            // session is kept as the result.
            if (item.getImportedCount() == 0 && config.getBoolean("validate", false)) {
                item.getReport().add(ImportReport.ERROR, "Nothing was imported from " + item.getFile().getName());
                // The result stays null, which is how getResult tells of a failure.
                return 1;
            }
            result = session;
            return 0;
        } catch (ModelException e) {
            Log.logger.debug("Import of " + item.getFile() + " failed: " + e.getMessage());
            return 1;
        } catch (RuntimeException e) {
            item.getReport().add(ImportReport.ERROR, item.getFile().getName() + ": " + Log.describe(e));
            Log.logger.error(Log.stackTrace(e));
            return 1;
        }
    }

    /** The session that took the item; null where the import failed. */
    public Session getResult() {
        return result;
    }

    public ModelImportEntry getItem() {
        return item;
    }
}
