/*
 * Loads a PropertyMap on a background thread from the origin point and the project folder through
 * ConfigLoader, and reports progress to the panel given to the constructor. doInBackground sets a
 * status text, marks the panel busy, loads the map, and reads a boolean flag and a message from
 * it. If the flag is false or nothing was loaded, that message is shown in an information dialog
 * on the Swing event thread. The map is kept in a field that callers read through getConfig2 after
 * the task has run.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Task to create PropertyMap from configuration sources
 */
class ConfigLoadTask extends TaskWorker
{
	/**
	 * Null until doInBackground has run, and still null afterwards when the loader returns
	 * nothing.
	 */
	private PropertyMap config2;
	private final Point3d origin;
	private final BaseFolder project;

	ConfigLoadTask(TaskProgressPanel delegate, Point3d origin, BaseFolder project) {
		super(delegate);
		this.origin = origin;
		this.project = project;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		advance(0);
		TaskProgressPanel p = getHandler();
		String message = null;
		TaskProgressPanel.setText(p, Messages.get(strings5[3]));
		// getHandler may return null, so the busy state is set only when a panel is present.
		if (p!=null)
			p.setBusy(true);
		config2 = ConfigLoader.load(origin, project);
		// A missing map counts as a failure: okay becomes false and the message empty, so the
		// dialog below still opens, with empty text.
		boolean okay = config2!=null ? config2.getBoolean(strings5[1], false) : false;
		message = config2!=null ? config2.getString(strings5[2],"") : "";
		if (!okay) {
			// The frame and the message are copied into effectively final locals so the lambda can
			// capture them. The dialog is queued with invokeLater because this method runs off the
			// event dispatch thread.
			Component parent = EventBus.getInstance().getFrame();
			String dialogMessage = message;
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, dialogMessage, dialogMessage, JOptionPane.INFORMATION_MESSAGE));
		}		
		Log.logger.debug(strings5[0]);
		int progress = 100;
		// Progress goes from 0 straight to 100; the clamp keeps the value at most 100.
		advance(Math.min(progress, 100));
		TaskProgressPanel.finish(p);
		// No status code is returned; results are read through getConfig2.
		return null;
	}

	/**
	 * Overridden with an empty body so that no completion step runs after the background work.
	 */
	@Override
	public void onDone() {
		// do nothing here
	}

	public PropertyMap getConfig2() {
		return config2;
	}
    /**
     * Holds four entries filled once by the static block below. Index 3 is the status text key, 1
     * and 2 are the flag and message keys, and 0 is the debug log line.
     */
    private static final String[] strings5;
    // decode the packed string table
    static
    {
        final String[] strings = new String[ 4 ];
        int count = 0;
        String packed = "e%\034^(9\024T+\006Q.0AJ%\023\\$:\002I!";
        int packedLength = packed.length();
        int chunkLength = 20;
        int index = -1;
        int key = 43;
        boolean secondPart = false;
        // Each chunk is XOR-ed char by char with key ^ mask, the mask cycling through seven
        // constants by position. The char that follows a chunk gives the length of the next chunk.
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // When the first packed string runs out, a second one with its own starting chunk
            // length and key fills the remaining entries, and then the loop ends.
            packed = "\032~P\032qhU\034;tB\015yaWWoK\0140l_\031}J\016e}Q\003rL\007>!\036";
            packedLength = packed.length();
            chunkLength = 7;
            index = -1;
            key = 122;
            secondPart = true;
        }
        strings5 = strings;
    }
}
