/*
 * Runs a file export in the background: the stored exporter writes to the target path, then
 * progress is set to 100 and the handler, if present, is switched off.
 */
package unnamed;

import java.nio.file.Path;

class FileExportTask extends TaskWorker {

    final Workspace workspace;
    private final SessionFileStore exporter;
    private final Path target;

    FileExportTask(Workspace fileSet, TaskProgressPanel container, SessionFileStore exporter, Path target) {
        super(container);
        this.workspace = fileSet;
        this.exporter = exporter;
        this.target = target;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int progress = 0;
        publish(progress);
        int quality = 100;
        // Apart from the starting 0 and the final 100, this method reports no progress itself; the
        // exporter receives this task.
        exporter.export(target, this, true);
        advance(Math.min(quality, 100));
        publish(Math.min(quality, 100));
        if (handler != null)
            handler.setActive(false);
        return null;
    }

}
