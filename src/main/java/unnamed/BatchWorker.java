package unnamed;

import annotations.EventHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

// Runs one ItemWorker per item, starting the next one when the previous has finished
public class BatchWorker extends TaskWorker {

	private final List<ModelImportEntry> items;
	private ModelImportEntry current;
	private int index = 0;
	private ItemWorker worker;
	private PropertyMap params;
	private JLabel statusLabel;
	private BatchImportDialog parentDialog = null;
	private static final String[] texts;

	static {
		// the texts are stored encrypted as length-prefixed chunks in two blocks
		String[] decoded = new String[5];
		int count = 0;
		String data = "\"\035$j27+\017P\006K\026=i%0,?\0301%.&6\037P2l,&n\004\026tq(&n\011\021 f(c'\006\000;w4c'\030P9l30'\005\027";
		int dataLength = data.length();
		char chunkLength = '\u0009';
		int key = 65;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decodeText(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "9\006?q),<\036\014o\0129\006?q),<\036\014o";
			dataLength = data.length();
			chunkLength = '\n';
			key = 90;
			lastBlock = true;
			pos = -1;
		}
		texts = decoded;
	}

	private static String decodeText(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public List<ModelImportEntry> getImportItems(
	) { return this.items; }

	public BatchWorker(List<ModelImportEntry> items, final BatchImportDialog parent, TaskProgressPanel handler, JLabel statusLabel) {
		super(handler);
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		this.handler = handler;
		this.statusLabel = statusLabel;
		this.params = new PropertyMap();
		parentDialog = parent;
	}

    // Starts the worker for the first item; the following items are started from onItemFinished
	@Override
	public Integer doInBackground() {
        this.index = 0;
        this.current = this.items.get(this.index);
        this.statusLabel.setText(texts[3] + current.getFile().getName());
        this.worker = new ItemWorker(this.current, this.current.getSettings());
        Runnable callback = () -> this.onItemFinished(this.params);
        this.worker.setCompletionCallback(callback);
        this.worker.execute();
		return null;
	}

    // Called when the worker of the current item has finished; starts the next item
    @EventHandler
    public void onItemFinished(PropertyMap params) {
        // Show dialog if there is an error.
        if(this.worker.getResult() == null && this.current.getReport() != null) {
            String message = this.current.getReport().getText(ImportReport.ERROR);
            if (message != null && !message.equals("")) {
                if (this.parentDialog.progressDialog != null && this.parentDialog.progressDialog.isVisible()) {
                    JOptionPane.showMessageDialog(this.parentDialog.progressDialog,message);
                } else {
                    JOptionPane.showMessageDialog(this.parentDialog,message);
                }
            }
        }

        this.current.setPercentDone(100);
        this.index += 1;
        if (this.index < this.items.size()) {
            this.current = this.items.get(this.index);
            if (this.current != null) {
                this.statusLabel.setText(texts[4] + this.current.getFile().getName());
                this.worker = new ItemWorker(this.current, this.current.getSettings());

                // Add item finished listener
                Runnable callback = () -> this.onItemFinished(this.params);
                this.worker.setCompletionCallback(callback);
                // Start importing
                this.worker.execute();
            }
            else {
                Log.logger.error(texts[2]);
            }
        } else {
            Log.logger.info(texts[0] + this.items.size() + texts[1]);
            this.parentDialog.onComplete(null);
        }
    }

}
