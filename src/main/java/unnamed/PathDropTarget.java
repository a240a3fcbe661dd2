/*
 * Takes a file dropped on the image dialog's path field and hands the first one to the dialog; the
 * drop counts as done only when the dialog accepts it.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes an image file dropped on the image dialog's path field as the dialog's image. */
public class PathDropTarget extends DropTarget {
    private static final long serialVersionUID = 1L;
    private final ImageItemDialog panel;

    public PathDropTarget(ImageItemDialog panel) {
        this.panel = panel;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        try {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            @SuppressWarnings("unchecked")
            List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // An empty list, or an image the dialog refuses, ends the drop as failed; any further
            // files are ignored.
            event.dropComplete(!files.isEmpty() && panel.acceptImage(files.get(0).toPath()));
        } catch (Exception e) {
            Log.logger.error("Cannot take the dropped file: " + Log.describe(e));
            // Any failure, such as data that is not a file list, still ends the drop, marked as
            // failed.
            event.dropComplete(false);
        }
    }
}
