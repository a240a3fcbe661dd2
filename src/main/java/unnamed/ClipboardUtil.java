package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Reads the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /** What the clipboard holds in the flavor; null where it holds nothing of it or cannot be read. */
    public static Object read(DataFlavor flavor) {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents == null || !contents.isDataFlavorSupported(flavor)) {
                return null;
            }
            return contents.getTransferData(flavor);
        } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
            Log.logger.warn("Cannot read the clipboard: " + e);
            return null;
        }
    }
}
