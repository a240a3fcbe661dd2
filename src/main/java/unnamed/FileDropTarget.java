/*
 * Accepts dropped files as a copy, keeps those that pass FileListModel's shared filter, adds each
 * one to the model and selects the last list entry after each add.
 */
package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

class FileDropTarget extends DropTarget {

	final FileListModel model;

	FileDropTarget(final FileListModel model) throws HeadlessException {
		super();
		this.model = model;
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent dtde) {
		try {
			// The drop is accepted before the data is read, even if no file later passes the
			// filter.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			final List<?> fileList = (List<?>) dtde.getTransferable()
					.getTransferData(DataFlavor.javaFileListFlavor);
			final Iterator<?> it = fileList.iterator();
			while (it.hasNext()) {
				final File file = (File) it.next();
				if (FileListModel.fileFilter.accept(file)) {
					model.files.add(file.toPath(), false, true);
					// Selection follows each add, so after the drop the last entry of the file
					// list is selected.
					model.setSelected(model.files.getFiles().size() - 1);
				}
			}
		} catch (final Exception ex) {
			// Any failure, such as a transfer without a file list, ends the loop early; files
			// added up to that point stay in the model.
			Log.opacity.debug(Log.stackTraceOf(ex));
		}
	}
}
