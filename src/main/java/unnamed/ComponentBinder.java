/*
 * Makes a component a copy-only file drop target and passes the dropped files to a handler. The
 * second constructor wraps a path handler so it gets only the first file's absolute path. drop()
 * rejects anything that is not a file list, accepts the copy, hands the files on and reports
 * success; a read failure is logged and reported as a failed drop.
 */
package unnamed;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;

/**
 * Makes a component a drop target for files: the files dropped on it are handed to the handler.
 */
public class ComponentBinder extends DropTargetAdapter {

    private final Consumer<File[]> handler;

    public ComponentBinder(JComponent component, Consumer<File[]> handler) {
        this.handler = handler;
        // The drop target attaches itself to the component, active from the start, and sends its
        // events to this adapter.
        new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
    }

    /** Hands the path of the (first) file dropped on the component to the handler. */
    public ComponentBinder(Container component, Consumer<String> pathHandler) {
        this.handler = files -> {
            // An empty file list calls the path handler not at all.
            if (files.length > 0) {
                pathHandler.accept(files[0].getAbsolutePath());
            }
        };
        new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        // The drop is accepted before its transfer data is read.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            handler.accept(files.toArray(new File[0]));
            event.dropComplete(true);
        } catch (UnsupportedFlavorException | IOException ex) {
            Log.logger.error(Log.format(ex));
            event.dropComplete(false);
        }
    }
}
