package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import javax.swing.SwingConstants;

public class ProfileTogglePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Color colorRed;
	private static final Color colorGreen;
	private static final Color colorBlue;
	private static final Color colorGray;
	private static final Border grayBorder;
	private static final Border emptyBorder;
	private static final Font plainFont;
	private static final Font boldFont;
	private ApplicationContext owner = null;
	private OptionsStore settings = Application.getOptionsStore();
	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	JComboBox<ListItem> profileCombo;
	private JButton iconButton;
	private JPanel buttonPanel;
	private JTextField firstField;
	private JTextField secondField;
	private JTextField thirdField;
	private JPanel togglePanel;
	private ApplicationItemsDialog dialog;
	private static boolean compactMode;

	public OptionsStore getSettings() {
		return this.settings;
	}

	public void setSettings(OptionsStore settings) {
		this.settings = settings;
	}

	public JToggleButton getFirstToggle() {
		return this.firstToggle;
	}

	public JToggleButton getSecondToggle() {
		return this.secondToggle;
	}

	public JToggleButton getThirdToggle() {
		return this.thirdToggle;
	}

	public void setOwner(ApplicationContext owner) {
		this.owner = owner;
	}

	public JTextField getFirstField() {
		return this.firstField;
	}

	public JTextField getSecondField() {
		return this.secondField;
	}

	public JTextField getThirdField() {
		return this.thirdField;
	}

	public void toggleFirst() {
		if (this.firstToggle.isEnabled()) {
			this.firstToggle.setSelected(!this.firstToggle.isSelected());
		}
	}

	public void toggleSecond() {
		if (this.secondToggle.isEnabled()) {
			this.secondToggle.setSelected(!this.secondToggle.isSelected());
		}
	}

	public void toggleThird() {
		if (this.thirdToggle.isEnabled()) {
			this.thirdToggle.setSelected(!this.thirdToggle.isSelected());
		}
	}

	public void setFirstText(String text) {
		this.firstToggle.setText(text);
	}

	public void setSecondText(String text) {
		this.secondToggle.setText(text);
	}

	public void setThirdText(String text) {
		this.thirdToggle.setText(text);
	}

	public ProfileTogglePanel(ApplicationContext owner) {
		this.owner = owner;
		try {
			this.setLayout(new MigLayout(labels[1], labels[7], labels[13]));
			this.setPreferredSize(new Dimension(465, 48));
			this.togglePanel = new JPanel();
			this.togglePanel.setLayout(
					new MigLayout(labels[6], labels[21], labels[9]));
			String string = labels[0];
			List imageList = ButtonFactory.iconList(labels[29],
					labels[31]);
			this.firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, imageList,
					string, new Messages(labels[8], ""), 20, true);
			this.firstToggle.addActionListener(event -> {
				ProfileTogglePanel.this.handleToggle(
						ProfileTogglePanel.this.firstToggle);
			});
			this.togglePanel.add(this.firstToggle, labels[11]);
			imageList = ButtonFactory.iconList(labels[28],
					labels[30]);
			this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, imageList,
					string, new Messages(labels[24], ""), 20, true);
			this.secondToggle.addActionListener(event -> {
				ProfileTogglePanel.this.handleToggle(
						ProfileTogglePanel.this.secondToggle);
			});
			this.togglePanel.add(this.secondToggle, labels[16]);
			imageList = ButtonFactory.iconList(labels[20],
					labels[18]);
			this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, imageList,
					string, new Messages(labels[24], ""), 20, true);
			this.thirdToggle.addActionListener(event -> {
				ProfileTogglePanel.this.handleToggle(
						ProfileTogglePanel.this.thirdToggle);
			});
			this.togglePanel.add(this.thirdToggle, labels[14]);
			this.buttonPanel = new JPanel();
			this.add(this.buttonPanel, labels[33]);
			this.buttonPanel.setLayout(new MigLayout("", labels[17],
					labels[4]));
			String string2 = labels[25];
			this.iconButton = new JButton();
			this.iconButton.addActionListener(event -> {
				ProfileTogglePanel.this.openDialog();
			});
			this.iconButton.setIcon(IconLoader.load(string2,
					labels[23], 20));
			this.iconButton.setSelectedIcon(IconLoader.load(string2,
					labels[34], 20));
			this.iconButton.setRolloverIcon(IconLoader.load(string2,
					labels[15], 20));
			this.buttonPanel.add(this.iconButton, labels[19]);
			this.profileCombo = new JComboBox<ListItem>();
			this.profileCombo.setEditable(false);
			this.buttonPanel.add(this.profileCombo, labels[3]);
			this.profileCombo.setRenderer(new ListItemRenderer());
			String string3 = labels[27];
			this.firstField = new JTextField(string3);
			this.styleField(this.firstField);
			this.togglePanel.add(this.firstField, labels[22]);
			this.secondField = new JTextField(string3);
			this.styleField(this.secondField);
			this.togglePanel.add(this.secondField, labels[10]);
			this.thirdField = new JTextField(string3);
			this.styleField(this.thirdField);
			this.togglePanel.add(this.thirdField, labels[32]);
			this.firstField.setEditable(false);
			this.secondField.setEditable(false);
			this.thirdField.setEditable(false);
			this.add(this.togglePanel, labels[2]);
		} catch (Exception e) {
			Log.LOGGER.error(e);
		}
	}

	private void openDialog() {
		java.awt.Frame window = this.owner.getView().getWindow();
		this.dialog = new ApplicationItemsDialog(window, Messages.format(labels[26], new Object[0]), true);
		this.dialog.show();
		this.dialog = null;
	}

	private void styleField(JTextField fld) {
		fld.setFont(plainFont);
		fld.setHorizontalAlignment(SwingConstants.RIGHT);
		fld.setMargin(new Insets(20, 0, 0, 30));
		fld.setBorder(new CompoundBorder(emptyBorder,
				grayBorder));
	}

	public void updateToggles() {
		if (this.owner == null) {
			return;
		}
		MeasureOverlay overlay = MeasureOverlay.getInstance();
		if (overlay.isShowSnap()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
		} else {
			this.firstToggle.setSelected(overlay.isShowDimensions());
			this.secondToggle.setSelected(overlay.isShowAngles());
			this.thirdToggle.setSelected(overlay.isShowAreas());
			this.applyFieldStyle(this.firstField, this.firstToggle.isSelected(), colorRed);
			this.applyFieldStyle(this.secondField, this.secondToggle.isSelected(), colorGreen);
			this.applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), colorBlue);
			this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
			this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
			this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
		}
	}

	private void handleToggle(JToggleButton toggle) {
		boolean compact = isCompactMode();
		if (this.owner == null) {
			return;
		}
		MeasureOverlay overlay = MeasureOverlay.getInstance();
		if (overlay.isShowSnap()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
			overlay.setShowDimensions(false);
			overlay.setShowDimensions(false);
			overlay.setShowDimensions(false);
		} else {
			if (toggle == this.firstToggle) {
				this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
				this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
				overlay.setShowDimensions(this.firstToggle.isSelected());
				this.applyFieldStyle(this.firstField, this.firstToggle.isSelected(), colorRed);
				if (compact) {
					return;
				}
			}
			if (toggle == this.secondToggle) {
				this.thirdToggle.setEnabled(!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
				this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
				overlay.setShowAreas(this.secondToggle.isSelected());
				this.applyFieldStyle(this.secondField, this.secondToggle.isSelected(), colorGreen);
				if (compact) {
					return;
				}
			}
			if (toggle == this.thirdToggle) {
				this.firstToggle.setEnabled(!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
				this.secondToggle.setEnabled(!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());
				overlay.setShowAngles(this.thirdToggle.isSelected());
				this.applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), colorBlue);
			}
		}
	}

	private void applyFieldStyle(JTextField field, boolean active,
	        Color fontColor) {
		boolean expanded = isExpanded();
		if (active) {
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(emptyBorder,
					BorderFactory.createMatteBorder(2, 2, 2, 2,
							fontColor)));
			if (!expanded)
				return;
		}
		field.setFont(plainFont);
		field.setBorder(new CompoundBorder(emptyBorder,
				grayBorder));
	}

	public void initProfiles(EventBus bus) {
		this.profileCombo.addActionListener(new ProfileComboListener(this));
		ListItem[] items = AppHolder.getItems(true);
		this.profileCombo.setModel(new DefaultComboBoxModel<ListItem>(items));
		this.profileCombo.setSelectedIndex(0);
	}

	public void reloadProfiles() {
		ListItem[] items = AppHolder.getItems(true);
		this.profileCombo.setModel(new DefaultComboBoxModel<ListItem>(items));
		if (this.dialog != null) {
			this.dialog.refreshAll();
		}
		selectActiveProfile();
	}

	public void selectActiveProfile() {
		boolean expanded = isExpanded();
		ListItem active = AppHolder.getInstance().getActiveItem();
		int currentSelection = this.profileCombo.getSelectedIndex();
		// In expanded mode the first item is checked before the bounds test.
		for (int i = 0; (expanded && i == 0) || i < this.profileCombo.getItemCount(); ++i) {
			if (!active.matches(this.profileCombo.getItemAt(i)))
				continue;
			if (currentSelection == i) {
				return;
			}
			this.profileCombo.setSelectedIndex(i);
			if (expanded)
				continue;
			return;
		}
	}

	public static void setCompactMode(boolean compact) {
		compactMode = compact;
	}

	public static boolean isCompactMode() {
		return compactMode;
	}

	public static boolean isExpanded() {
		return !ProfileTogglePanel.isCompactMode();
	}

	private static final String[] labels;

	static {
		// Decodes the string table in two blocks, each with its own key.
		String[] decoded = new String[35];
		int count = 0;
		String data = "$\016\0159^&b(\014\021\"_l\016$\003\0212Yz/}AB1Dec\016.\010\016;\0159/}AB0_fx\015*\037\015 U%/:MSb\035(\002\0260\006\011\004\003;Bn\010$\003\0212Yz/}\010\026\012\0208ZTT\020\030\000\010\003$X{jm\014\0168Cn/9\005\007wU)n5\004\021\004\02609\012\017.\010\016;\0158/|AB0_fx5\010.\010\016;\0159/}\006\011\004\003;Bn\002\0260\010.\010\016;\015;/}\025=\037\0151Dej>2\0208Ae`;\010\020y]gh\010.\010\016;\0158/}\010\026090_fx\020";
		int dataLength = data.length();
		char partLength = '\r';
		ProfileTogglePanel.setCompactMode(true);
		int offset = -1;
		int key = 83;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 92;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "XwqO<\"\024W7fM>\010Z|zOyM[\011\011XwqO<S\013W~\006bDM~\002 \017Z|zOyM[\01056D+\022\014A\014IkyE0\021\036J7fM>\034t|wP,\017\036\031xzL7\032[Mqs\0036\011\023\\k6B!\030\010\015PzyM*R\026\\xeV+\030\010ikyE0\021\036J\005\0117&\023i\010XksBw\015\025^\014]peW8\023\030\\7fM>\013XksB\006\022\025\027ixD\017]peW8\023\030\\FyMw\015\025^\017Z|zOyO[\01056D+\022\014A\010Z|zOyL[\011\025IkyE0\021\036JFeF5\030\030M|r\015)\023\034";
			dataLength = "XwqO<\"\024W7fM>\010Z|zOyM[\011\011XwqO<S\013W~\006bDM~\002 \017Z|zOyM[\01056D+\022\014A\014IkyE0\021\036J7fM>\034t|wP,\017\036\031xzL7\032[Mqs\0036\011\023\\k6B!\030\010\015PzyM*R\026\\xeV+\030\010ikyE0\021\036J\005\0117&\023i\010XksBw\015\025^\014]peW8\023\030\\7fM>\013XksB\006\022\025\027ixD\017]peW8\023\030\\FyMw\015\025^\017Z|zOyO[\01056D+\022\014A\010Z|zOyL[\011\025IkyE0\021\036JFeF5\030\030M|r\015)\023\034".length();
			partLength = '\u000c';
			offset = -1;
			key = 39;
			lastBlock = true;
		}
		labels = decoded;
		colorRed = Color.RED;
		colorGreen = Color.GREEN;
		colorBlue = Color.BLUE;
		colorGray = Color.GRAY;
		grayBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, colorGray);
		emptyBorder = new EmptyBorder(0, 0, 0, 0);
		plainFont = new Font(labels[12], Font.PLAIN, 11);
		boldFont = new Font(labels[5], Font.BOLD, 11);
	}
}
