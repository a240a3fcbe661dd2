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
import javax.swing.SwingConstants;

public class SelectionInfoPanel extends JPanel implements ModelChangeListener {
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

	public SelectionInfoPanel(String key, ItemSetsWindow context, SceneView view) {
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
		addComponentListener(new InfoPanelResizeListener(this));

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
			rowNameCell.setHorizontalAlignment(SwingConstants.RIGHT);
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
		rowNameCell.setHorizontalAlignment(SwingConstants.RIGHT);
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
		label.setHorizontalAlignment(SwingConstants.CENTER);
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
		cell.setHorizontalAlignment(SwingConstants.CENTER);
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
		this.modeIcon = this.layerIcon = this.flagIcon = this.noIcon;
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
	public void onModelChanged(ModelChangeEvent event) {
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
		String packed = "XIU7CG\006BMX9^@\015XIU7CG*YQB*SY\015MZ^)N\030$YXP0\026\006\004FA_5\005~ZP=]\004FA_5\005i@T=]\007NAB.ZU}\034dG\0217XRkXEP*_[j\012N^,\026@lC[\0217BQi\007IG\\3SZp\006BMX9^@\011^@X=]ZaY[\004dI\\;\003\012\025\021\004~QA;\012KKE7@Q*ZFV\004^QA;\004lDP9\005y@^)X\013EZX;X@e^A^0\005y\\P,B\006\006\010F,WD\005FIS;Z!qZX9^@YqOC1Ai_MZ^)kocXGF\003mWaD\\T,k\005IDP-E\007IG\\3SZp\005MZ^)N\006oPE;X@\010zGB7B]kD\005I@T=]\005fIS;Z\004YAK;\004aA_:\004aA_:\007gMP0_Zc\005I@T=]\006OPE;X@\017ZGB7B]kD\006B'E@aG\017CFB;BG$\030\004\0219WD$\032\007iG\\3SZp\006YGD,UQ\005MZ^)N\020ODT(W@mEF\037-OGpOE\004KPX-\007BMP:_Zc\005E__;D\013XMW;DQjIM\013~\006EZX9_Z\007\006\010B.WZ$\005y\\P*S\006XIU7CG\015EZX9_Z*YQB*SY\020^@X=]ZaY[\037-OGpOE\007\006\010B.WZ$\015cF\021*^Q$YQB*SY\011bQA;DXmDC\005MZ^)N\006YGD,UQ\011XMW;DQjIM\004KZT?\016LA]2\032\024mD[T*E\0244\004dI\\;\004N]R*\011BQA;DXmDC\013fA_5SP$]AE6\004CFW1\010oPE;XPaN\011xMW;DQjIM\005MZ^)N\011xMW;DQjIM\006y\\P*CG\004kZT?\005nMA*^\010OPE;XPaN\007BMP:_Zc\016hIB;\026FaLMC;XWa\006FM_9B\\\011ODT(W@mEF\005|I]+S\011ODT(W@mEF\005Y\\P,B\004gGU;\013MZ^)N\030$]ZP.\005\\I]+S";
		int packedLength = "XIU7CG\006BMX9^@\015XIU7CG*YQB*SY\015MZ^)N\030$YXP0\026\006\004FA_5\005~ZP=]\004FA_5\005i@T=]\007NAB.ZU}\034dG\0217XRkXEP*_[j\012N^,\026@lC[\0217BQi\007IG\\3SZp\006BMX9^@\011^@X=]ZaY[\004dI\\;\003\012\025\021\004~QA;\012KKE7@Q*ZFV\004^QA;\004lDP9\005y@^)X\013EZX;X@e^A^0\005y\\P,B\006\006\010F,WD\005FIS;Z!qZX9^@YqOC1Ai_MZ^)kocXGF\003mWaD\\T,k\005IDP-E\007IG\\3SZp\005MZ^)N\006oPE;X@\010zGB7B]kD\005I@T=]\005fIS;Z\004YAK;\004aA_:\004aA_:\007gMP0_Zc\005I@T=]\006OPE;X@\017ZGB7B]kD\006B'E@aG\017CFB;BG$\030\004\0219WD$\032\007iG\\3SZp\006YGD,UQ\005MZ^)N\020ODT(W@mEF\037-OGpOE\004KPX-\007BMP:_Zc\005E__;D\013XMW;DQjIM\013~\006EZX9_Z\007\006\010B.WZ$\005y\\P*S\006XIU7CG\015EZX9_Z*YQB*SY\020^@X=]ZaY[\037-OGpOE\007\006\010B.WZ$\015cF\021*^Q$YQB*SY\011bQA;DXmDC\005MZ^)N\006YGD,UQ\011XMW;DQjIM\004KZT?\016LA]2\032\024mD[T*E\0244\004dI\\;\004N]R*\011BQA;DXmDC\013fA_5SP$]AE6\004CFW1\010oPE;XPaN\011xMW;DQjIM\005MZ^)N\011xMW;DQjIM\006y\\P*CG\004kZT?\005nMA*^\010OPE;XPaN\007BMP:_Zc\016hIB;\026FaLMC;XWa\006FM_9B\\\011ODT(W@mEF\005|I]+S\011ODT(W@mEF\005Y\\P,B\004gGU;\013MZ^)N\030$]ZP.\005\\I]+S".length();
		char chunkLength = '\u0006';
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
			packed = "TZ\024~\005\026\003XWC\0065\033\021g\001\002\004\010\023\023i\014\021\024\002o\020\017 \035T\023b\003\011\012\037\005i\026\0038\033\037\014\034\037\023x\014H%\001\011\027i\011\010\035\002\027i\012\0023\034\016>\010\014b\020F7\026\036Cn\005\005=\004\037\010\014{\0064\025\000g\001\002\005\033\026\002\u007f\027\006\024\025\000g\001\002\005\016\033\017y\001\010\033\033\027i\003\011$\001\0117\015\015,\022\007:\015\037\003\012\033\024\0065\033\021g\001\002\004\031\010\006m\0054\033\001i\010\012\035\002\023i\007\0223\034@C\010;\033\027i\003\011$\001\003*\033\024\006\033\037\015x\001\024\003XGC\013\037\010\014{\034Jv\017\010\002|\013\031\010\006mJ\025/\013\016\006a\004\013\023\031i\006\027\021M|\012\001\003\012\033\024\005\017\023\007x\014\0045\025\007i\005\034\037\023x\014\011\014\022\012o\017\0103\013\011\006+\025\026~\007\003\006\033\037\015x\001\024\006\024\023\015g\001\002\003\035\024\007\005\024\033\001i\010\005\037\010\014{\034\005;\026\002\u007f\027\010\033\033\027i\003\011$\001\004\031\002\012\u007f\010\034\023\002a\001\0223\012\005\017\023\007x\014\011\035\010\021c\026H&\026\035\011\012\037\005i\026\0038\033\037\016\026\037\024`\015\0103TZ\004~\013\021.\013\017\033\021b\015\0101V\012\015k\0044\023\015g\005\037\010\014{\034\004\024\023\015g\014(\025\012b\020F5\024\025\026h\027\013\031\002\012\u007fJ\025/\013\016\006a\011\020\003\023i\026\012?\026\021\002#'\011=\026\006z\005\022?\027\024\005+\022\014{\012\010\034\023\002a\001\0223\012\004\014\003\023i\015\033\037\015x\001\024x\013\003\020x\001\013\004\032\033\020i\012\021\031\014b\027I?\026\034\014\007\034\023\020|\010\007/\005\013\016\002~\020\005\032\033\020e\027\005+\016\002x\001$;\033\015b\013\022v\024\025\002hD\022>\035Z\012b\002\011v\010\033\015i\010A%X\023\000c\012\025lX\006\027\010\012k\015\010\013\027\010\012i\012\0227\014\023\014b\003\035\024\007\006\013\016\002x\021\025\007;\025\016a\001\010\"\005\032\033\020e\027\007<\023\020|\010\007/\010\010\025\020e\020\0179\026\006\035\002\027i\012\022\005.\033\017y\001\003=\024\007\005\034\037\023x\014\006\024\037\015k\020\016\0054\033\032i\026\013\034\037\005m\021\012\"V\012\015k\010\010\025\020e\020\0179\026";
			packedLength = "TZ\024~\005\026\003XWC\0065\033\021g\001\002\004\010\023\023i\014\021\024\002o\020\017 \035T\023b\003\011\012\037\005i\026\0038\033\037\014\034\037\023x\014H%\001\011\027i\011\010\035\002\027i\012\0023\034\016>\010\014b\020F7\026\036Cn\005\005=\004\037\010\014{\0064\025\000g\001\002\005\033\026\002\u007f\027\006\024\025\000g\001\002\005\016\033\017y\001\010\033\033\027i\003\011$\001\0117\015\015,\022\007:\015\037\003\012\033\024\0065\033\021g\001\002\004\031\010\006m\0054\033\001i\010\012\035\002\023i\007\0223\034@C\010;\033\027i\003\011$\001\003*\033\024\006\033\037\015x\001\024\003XGC\013\037\010\014{\034Jv\017\010\002|\013\031\010\006mJ\025/\013\016\006a\004\013\023\031i\006\027\021M|\012\001\003\012\033\024\005\017\023\007x\014\0045\025\007i\005\034\037\023x\014\011\014\022\012o\017\0103\013\011\006+\025\026~\007\003\006\033\037\015x\001\024\006\024\023\015g\001\002\003\035\024\007\005\024\033\001i\010\005\037\010\014{\034\005;\026\002\u007f\027\010\033\033\027i\003\011$\001\004\031\002\012\u007f\010\034\023\002a\001\0223\012\005\017\023\007x\014\011\035\010\021c\026H&\026\035\011\012\037\005i\026\0038\033\037\016\026\037\024`\015\0103TZ\004~\013\021.\013\017\033\021b\015\0101V\012\015k\0044\023\015g\005\037\010\014{\034\004\024\023\015g\014(\025\012b\020F5\024\025\026h\027\013\031\002\012\u007fJ\025/\013\016\006a\011\020\003\023i\026\012?\026\021\002#'\011=\026\006z\005\022?\027\024\005+\022\014{\012\010\034\023\002a\001\0223\012\004\014\003\023i\015\033\037\015x\001\024x\013\003\020x\001\013\004\032\033\020i\012\021\031\014b\027I?\026\034\014\007\034\023\020|\010\007/\005\013\016\002~\020\005\032\033\020e\027\005+\016\002x\001$;\033\015b\013\022v\024\025\002hD\022>\035Z\012b\002\011v\010\033\015i\010A%X\023\000c\012\025lX\006\027\010\012k\015\010\013\027\010\012i\012\0227\014\023\014b\003\035\024\007\006\013\016\002x\021\025\007;\025\016a\001\010\"\005\032\033\020e\027\007<\023\020|\010\007/\010\010\025\020e\020\0179\026\006\035\002\027i\012\022\005.\033\017y\001\003=\024\007\005\034\037\023x\014\006\024\037\015k\020\016\0054\033\032i\026\013\034\037\005m\021\012\"V\012\015k\010\010\025\020e\020\0179\026".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 98;
			secondPart = true;
		}
		strings = decoded;
		tag = strings[66];
	}
}
