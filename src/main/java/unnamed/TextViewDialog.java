/*
 * Builds a modal dialog that shows read-only, line-wrapped text in a scroll pane, with buttons to
 * copy that text, open a log file or its folder, and close. The constructor lays out the title
 * bar, text area and button panel, then moves the caret to the start. The label texts, layout
 * constraints and icon path come from the strings table, which the static initializer fills once
 * from two encoded blocks. Escape and the close button both only hide the dialog, so it can be
 * shown again.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * Implements a dialog which provides a scrollable area with text, with buttons
 * to copy the text and to open the newest log file or its folder.
 */

public class TextViewDialog extends JDialog {


	private static final long serialVersionUID = 1L;
	private ActionListener escListener;
	private JScrollPane scrollPane;
	private JTextArea textArea;


	public TextViewDialog(final Window parent, final String title, final String dialogTitle, final String text) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		escListener = e -> close();

		// APPLICATION_EXCLUDE keeps this dialog usable while other application-modal dialogs are
		// open.
		this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		// A title that CollectionUtil.isEmpty reports as empty falls back to a table entry.
		this.setTitle(CollectionUtil.isEmpty(title) ? strings[17] : title);

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds the focus.
		this.getRootPane().registerKeyboardAction(escListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(KeySourceDialog.class.getResource(strings[9])));
		this.getContentPane().setLayout(new MigLayout(strings[24], strings[13], strings[3]));

		JPanel titlePane = new JPanel();
		this.getContentPane().add(titlePane, strings[6]);
		titlePane.setLayout(new MigLayout("", strings[21], strings[7]));

		JLabel titleLabel = new JLabel(strings[19]);
		titleLabel.setFont(new Font(strings[23], Font.BOLD, 12));
		// The label's final text is a table prefix followed by dialogTitle, replacing the text
		// given to the JLabel constructor.
		titleLabel.setText(strings[12] + dialogTitle);
		titlePane.add(titleLabel, strings[10]);

