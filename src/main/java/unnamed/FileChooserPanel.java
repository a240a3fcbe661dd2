package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FileChooserPanel extends JPanel {

	private static final long									serialVersionUID	= 1L;
	private JPanel												innerPanel;
	private ApplicationContext									host;
	private Application											binding;
	private boolean												ready				= false;
	private boolean												updating			= false;
	private JTextField											pathField;
	private JButton												browseButton;
	private String												pathText;
	private JLabel												statusLabel;
	private boolean												mustExist;
	private String												value				= "";
	private String												suffix				= "";
	private String												title				= "";
	private String												tooltip				= "";
	private final EventListenerList								listenerList		= new EventListenerList();
	private JLabel												titleLabel;
	private JPopupMenu											popupMenu;
	private JMenuItem											copyItem, pasteItem, clearItem;

	public String getValue() {
		return value;
	}

	public void setValue(String myValue) {
		this.value = myValue;
		pathField.setText(value);
		updateValue();
	}

	public void addValueListener(ChooserValueListener listener) {
		listenerList.add(ChooserValueListener.class, listener);
	}

	public void removeValueListener(ChooserValueListener listener) {
		listenerList.remove(ChooserValueListener.class, listener);
	}

	public ChooserValueListener[] getValueListeners() {
		return listenerList.getListeners(ChooserValueListener.class);
	}
	/**
	 * Create the panel.
	 */
	public FileChooserPanel(final JDialog frame, final ApplicationContext host, final Application binding, String title, String suffix, String tooltip, boolean mustExist) {
		try {
			innerPanel = new JPanel();
			this.binding = binding;
			this.host = host;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;

			setLayout(new MigLayout(strings[5], strings[12], strings[9]));
			setPreferredSize(new Dimension(425, 57));

			if (!title.equals("")) {
				innerPanel.setBorder(new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}

			popupMenu = new JPopupMenu();
			attachPopupMenu(innerPanel, popupMenu);

			clearItem = new JMenuItem(strings[25]);
			popupMenu.add(clearItem);

			copyItem = new JMenuItem(strings[21]);
			popupMenu.add(copyItem);

			pasteItem = new JMenuItem(strings[22]);
			popupMenu.add(pasteItem);

			innerPanel.setLayout(new MigLayout("", strings[19], strings[4]));

			add(innerPanel, strings[20]);

			titleLabel = new JLabel(strings[10]);
			innerPanel.add(titleLabel, strings[7]);

			statusLabel = new JLabel(strings[30]);
			innerPanel.add(statusLabel, strings[28]);

			pathField = new JTextField();
			innerPanel.add(pathField, strings[14]);
			pathField.setColumns(10);
			pathField.addKeyListener(new PathKeyListener(this));
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(strings[2], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.loadIconFromParts(strings[29], strings[0], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			innerPanel.add(browseButton, strings[6]);
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					host.prepareBrowse();
					File file = new File(pathField.getText());
					AppFileChooser fileDialog = new AppFileChooser();
					fileDialog.setFileSelectionMode(AppFileChooser.FILES_ONLY);
					fileDialog.setCurrentDirectory(file.getAbsoluteFile());
					fileDialog.setSelectedFile(file.getAbsoluteFile());
					fileDialog.setDialogTitle(Messages2.get(strings[15]));
					fileDialog.setApproveButtonText(Messages2.get(strings[27]));
					int ret = fileDialog.showOpenDialog(frame);
					frame.requestFocus();
					switch (ret) {
						case AppFileChooser.APPROVE_OPTION:
							if (fileDialog.getSelectedFile() != null) {
								File selection = null;
								if (fileDialog.getSelectedFile().exists()) {
									selection = fileDialog.getSelectedFile();
								}
								else {
									selection = new File(fileDialog.getSelectedFile().getParent());
								}

								pathField.setText(selection.getAbsolutePath());

							}
							break;
						case AppFileChooser.CANCEL_OPTION:
						case AppFileChooser.ERROR_OPTION:
						default:
							break;
					}
					fileDialog.removeAll();
					updateValue();
				}
			});

			ready = true;

			UiHelper.setPopupMenuRecursive(innerPanel, popupMenu);
			updateValue();
		}
		catch (Exception e) {
			Log.logger.error(e);
		}
	}

	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String overrideMe, String suffix, boolean mustExist) {
		Boolean exists = null;
		String oride = ProjectPathPanel.getSharedOverride();
		String pathText;
		try {
			pathText = overrideMe;
			boolean trimSuffix = true;
			if (pathText.equals("")) {
				pathText = pathField.getText();
				if (pathText.endsWith(File.separator)) {
					pathText = pathText.substring(0, pathText.lastIndexOf(File.separator));
					trimSuffix = oride != null;
				}
				else {
					trimSuffix = false;
				}
			}
			if (trimSuffix) {
				File asdf = new File(pathText);
				try {
					if (!asdf.exists() && pathText.endsWith(suffix)) {
						pathText = pathText.substring(0, pathText.lastIndexOf(File.separator));
					}
				}
				catch (Exception e) {
					throw wrapException(e);
				}
			}

			String icon, tooltipText;
			File file = new File(pathText);
			statusLabel.setText("");
			if (mustExist) {
				File loadme = new File(pathField.getText());
				if (loadme.exists()) {
					icon = strings[16];
					tooltipText = Messages2.get(strings[13]);
					pathField.setForeground(Color.BLACK);
					exists = true;
				}
				else {
					icon = strings[26];
					tooltipText = Messages2.get(strings[17]);
					pathField.setForeground(Color.RED);
					exists = false;
				}
			}
			else {
				if (file.canWrite()) {
					File loadme = new File(pathField.getText());
					if (loadme.exists()) {
						icon = strings[11];
						tooltipText = Messages2.get(strings[3]);
						pathField.setForeground(Color.BLACK);
						exists = true;
					}
					else {
						icon = strings[23];
						tooltipText = Messages2.get(strings[24]);
						pathField.setForeground(Colors.WARNING);
						exists = false;
					}
				}
				else {
					icon = strings[18];
					tooltipText = Messages2.get(strings[1]);
					pathField.setForeground(Color.RED);
				}
			}
			statusLabel.setIcon(IconLoader.loadIconFromParts("", icon, 16));
			statusLabel.setToolTipText(tooltipText);
		}
		catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		return exists;

	}

	final void updateValue() {
		String oride = ProjectPathPanel.getSharedOverride();
		try {
			if (binding != null && ready && !updating) {
				updating = true;
				Boolean exists = false;
				pathText = pathField.getText();
				exists = validatePath(pathField, statusLabel, pathText, "", mustExist);
				if (exists == null || exists == false) {
					value = "";
					if (oride != null) {
						value = pathText + suffix;
					}
				}
				else {
					value = pathText + suffix;
				}
				pathField.setToolTipText(pathField.getText());
				ChooserValueEvent event = null;
				for (ChooserValueListener listener : getValueListeners()) {
					if (event == null) event = new ChooserValueEvent(this);
					listener.valueChanged(event);
				}
				updating = false;
			}
		}
		catch (Exception e) {
			Log.logger.error(strings[8] + e.getMessage());
		}
		updating = false;
	}

	private static void attachPopupMenu(Component compon, JPopupMenu menu) {
		compon.addMouseListener(new PopupMouseListener(menu));
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static final String[] strings;

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each XORed with its own key
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encrypted = "!]o>dd\034\023Zfzgy\016#Wqzbw\014)]wzcsB0@j.us\014\006\003[b6nq\017\023Zfzg\u007f\016\"\022f\"he\0264\004\034oX\007\010.\\p?ueBw\010$Wo6!$Bv\014$Wo6!&Bw\0220z0\030\004Sm4nbB2Bg;usB3Zfzqw\026/\010#\006\034Uq5vK\004\001[o?\002(Y\013\034Uq5v:\004.^o\007\017\023Zfzg\u007f\016\"\022f\"he\0264\016$Wo6!'Bv\036d(na\032\015\004Zl5rsB&\022e3ms";
		int length = encrypted.length();
		char chunkLength = '\u0006';
		int key = 15;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encrypted.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 72;
						break;
					case 1:
						mask = 61;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 109;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encrypted.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encrypted = "\035l\027&oSORJ;\027'R\000QPw\034hBOQ[>\001s\005\027uD\000F\017)Zm\010FL ^a_\003X~\014/\015\021bZ\003\024\023wB+Q\035[T\0041hF\026\005\"fE\033Q\003\023cR\030&oSORJ;\027'A\006XOw\020b\026\014FF6\006bR\0051kS\016F\005\027uD\000F\0061oY\000GF\010\021bZ\003\024\023wC\005\033dY\001G\001R";
			length = encrypted.length();
			chunkLength = '\u0002';
			key = 58;
			pos = -1;
		}
		strings = decoded;
	}
}
