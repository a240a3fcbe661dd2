/*
 * Builds a modal utility dialog that lists shared items in a SharedPackageTable and passes the
 * rows the user ticks to FileImporter. The constructor nests three MigLayout panels (header,
 * table, button bar), fills and configures the table model, and wires the confirm button. Every
 * layout constraint and message key comes from the strings array, which the static initializer
 * builds when the class loads, before any instance exists. Showing and hiding both pass through
 * the overridden setVisible, which pairs visibility with the controller's beginShow and endShow
 * calls. Chooser import events reload the table model.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ItemSelectionDialog extends JDialog implements ChooserValueListener {
	private static final long serialVersionUID = 2627537664082565699L;
	/**
	 * Used to build the table model, to bracket visibility in setVisible, and passed to each file
	 * import.
	 */
	private ApplicationContext controller = null;
	private final JPanel headerPanel = new JPanel();

	/**
	 * Shared by all instances; the static initializer creates it once, after the strings table is
	 * filled.
	 */
	static AppResourceLocator settings;

	private Application workspace;
	/**
	 * ready becomes true only when the constructor reaches its end without an exception.
	 */
	private boolean ready = false, busy = false;
	/**
	 * Always this dialog; toggle and showAt act through it, and the confirm button passes it as
	 * the parent window for imports.
	 */
	private JDialog dialog;

	private SharedPackageTable tableModel;
	/**
	 * Bound to Escape in the constructor; it hides the dialog rather than disposing it, so the
	 * dialog can be shown again.
	 */
	ActionListener escapeAction = this::onEscape;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private JButton confirmButton;
	private JLabel messageLabel;
	private JPanel tablePanel;

	private JTable table;
	private JPanel buttonPanel;

	public SharedPackageTable getTableModel() {
		return this.tableModel;
	}

	/**
	 * Any exception during setup is caught and logged at debug level only, so a failure leaves a
	 * partly built dialog with ready still false.
	 */
	public ItemSelectionDialog(Window parentWindow, final ApplicationContext controller_, Application importSettings) {
		super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
		// TOOLKIT_EXCLUDE stops other modal dialogs from blocking this window.
		this.setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
		setTitle(Messages2.getMessage(strings[9]));
		this.controller = controller_;
		try {
			this.workspace = importSettings;

			this.dialog = this;
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever component inside the dialog has
			// focus.
			rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setType(Type.UTILITY);
			setSize(800, 486);
			getContentPane().setLayout(new MigLayout(strings[8], strings[3], strings[0]));
			headerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			getContentPane().add(headerPanel, strings[11]);
			headerPanel.setLayout(new MigLayout(strings[16], strings[0], strings[10]));

			messageLabel = new JLabel(Messages2.getMessage(strings[13]));
			headerPanel.add(messageLabel, strings[14]);

			this.tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			headerPanel.add(tablePanel, strings[5]);
			tablePanel.setLayout(new MigLayout(strings[16], strings[7], strings[15]));

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[4]);

			// The JTable is read from the model only after init, so init must run before the table
			// is placed in the scroll pane.
			tableModel = new SharedPackageTable(controller);
			long start_ = Log.now();
			tableModel.init();
			table = tableModel.table;
			scrollPane.setViewportView(table);

			// The timing covers both model initialisation and attaching the table to the viewport,
			// measured from start_.
			Log.logTiming(Messages2.getMessage(strings[12]), start_);

			// Columns are added by the index each ColumnKey carries.
			tableModel.addColumn(ColumnKey.keyColumn.getIndex());
			tableModel.addColumn(ColumnKey.idColumn.getIndex());
			tableModel.addColumn(ColumnKey.partageColumn.getIndex());
			tableModel.addColumn(ColumnKey.projectNameColumn.getIndex());
			tableModel.addColumn(ColumnKey.originUserColumn.getIndex());
			tableModel.addColumn(ColumnKey.originDateColumn.getIndex());

			// Widths are set by column-model index taken from ColumnKey, so those indexes must
			// match positions in the table's column model.
			table.getColumnModel().getColumn(ColumnKey.etatColumn.getIndex()).setMinWidth(50);
			table.getColumnModel().getColumn(ColumnKey.selectedColumn.getIndex()).setPreferredWidth(20);
			// Sorting changes only the view order; the confirm handler reads rows by model index
			// through getModel(), so sorting does not change which items are collected.
			table.setAutoCreateRowSorter(true);

			buttonPanel = new JPanel();
			tablePanel.add(buttonPanel, strings[17]);
			buttonPanel.setLayout(new MigLayout(strings[16], strings[20], strings[0]));

			confirmButton = new JButton(Messages2.getMessage(strings[1]));
			// Gathers the selected rows in model order and starts the import only when at least
			// one row is ticked; with none selected, clicking does nothing.
			confirmButton.addActionListener((ActionEvent ae) -> {
				boolean testMode = RuntimeFlags.isTestMode();
				List<Session> imported = new ArrayList<Session>();
				// with the flag set, the first row is read before the bound check
				for (int i = 0; testMode || i < tableModel.getModel().getRowCount(); i++) {
					testMode = false;
					if (!tableModel.getModel().getRow(i).isSelected())
						continue;
					imported.add(tableModel.getItem(i));
				}

				if (imported.size() > 0)
					processItems(dialog, imported);
			});
			confirmButton.setFont(new Font(strings[2], Font.BOLD, 11));
			confirmButton.setIcon(IconLoader.loadIconFromParts(strings[19], strings[6], 16));
			confirmButton.setFocusPainted(false);
			buttonPanel.add(confirmButton, strings[18]);
			ready = true;
			flushPending();
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
	}

	/**
	 * A visible dialog is hidden and the method returns; when the test-mode flag is set, the
	 * inverted flag lets it fall through, so the dialog is shown again at once.
	 */
	public void toggle(JFrame frame, boolean shown) {
		boolean testMode = !RuntimeFlags.isTestMode();
		if (this.dialog.isVisible()) {
			this.dialog.setVisible(false);
			if (testMode)
				return;
		}
		showAt(frame);
	}

	/**
	 * setLocationRelativeTo with a null frame centres the dialog on the screen; toFront raises it
	 * above other windows.
	 */
	public void showAt(JFrame frame) {
		this.dialog.setLocationRelativeTo(frame);
		this.dialog.setVisible(true);
		this.dialog.toFront();
	}

	private void flushPending() {
		this.busy = true;

		this.busy = false;
	}

	/**
	 * Goes through the overridden setVisible, so the controller's endShow runs.
	 */
	public void hideDialog() {
		setVisible(false);
	}

	public void close() {
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		boolean headless = RuntimeFlags.isTestMode();
		if (visible) {
			controller.beginShow();
			if (headless)
				controller.endShow();
		} else {
			controller.endShow();
		}
		super.setVisible(visible);
	}

	/**
	 * Imports each session in list order, using the given parent window with this dialog's
	 * workspace and controller.
	 */
	public void processItems(Window parent, List<Session> sessions) {
		boolean testMode = RuntimeFlags.isTestMode();
		// with the flag set, the first entry is read before the bound check
		for (int i = 0; testMode || i < sessions.size(); i++) {
			testMode = false;
			Session entry = sessions.get(i);
			FileImporter.importFile(parent, entry, workspace, controller);
		}
	}

	@Override
	public void onImport(ChooserValueEvent importEvent) {
		this.tableModel.reload();
	}

	private void onEscape(ActionEvent ev) {
		hideDialog();
	}

	private static final String[] strings;

	/**
	 * Each character is XORed with a constant chosen by its position modulo 7 and with key. For
	 * example, position 8 gives 8 % 7 = 1 and so uses 32. XOR reverses itself, so the same call
	 * with the same key restores its input. The result is interned.
	 */
	private static String decrypt(String string, int key) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		int offset = 0;
		// the first character is always decoded, as a do-while loop
		do {
			char c = chars[offset];
			char d;
			switch (offset % 7) {
			case 0:
				d = '=';
				break;
			case 1:
				d = 32;
				break;
			case 2:
				d = 'G';
				break;
			case 3:
				d = '>';
				break;
			case 4:
				d = '=';
				break;
			case 5:
				d = '*';
				break;
			default:
				d = 'a';
				break;
			}
			chars[offset] = (char) (c ^ d ^ key);
			offset++;
		} while (offset < length);
		return new String(chars).intern();
	}

	static {
		// The source is cut into segments. The first segment's length is given, and the character
		// just after each segment holds the length of the next one. With length 11, the first
		// segment is characters 0 to 10, character 11 gives the next length, and the next segment
		// starts at 12. The 21 slots must match the segment count of both sources together.
		int size = 21;
		String[] dst_ = new String[size];
		int index = 0;

		String source = ("On\034xc/.}e\002J\032]d\036xfwh`a\0137wk'gl\0007db+\u007fh\011rg\006P`\017{{d\013On\034xc/.}e\002J\015wl\002{43h$%\011e{t\015wl\002{43h%%\011e{t\002{b\013On\034xc/.}e\002J\010}g\035r`ph$\031Dh\015|ud-g)\035\u007fuq-p)\014n4l<|l\034d");
		int max = source.length();
		int partLength = 11;
		int offset = -1;
		while (true) {
			offset++;
			String substring = source.substring(offset, offset + partLength);
			dst_[index++] = decrypt(substring, 41);
			offset += partLength;
			if (offset >= max)
				break;
			partLength = source.charAt(offset);
		}

		// The second source continues filling dst_ from the current index, with its own first
		// length (13) and key (36).
		source = ("BY8}ka25b\012vuS\004~v\014m\030Ka\002~9z-|$\020rx| }$\023{ze$~a\020,Mm\000q9z-|$\023{ze$~a\020:maepi\023ukzepj\027u9z-|$\023hvd zp\010za\017v9>e)\015Bc\021un\"#ph\017GBS\010pj\020\u007fm}e)\016za\017v9>e((\004hvy=\010za\017v9?e)\005pg\014tj\010Bc\021unS\036D");
		max = source.length();
		partLength = 13;
		offset = -1;
		while (true) {
			offset++;
			String substring = source.substring(offset, offset + partLength);
			dst_[index++] = decrypt(substring, 36);
			offset += partLength;
			if (offset >= max)
				break;
			partLength = source.charAt(offset);
		}
		// strings is published only after both sources are decoded, so every entry is set before
		// the constructor uses it.
		strings = dst_;
		settings = new AppResourceLocator();
	}

}