		this.scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, strings[18]);

		this.textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		// The copy button captures this constructor argument, not the text area's contents.
		addButtonPanel(text);

		// A caret at 0 makes the scroll pane show the first line instead of the end.
		scrollToTop();

		this.setMinimumSize(new Dimension(800, 600));
		this.setPreferredSize(new Dimension(100, 800));
		this.setLocationRelativeTo(parent);
	}


	private void addButtonPanel(String text) {
		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[11]);
		buttonPanel.setLayout(new MigLayout(strings[4], strings[5], strings[27]));

		JButton copyClipboardButton = new JButton(Messages.format(strings[15], new Object[0]));
		buttonPanel.add(copyClipboardButton, strings[20]);
		copyClipboardButton.setToolTipText(strings[22]);
		// Clipboard failures are only logged, and the dialog stays open.
		copyClipboardButton.addActionListener(e -> {
			try {
				StringSelection stringSelection = new StringSelection(text);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			} catch (Exception ex) {
				Log.logger.error(strings[14]);
			}
		});


		JButton openLogFileButton = new JButton(Messages.format(strings[25], new Object[0]));
		buttonPanel.add(openLogFileButton, strings[26]);

		JButton openLogFolderButton = new JButton(Messages.format(strings[1], new Object[0]));
		buttonPanel.add(openLogFolderButton, strings[16]);

		File[] logFiles = AppLog.findLogFiles(Log.logDirectory, 1);

		// With no log files both log buttons stay disabled, so logFiles[0] is read only when the
		// array is non-empty.
		if (logFiles.length == 0) {

			openLogFileButton.setEnabled(false);
			openLogFolderButton.setEnabled(false);
		}

		else {

			// The array is taken once when the dialog is built, so log files created later are not
			// picked up.
			openLogFileButton.addActionListener(e -> FileOpener.open(logFiles[0]));

			openLogFolderButton.addActionListener(e -> FileOpener.open(logFiles[0].getParentFile()));
		}

		JButton closeButton = new JButton(Messages.format(strings[0], new Object[0]));
		buttonPanel.add(closeButton, strings[8]);
		closeButton.addActionListener(e -> setVisible(false));
	}


	public void scrollToTop() {

		// Position 0 is valid even for empty text.
		textArea.setCaretPosition(0);
	}


	private void close() {

		setVisible(false);
	}


	private static final String reservedText;
	private static final String[] strings;
	static {
		// The table has room for 28 parts across both blocks.
		String[] decoded = new String[28];
		int count = 0;
		// two blocks of length-prefixed parts, each block with its own key
		String data = "YrU0i\023Un_-,\014X\u007f>V,kXVur^&~\010H{I&~\016U~\012ACa$~\027GGEg\010spI&x\013\020*\014ACa\036W%@omR\030Q\016y{V/,H\020*2]1c\017H\002AC\010y{V/,K\020*\0205wW\"k\035C5rU$cV@ty\010y{V/,H\020*\016y{V/,H\020(2]1c\017H\006N{B76X\006AyH,{%";
		int dataLength = "YrU0i\023Un_-,\014X\u007f>V,kXVur^&~\010H{I&~\016U~\012ACa$~\027GGEg\010spI&x\013\020*\014ACa\036W%@omR\030Q\016y{V/,H\020*2]1c\017H\002AC\010y{V/,K\020*\0205wW\"k\035C5rU$cV@ty\010y{V/,H\020*\016y{V/,H\020(2]1c\017H\006N{B76X\006AyH,{%".length();
		int partLength = 5;
		// position starts at -1 because it is incremented before each part, which steps over the
		// length character in front of every part after the first.
		int position = -1;
		int key = 108;
		boolean lastBlock = false;
		while (true) {
			position++;
			// With position 0 and partLength 5 the first part spans characters 0 to 4; position
			// then becomes 5, charAt(5) gives the next part's length, and the next part starts at
			// 6.
			char[] cs = data.substring(position, position + partLength).toCharArray();
			int x = 0;
			do {
				int mask;
				switch (x % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 92;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask repeats every seven
				// characters, so indices 0 and 7 share the same mask.
				cs[x] = (char) (cs[x] ^ (key ^ mask));
				x++;
			} while (x < cs.length);
			decoded[count++] = new String(cs).intern();
			if ((position += partLength) < dataLength) {
				// The char value itself is the next part's length.
				partLength = data.charAt(position);
				continue;
			}
			// lastBlock ends the loop after the second block instead of decoding the first one
			// again.
			if (lastBlock) {
				break;
			}
			// The second block is decoded with its own first part length and its own key.
			data = "^xS*d\013\027~vM=+\013_x9I!s\013\027iv\0350c\032\027~uT4i\020Vo}\023\004^vM=\010~|Q(+M\027-\004I|E0\015~|Q(+O\027,5Z6d\010\005IpI(n\010~|Q(+O\027-\006F~O+|\"\036^vM=+\013_x9I!s\013\027iv\0350c\032\027~uT4i\020Vo}\006Yp\\(d\030\004{pQ(\021RiX*+\013_x9Q+l_QtuX\010~|Q(+N\027-\002FD";
			dataLength = "^xS*d\013\027~vM=+\013_x9I!s\013\027iv\0350c\032\027~uT4i\020Vo}\023\004^vM=\010~|Q(+M\027-\004I|E0\015~|Q(+O\027,5Z6d\010\005IpI(n\010~|Q(+O\027-\006F~O+|\"\036^vM=+\013_x9I!s\013\027iv\0350c\032\027~uT4i\020Vo}\006Yp\\(d\030\004{pQ(\021RiX*+\013_x9Q+l_QtuX\010~|Q(+N\027-\002FD".length();
			partLength = 38;
			position = -1;
			key = 107;
			lastBlock = true;
		}
		strings = decoded;
		reservedText = strings[2];
	}

	public static void main(String[] args) {
	}
}
