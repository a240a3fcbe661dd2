package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Settings panel for the color, brightness, size and flag of the theme.
 */
public class ThemePanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;

	/** Reference to application context and UI settings. */
	private ApplicationContext theme;

	private final CustomThemePreset cp = new CustomThemePreset();
	private final PresetStore presets = new PresetStore();

	private JButton colorButton;
	private JSlider brightnessSlider;
	private JSlider sizeSlider;
	private JCheckBox flagBox;
	private JComboBox<ThemePreset> presetCombo;

	private JColorChooser colorChooser;
	/** Flag to prevent re-entrant updates. */
	private boolean updating = false;

	public ThemePanel(final AppHost application) {
		this.theme = application.getContext();
		setLayout(new LayoutBuilder().constraints(strings[24]).columns(strings[17]).rows(strings[22]).build());

		add(buildColorRow());
		add(buildTuningPanel());

		loadSettings();
	}

	private JPanel buildColorRow() {

		ActionListener clrOk = a -> {
			final Color c = colorChooser.getColor();
			if (c != null) {
				applyColor(c, true);
			}
		};
		ActionListener clrCl = a -> Log.logger.info(strings[0]);

		final JPanel colorRow = new JPanel();
		colorRow.setLayout(new LayoutBuilder().constraints(strings[11]).columns(strings[12]).rows(strings[23]).build());

		final JLabel colorLabel = new JLabel(Messages2.get(strings[13]));
		colorLabel.setToolTipText(Messages2.get(strings[20]));
		colorRow.add(colorLabel);

		colorChooser = SettingsDialog.createColorChooser();

		colorButton = new JButton();
		colorButton.setPreferredSize(new Dimension(60, 25));
		colorButton.setToolTipText(Messages2.get(strings[18]));
		colorButton.setVisible(true);
		colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
		colorButton.setMargin(new Insets(0, 0, 0, 0));
		colorButton.setFocusPainted(false);
		colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		colorButton.addActionListener(a -> {
			JDialog dialog = JColorChooser.createDialog(ThemePanel.this, Messages2.get(strings[8]), true, colorChooser,
					clrOk, clrCl);
			dialog.setVisible(true);
		});
		colorRow.add(colorButton);
		return colorRow;
	}

	private JPanel buildTuningPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages2.get(strings[2]),
				TitledBorder.LEADING,
				TitledBorder.TOP,
				null,
				null));
		panel.setLayout(new MigLayout("", strings[10], strings[21]));

		final JLabel presetLabel = new JLabel(Messages2.get(strings[9]));
		presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(presetLabel, strings[1]);

		presetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<ThemePreset>(presetList)));
		panel.add(presetCombo, strings[26]);
		ThemePreset current = new CustomThemePreset(theme.getSize(), (int) (theme.getBrightness() * 100), theme.isFlag()).findPreset();
		presets.add(current);
		presetCombo.setSelectedItem(current);
		presetCombo.addActionListener(this::onPresetChanged);

		final JLabel brightnessLabel = new JLabel(Messages2.get(strings[5]));
		brightnessLabel.setToolTipText(Messages2.get(strings[7]));
		brightnessLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(brightnessLabel, strings[29]);

		brightnessSlider = new JSlider(-100, 100);
		brightnessSlider.setValue(0);
		FormBuilder.installSliderUiWithLabels(brightnessSlider, v -> String.format(strings[14], v.intValue()));
		brightnessSlider.addChangeListener(e -> applyBrightness(brightnessSlider.getValue(), true));
		panel.add(brightnessSlider, strings[16]);

		panel.add(new JLabel(Messages2.get(strings[19])), strings[28]);

		sizeSlider = new JSlider(2, MAX_SIZE);
		FormBuilder.installSliderUiWithLabels(sizeSlider, v -> String.format(strings[25], v));
		sizeSlider.addChangeListener(e -> applySize(sizeSlider.getValue(), true));
		sizeSlider.setToolTipText(Messages2.get(strings[4]));
		panel.add(sizeSlider, strings[15]);

		flagBox = new JCheckBox(Messages2.get(strings[3]), theme.isFlag());
		flagBox.addActionListener(e -> applyFlag(flagBox.isSelected(), true));
		panel.add(flagBox, strings[6]);
		return panel;
	}

	private void onPresetChanged(ActionEvent e) {
		JComboBox<ThemePreset> combo = presetCombo;
		ThemePreset sel = combo.getItemAt(combo.getSelectedIndex());
		applyPreset(sel);
	}

	private void applyPreset(ThemePreset preset) {
		if (updating) {
			return;
		}
		applyBrightness(preset.getBrightness(), true);
		applyFlag(preset.isFlag(), true);
		applySize(preset.getSize(), true);
	}

	private void applyBrightness(int value, boolean setDirty) {
		if (updating) {
			return;
		}
		updating = true;
		final float brightness = value / 100.0f;
		cp.setBrightness(value);
		brightnessSlider.setValue(value);
		if (setDirty) {
			presetCombo.setSelectedItem(cp.findPreset());
		}
		theme.setBrightness(brightness, setDirty);
		updating = false;
	}

	private void applyScale(double value, boolean setDirty) {
		if (updating) {
			return;
		}
		updating = true;
		theme.setScale(value * SCALE_FACTOR, setDirty);
		updating = false;
	}

	private void applyColor(Color value, boolean setDirty) {
		colorButton.setBackground(value);
		if (updating) {
			return;
		}
		updating = true;
		theme.setColor(value, setDirty);
		updating = false;
	}

	private double scaleFor(int maxScale, int pos) {
		if (Budget.getMode() == BoundsMode.LEGACY) {
			double minScale = 0.0;
			final double t = (pos - 1) / (double) (maxScale - 1);
			return minScale + (t * t) * (1 - minScale);
		} else {
			return (pos - 1) / (double) (maxScale - 1);
		}
	}

	private int indexFor(int maxScale, double scale) {
		if (Budget.getMode() == BoundsMode.LEGACY) {
			double minScale = 0.0;
			return 1 + (int) CollectionUtil.clamp(Math.sqrt((scale - minScale) / (1 - minScale)) * maxScale, 0.0, 99.0);
		} else {
			int index = 1 + (int) ((scale) * (maxScale - 1));
			if (index < 1) {
				index = 1;
			}
			if (index > maxScale) {
				index = maxScale;
			}
			return index;
		}
	}

	public static boolean hasErrors(final String[] args) {
		return false;
	}

	private void applySize(double value, boolean setDirty) {
		if (updating) {
			return;
		}
		updating = true;
		cp.setSize((int) value);
		sizeSlider.setValue((int) value);
		if (setDirty) {
			presetCombo.setSelectedItem(cp.findPreset());
		}
		theme.setSize(value, setDirty);
		updating = false;
	}

	private void applyFlag(boolean value, boolean setDirty) {
		if (updating) {
			return;
		}
		updating = true;
		cp.setFlag(value);
		flagBox.setSelected(value);
		if (setDirty) {
			presetCombo.setSelectedItem(cp.findPreset());
		}
		theme.setFlag(value ? 1 : 0, setDirty);
		updating = false;
	}

	/** Load settings from the application context. */
	public void loadSettings() {
		try {
			double scale = (Double) theme.getProperties().get(strings[27]);

			theme.setScale(scale, false);

			final Color selectedColor = theme.getColor();

			applyColor(selectedColor, false);

			applySize(theme.getSize(), false);

			applyFlag(theme.isFlag(), false);

		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		} finally {
			updating = false;
		}
		syncControls();
	}

	/** Sync UI controls with the application context. */
	private void syncControls() {
		if (updating) {
			return;
		}
		updating = true;
		try {
			if (brightnessSlider != null) {
				int v = (int) (theme.getBrightness() * 100.0);
				brightnessSlider.setValue(v);

				final Color selectedColor = theme.getColor();

				colorButton.setBackground(selectedColor);

				int size = (int) Math.round((double) theme.getSize());

				sizeSlider.setValue(size);

				boolean flag = theme.isFlag();

				flagBox.setSelected(flag);
			}
		} finally {
			updating = false;
		}
	}

	private List<ThemePreset> presetList = CollectionUtil.listOf(new ThemePreset[] {
			cp, PresetSize.SMALL, PresetSize.MEDIUM, PresetSize.POWERFUL });

	public static final int MAX_SIZE = 50;

	public static final double SCALE_FACTOR = 0.2;

	private static final String[] strings;

	static {
		// Strings are kept XOR-encoded in two packed blocks; every entry after a block's first one is prefixed by its length
		final String[] decoded = new String[30];
		final int count = unpack("\010df\011\033us(ce\011\035b!khk\010\015b?'nn\010(nf\012N7s{\011\031nd\002\013u:%l\014\030fe\011\032os.om\003\035E\003d}F\003r0#+e\000Ns;.+g\011\012b?k\u007fb\003N4\027k}c\003\031' #d}\025T'>$yoF\000b6/x*\007Na28\u007fo\024Nd<&{\u007f\022\013u\012\011yc\001\006s=.xy\014(nf\012N7sx+8F_\037\003d}F\014u:,c~F\032o6k8NF\030n6<+c\025Nc!*|d\022xO*\020\007b$kik\005\005`!$~d\002\006\033yo\025\013s\015\020VQ\001\034h$gmc\012\002Z\010\"ey\003\032ts{\004\020VQ;\021\011ji\015\011u<>enF\015h?$~x\004no/C", '\u0018', 113, decoded, 0);
		unpack("\011OG+o\027RX\006\013 =I\005\022\017\011OG+o\027R[\006\013 =I\005\022\0131MY(8\012\024\003FG\032\034)BD(<CR\036BNg-G\021\001MY(:H\026JID+ S\000\006.O_&&J*>BNg,I\036\005_Yg-C\032\003DOg;N\027JGD#*JR\003D\0133'CRYn\0131&C\005\0101wp\032\024{)7\0041wp\032\0021w\020\003DX\";UR_\006\0130=G\002J\033\002ON\017\011OG+o\027RZ\006\013 =I\005\022\014\034CN0|B\\\031IJ+*\010\011OG+o\026RX\010\011OG+o\026R[", '\u000f', 80, decoded, count);
		strings = decoded;
	}

	private static int unpack(final String packed, char length, final int key, final String[] target, int count) {
		int pos = 0;
		while (true) {
			target[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(final String chunk, final int key) {
		final char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(final int index) {
		switch (index % 7) {
		case 0:
			return 58;
		case 1:
			return 122;
		case 2:
			return 123;
		case 3:
			return 23;
		case 4:
			return 31;
		case 5:
			return 118;
		default:
			return 34;
		}
	}

}
