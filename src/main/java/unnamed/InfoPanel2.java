package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class InfoPanel2 extends JPanel implements ChangeListener2 {
	private static final String tag;

	private ImageIcon defaultIcon;
	private ImageIcon okIcon;
	private ImageIcon warnIcon;
	private ImageIcon errorIcon;
	private ImageIcon activeIcon;
	private ImageIcon inactiveIcon;
	private ImageIcon noIcon = null;
	private JPanel contentPanel = new JPanel();
	private Descriptor item = null;
	private HTMLEditorKit htmlKit = new HTMLEditorKit();
	private SceneView host = null;
	private ImageIcon stateIcon = this.errorIcon;
	private ImageIcon modeIcon = this.errorIcon;
	private ImageIcon layerIcon = this.defaultIcon;
	private ImageIcon flagIcon = this.defaultIcon;
	private ImageIcon lockIcon = this.defaultIcon;
	private String statusText;
	private static final String[] strings;

	public InfoPanel2(String key, Context2 context, SceneView view) {
		this.host = view;
		EventBus.getInstance().register(this);

		if (this.host != null)
			this.host.setSelectionListener(this);
		String base = strings[147];
		try {
			this.activeIcon = IconLoader.loadIconFromParts(base, strings[16], 16);
			this.defaultIcon = IconLoader.loadIconFromParts(base, strings[167], 16);
			this.okIcon = IconLoader.loadIconFromParts(base, strings[113], 16);
			this.warnIcon = IconLoader.loadIconFromParts(base, strings[133], 16);
			this.errorIcon = IconLoader.loadIconFromParts(base, strings[130], 16);
			this.inactiveIcon = IconLoader.loadIconFromParts(base, strings[89], 16);
		} catch (Exception e) {
			Log.logger.error(strings[152] + e.getMessage());
		}
		setLayout(new MigLayout(strings[61]));

		add(this.contentPanel, strings[94]);
		this.item = null;
		addComponentListener(new ResizeListener2(this));

		try {
			rebuild();
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}
	public void refresh() {
		rebuild();
	}
	public void setItem(Descriptor item) {
		this.item = item;
		rebuild();
	}
	private void addBaseRows() {
		try {
			addRow(strings[13], this.item.getName());
			addRow(strings[33], this.item.getKind());
			if (this.item.getProperty(strings[23]) != null)
				addRow(Messages.get(strings[104]), this.item.getProperty(strings[123]).toString());
			if (this.item.getProperty(strings[26]) != null)
				addRow(Messages.get(strings[157]), this.item.getProperty(strings[10]).toString(), 2, true);
			addIconRow(Messages.get(strings[142]), this.stateIcon);
			addIconRow(Messages.get(strings[82]), this.modeIcon);
			addIconRow(Messages.get(strings[166]), this.layerIcon);
			addIconRow(Messages.get(strings[87]), this.flagIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}
	private void addOwnerRows() {
		addRow(strings[62], this.item.getName());
		addRow(strings[34], this.item.getKind());
		if (this.item.getProperty(strings[123]) != null)
			addRow(Messages.get(strings[31]), this.item.getProperty(strings[123]).toString());
		if (this.item.getProperty(strings[10]) != null)
			addRow(Messages.get(strings[40]), this.item.getProperty(strings[10]).toString(), 2, true);
		addIconRow(Messages.get(strings[19]), this.stateIcon);
		addIconRow(Messages.get(strings[102]), this.flagIcon, true);
	}

	private void addStatusRows() {
		addRow(strings[62], this.item.getName());
		addRow(strings[34], this.item.getKind());
		if (this.item.getProperty(strings[123]) != null)
			addRow(Messages.get(strings[31]), this.item.getProperty(strings[123]).toString());
		if (this.item.getProperty(strings[10]) != null)
			addRow(Messages.get(strings[40]), this.item.getProperty(strings[10]).toString(), 2, true);
		addIconRow(Messages.get(strings[19]), this.stateIcon);
		addIconRow(Messages.get(strings[102]), this.flagIcon, true);
		addIconRow(Messages.get(strings[95]), this.lockIcon, true);
	}
	private void addLinkRows() {
		addRow(strings[62], this.item.getName());
		addRow(strings[34], this.item.getKind());
		if (this.item.getProperty(strings[58]) != null)
			addRow(Messages.get(strings[119]), (String) this.item.getProperty(strings[41]));
		if (this.item.getProperty(strings[136]) != null)
			addRow(Messages.get(strings[134]), (String) this.item.getProperty(strings[4]));
		if (this.item.getProperty(strings[139]) != null)
			addRow(Messages.get(strings[56]), (String) this.item.getProperty(strings[64]), true);
		addRow(Messages.get(strings[71]), this.statusText);
		addIconRow(Messages.get(strings[19]), this.stateIcon);
		addIconRow(Messages.get(strings[116]), this.modeIcon, 2);
		addIconRow(Messages.get(strings[102]), this.flagIcon, 2, true);
	}
	private void addRow(String rowName, String value, int colSpan, boolean visible) {
		try {
			JLabel rowNameCell = new JLabel("");
			JLabel valueCell = new JLabel("");
			StringBuilder attributes = new StringBuilder();

			String actualValue = value == null ? "" : value;
			rowNameCell.setText(rowName);
			rowNameCell.setOpaque(true);
			rowNameCell.setBackground(new Color(240, 240, 240));
			rowNameCell.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			rowNameCell.setHorizontalAlignment(4);
			boldLabel(rowNameCell);
			this.contentPanel.add(rowNameCell, strings[69]);
			valueCell.setText(" " + actualValue);
			valueCell.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			valueCell.setOpaque(true);
			valueCell.setBackground(new Color(240, 240, 240));
			if (visible)
				attributes.append(strings[85]);
			if (colSpan > 0)
				attributes.append(strings[49]).append(colSpan);
			this.contentPanel.add(valueCell, strings[27] + attributes);
		} catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}
	}

	private void addRow(String rowName, String value) {
		try {
			addRow(rowName, value, 0, false);
		} catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}
	}
	private void addRow(String rowName, String value, boolean visible) {
		addRow(rowName, value, 0, visible);
	}
	private void addIconRow(String rowName, ImageIcon icon, int colSpan, boolean visible) {
		JLabel rowNameCell = new JLabel();
		JLabel valueCell = new JLabel();
		StringBuilder attributes = new StringBuilder();
		rowNameCell.setText(rowName);
		rowNameCell.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		rowNameCell.setHorizontalAlignment(4);
		rowNameCell.setOpaque(true);
		Color actualBackgroundColor = new Color(240, 240, 240);
		boldLabel(rowNameCell);
		this.contentPanel.add(rowNameCell, strings[135]);
		valueCell.setIcon(icon);
		valueCell.setOpaque(true);
		if (icon == this.errorIcon)
			actualBackgroundColor = new Color(255, 220, 220);
		if (icon == this.okIcon)
			actualBackgroundColor = new Color(230, 255, 230);
		if (icon == this.warnIcon)
			actualBackgroundColor = new Color(255, 255, 230);
		rowNameCell.setBackground(actualBackgroundColor);
		valueCell.setBackground(actualBackgroundColor);
		valueCell.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		if (colSpan > 0)
			attributes.append(strings[54]).append(colSpan);
		if (visible)
			attributes.append(strings[22]);
		this.contentPanel.add(valueCell, strings[42] + attributes);
	}
	private void addIconRow(String rowName, ImageIcon icon) {
		addIconRow(rowName, icon, 0, false);
	}
	private void addIconRow(String rowName, ImageIcon icon, boolean visible) {
		addIconRow(rowName, icon, 0, visible);
	}
	private void addIconRow(String rowName, ImageIcon icon, int colSpan) {
		addIconRow(rowName, icon, colSpan, false);
	}
	public void applyStyles(String[] cssStyles) {
		StyleSheet css = this.htmlKit.getStyleSheet();
		for (String rule : cssStyles)
			css.addRule(rule);
	}

	private JPanel buildLayerPanel(int layerIndex, int depth) {
		JLabel layerHeading = new JLabel();
		JLabel itemHeading = new JLabel();
		JLabel detailsHeading = new JLabel();
		JLabel descriptionHeading = new JLabel();
		JLabel flagsHeading = new JLabel();
		Font f = layerHeading.getFont();
		styleHeader(layerHeading, f, strings[5]);
		styleHeader(itemHeading, f, strings[162]);
		styleHeader(detailsHeading, f, strings[100]);
		styleHeader(descriptionHeading, f, strings[55]);
		styleHeader(flagsHeading, f, strings[50]);
		this.contentPanel.add(layerHeading, strings[132]);
		this.contentPanel.add(itemHeading, strings[124]);
		this.contentPanel.add(detailsHeading, strings[124]);
		this.contentPanel.add(descriptionHeading, strings[124]);
		this.contentPanel.add(flagsHeading, strings[83]);
		if (this.item == null)
			return this.contentPanel;
		String kind = this.item.getKey();
		if (Checks.matches(strings[160], this.item))
			this.contentPanel = buildRow(strings[168], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[120], this.item))
			this.contentPanel = buildRow(strings[108], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[153], this.item))
			this.contentPanel = buildRow(strings[48], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[0], this.item))
			this.contentPanel = buildRow(strings[51], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[118], this.item))
			this.contentPanel = buildRow(strings[12], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[60], this.item))
			this.contentPanel = buildRow(strings[103], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[127], this.item))
			this.contentPanel = buildRow(strings[44], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[32], this.item))
			this.contentPanel = buildRow(strings[112], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[77], this.item))
			this.contentPanel = buildRow(strings[165], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[161], this.item))
			this.contentPanel = buildRow(strings[37], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[20], this.item))
			this.contentPanel = buildRow(strings[154], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[115], this.item))
			this.contentPanel = buildRow(strings[129], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[1], this.item))
			this.contentPanel = buildRow(strings[11], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[128], this.item))
			this.contentPanel = buildRow(strings[143], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[45], this.item))
			this.contentPanel = buildRow(strings[75], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[158], this.item))
			this.contentPanel = buildRow(strings[150], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[90], this.item))
			this.contentPanel = buildRow(strings[59], layerIndex, depth, this.contentPanel);
		if (kind.equalsIgnoreCase(strings[88]) || kind.equalsIgnoreCase(strings[63])) {
			this.contentPanel = buildRow(strings[80], layerIndex, depth, this.contentPanel);
			this.contentPanel = buildRow(strings[117], layerIndex, depth, this.contentPanel);
		}
		if (Checks.matches(strings[8], this.item))
			this.contentPanel = buildRow(strings[148], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[96], this.item))
			this.contentPanel = buildRow(strings[25], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[99], this.item))
			this.contentPanel = buildRow(strings[126], layerIndex, depth, this.contentPanel);
		if (Checks.matches(strings[17], this.item))
			this.contentPanel = buildRow(strings[144], layerIndex, depth, this.contentPanel);
		return this.contentPanel;
	}
	private void styleHeader(JLabel label, Font font, String text) {
		label.setText(Messages.get(text));
		label.setHorizontalAlignment(0);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setFont(font.deriveFont(font.getStyle() ^ 1));
	}
	private JPanel addFlagRows(JPanel panel) {
		JLabel flagLabel = new JLabel();
		JLabel semanticLabel = new JLabel();
		JLabel positionLabel = new JLabel();
		JLabel orientationLabel = new JLabel();
		JLabel sizeLabel = new JLabel();

		Font font = flagLabel.getFont();
		styleHeader(flagLabel, font, strings[18]);
		styleHeader(semanticLabel, font, strings[35]);
		styleHeader(positionLabel, font, strings[29]);
		styleHeader(orientationLabel, font, strings[68]);
		styleHeader(sizeLabel, font, strings[151]);
		this.contentPanel.add(flagLabel, strings[124]);
		this.contentPanel.add(semanticLabel, strings[3]);
		this.contentPanel.add(orientationLabel, strings[124]);
		this.contentPanel.add(sizeLabel, strings[110]);

		if (this.item == null)
			return panel;

		this.item.getKind();
		if (Checks.matches(strings[149], this.item))
			addStatusRow(panel, strings[149]);
		if (Checks.matches(strings[122], this.item))
			addStatusRow(panel, strings[122]);
		if (Checks.matches(strings[114], this.item))
			addStatusRow(panel, strings[114]);
		int count = 1;
		if (Checks.matches(strings[84], this.item))
			addStatusRow(panel, strings[84]);
		if (Checks.matches(strings[74], this.item))
			addStatusRow(panel, strings[74]);
		if (Checks.matches(strings[36], this.item))
			addStatusRow(panel, strings[36]);
		return panel;
	}
	private JPanel addStatusRow(JPanel panel, String flagType) {
		if (this.item == null)
			return panel;
		String flagName;
		String res;
		String name;
		int flagCount;
		int expectInFileCount = 1;
		int expectInSystemCount = -1;
		String preTag = Messages.get(strings[105]);
		if (flagType.equals(strings[81])) {
			flagName = strings[21];
			String y = Checks.referenceValue();
			if ("".equals(y) || y == null) {
				res = "";
			} else {
				res = preTag + y + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, true));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else if (flagType.equals(strings[155])) {
			flagName = strings[163];
			String x = Checks.alternateReference();
			if ("".equals(x) || x == null) {
				res = "";
			} else {
				res = preTag + x + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, true));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else if (flagType.equals(strings[101])) {
			flagName = strings[107];
			String c = Checks.rawReference();
			if ("".equals(c) || c == null) {
				res = "";
			} else {
				res = preTag + c + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, false));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else if (flagType.equals(strings[98])) {
			flagName = strings[79];
			String yb = Checks.referenceValue();
			if ("".equals(yb) || yb == null) {
				res = "";
			} else {
				res = preTag + yb + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, true));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else if (flagType.equals(strings[92])) {
			flagName = strings[67];
			String z = Checks.extendedReference();
			if ("".equals(z) || z == null) {
				res = "";
			} else {
				res = preTag + z + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, true));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else if (flagType.equals(strings[30])) {
			flagName = strings[7];
			String yc = Checks.referenceValue();
			if ("".equals(yc) || yc == null) {
				res = "";
			} else {
				res = preTag + yc + "";
			}
			name = this.item.resolveName(TrackNameParser.buildQualifiedName(flagType, -1, -1, false, false, false, false, true));
			flagCount = this.item.countOf(TrackNameParser.buildVariantName(flagType, expectInFileCount, expectInSystemCount));
		} else {
			return panel;
		}

		ImageIcon iconToUse;
		if (flagCount == 1) {
			iconToUse = this.okIcon;
		} else if (flagCount == 0) {
			iconToUse = this.errorIcon;
		} else {
			iconToUse = this.noIcon;
		}

		JLabel col0 = createCell(flagName, true);
		panel.add(col0, strings[124]);

		JLabel col1 = createCell(res, false);
		panel.add(col1, strings[57]);

		JLabel col2 = createCell(name, false);
		panel.add(col2, strings[124]);

		JLabel col3 = createCell("", false);
		ImageIcon icon = iconToUse;
		if (icon != this.noIcon)
			col3.setIcon(icon);
		panel.add(col3, strings[110]);
		return panel;
	}
	public JPanel buildRow(String rowKey, int inFileCount, int inSystemCount, JPanel panel) {
		String pureValue = null;
		String inSystem = null;
		int explicitFlag = -1;
		String semantic = null;
		String value = null;
		String preTag = Messages.get(strings[47]);
		String rowName = rowKey;
		if (rowName.equals(strings[78])) {
			semantic = strings[141];
			String name = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, true, false, false, false, true));
			String unit = strings[109];
			value = name + unit + Checks.referenceSuffix() + "";
			pureValue = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[43], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[164])) {
			semantic = strings[73];
			String name = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, true, false, false, false, true));
			String unit = strings[109];
			value = name + unit + Checks.referenceSuffix() + "";
			pureValue = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[91], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[59])) {
			semantic = Messages.get(strings[70]);
			String z = Checks.plainReference();
			if ("".equals(z) || z == null) {
				value = "";
			} else {
				value = preTag + z + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, false));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[150])) {
			semantic = Messages.get(strings[76]);
			String u = Checks.basicReference();
			if ("".equals(u) || u == null) {
				value = "";
			} else {
				value = preTag + u + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, false));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[154])) {
			semantic = strings[154];
			String t = Checks.formatOrientation(this.item.getOrientationLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[112])) {
			semantic = strings[112];
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[165])) {
			semantic = strings[165];
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[75])) {
			semantic = strings[75];
			String t = Checks.formatOrientation(this.item.getOrientationLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[129])) {
			semantic = strings[129];
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[11])) {
			semantic = strings[11];
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[37])) {
			semantic = Messages.get(strings[28]);
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[143])) {
			semantic = strings[143];
			String c = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(c) || c == null) {
				value = "";
			} else {
				value = preTag + c + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[148])) {
			semantic = strings[159];
			String w = Checks.formatDisplayFlag(this.item.getDisplayFlag());
			if ("".equals(w) || w == null) {
				value = "";
			} else {
				value = preTag + w + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[25])) {
			semantic = Messages.get(strings[125]);
			String s = Checks.describeItem(this.item);
			if ("".equals(s) || s == null) {
				value = "";
			} else {
				value = preTag + s + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[126])) {
			semantic = Messages.get(strings[106]);
			String s = Checks.describeItem(this.item);
			if ("".equals(s) || s == null) {
				value = "";
			} else {
				value = preTag + s + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[144])) {
			semantic = Messages.get(strings[15]);
			String s = Checks.describeItem(this.item);
			if ("".equals(s) || s == null) {
				value = "";
			} else {
				value = preTag + s + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[44])) {
			semantic = "";
			String t = Checks.formatOrientation(this.item.getOrientationLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[138], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[51])) {
			semantic = "";
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[2], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[12])) {
			semantic = "";
			String t = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(t) || t == null) {
				value = "";
			} else {
				value = preTag + t + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[53], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[168])) {
			semantic = "";
			String name = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, true, false, false, false, true));
			String unit = strings[14];
			value = name + unit + this.item.describe(rowKey) + "";
			pureValue = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[38], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[108])) {
			semantic = "";
			String name = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, true, false, false, false, true));
			String unit = strings[109];
			value = name + unit + this.item.describe(rowKey) + "";
			pureValue = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[145], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[48])) {
			semantic = "";
			String name = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, true, false, false, false, true));
			String unit = strings[109];
			value = name + unit + this.item.describe(rowKey) + "";
			pureValue = this.item.resolveName(TrackNameParser.buildQualifiedName(rowKey, inFileCount, inSystemCount, false, false, false, false, true));
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[52], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		} else if (rowName.equals(strings[103])) {
			semantic = Messages.get(strings[72]);
			String y = Checks.formatSize(this.item.getSizeLabel());
			if ("".equals(y) || y == null) {
				value = "";
			} else {
				value = preTag + y + "";
			}

			pureValue = " ";
			inSystem = this.item.resolveName(TrackNameParser.buildQualifiedName(strings[111], inFileCount, inSystemCount, false, false, false, false, true));
			explicitFlag = this.item.countOf(TrackNameParser.buildVariantName(rowKey, inFileCount, inSystemCount));
		}

		ImageIcon iconToUse;
		if (explicitFlag == 1) {
			iconToUse = this.okIcon;
		} else if (explicitFlag == 0) {
			iconToUse = this.errorIcon;
		} else {
			iconToUse = this.noIcon;
		}

		JLabel col0 = createCell(semantic, true);
		panel.add(col0, strings[124]);

		JLabel col1 = createCell(value, false);
		panel.add(col1, strings[124]);

		JLabel col2 = createCell(pureValue, false);
		panel.add(col2, strings[124]);

		JLabel col3 = createCell(inSystem, false);
		panel.add(col3, strings[124]);

		JLabel col4 = createCell("", false);
		ImageIcon icon = iconToUse;
		if (icon != this.noIcon)
			col4.setIcon(icon);
		panel.add(col4, strings[110]);
		return panel;
	}
	private JLabel createCell(String text, boolean bold) {
		JLabel cell = new JLabel();
		cell.setText(text);
		cell.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		cell.setHorizontalAlignment(0);
		if (bold)
			boldLabel(cell);
		cell.setOpaque(true);
		cell.setBackground(Color.white);
		return cell;
	}
	private void boldLabel(JLabel label) {
		Font f = label.getFont();
		label.setFont(f.deriveFont(f.getStyle() | 1));
	}
	final void rebuild() {
		if (this.host == null)
			return;
		this.contentPanel.removeAll();
		this.contentPanel.revalidate();
		this.contentPanel.repaint();
		this.contentPanel.setLayout(new MigLayout(strings[39], strings[24], strings[140]));
		int viewMode = this.host.getViewMode();
		this.statusText = viewMode == 2 ? strings[137] : strings[93];
		if (this.item == null)
			return;
		String key = this.item.getKey();
		this.stateIcon = this.item.isEnabledFor(viewMode) ? this.okIcon : this.noIcon;
		int modeState = this.item.getModeState();
		if (modeState == 1) {
			this.modeIcon = this.activeIcon;
			if (this.item.getLayerState() == 1)
				this.layerIcon = this.warnIcon;
			else if (this.item.getLayerState() == 0)
				this.layerIcon = this.errorIcon;
		} else if (modeState == 0) {
			this.modeIcon = this.inactiveIcon;
		}
		int flagState = this.item.getFlagState(viewMode);
		if (flagState == 1)
			this.flagIcon = this.okIcon;
		else if (flagState == 0)
			this.flagIcon = this.errorIcon;
		int lockState = this.item.getStateOf(strings[97]);
		if (lockState == 1)
			this.lockIcon = this.okIcon;
		else
			this.lockIcon = this.errorIcon;

		if (key.equals(strings[146]))
			addBaseRows();
		else if (key.equals(strings[46]))
			addOwnerRows();
		else if (key.equals(strings[6]))
			addLinkRows();
		else if (key.equals(strings[131]))
			addLinkRows();
		else if (key.equals(strings[156]))
			addStatusRows();
		else
			addRow("", Messages.get(strings[9]));

		buildLayerPanel(viewMode, -1);
		Descriptor linked = Checks.findLinked(this.item);
		if (linked != null && linked instanceof LinkedDescriptor) {
			if (strings[121].equals(linked.getKind())) {
				addRow(Messages.get(strings[65]), this.item.getDisplayName() + strings[86] + linked.getDisplayName(), true);
				addFlagRows(this.contentPanel);
			}
		}
	}
	@Override
	public void onModelChanged(ChangeEvent3 event) {
		switch (event.getType()) {
			case SRC_LOCATOR_NAME_MODIFIED:
			case NAME_MODIFIED:
			case ITEM_GROUP_MODIFIED:
			case COMMENTS_MODIFIED:
			case HYPERLINK_MODIFIED:
			case CREATE_MODE_TERMINATED:
				rebuild();
				break;
			case STRUCTURE_MODIFIED:
			case MATRIX_MODIFIED:
				if (!event.isHandled())
					rebuild();
				break;
			default:
				break;
		}
	}

	static {
		// decodes the packed string table
		String[] decoded = new String[169];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 48;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 110;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0010';
			pos = -1;
			key = 98;
			secondPart = true;
		}
		strings = decoded;
		tag = strings[66];
	}
}
