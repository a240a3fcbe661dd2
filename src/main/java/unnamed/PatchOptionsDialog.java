package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchOptionsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private ShapeStyle settings = null;
    private JColorChooser colorChooser;
    private JButton primaryColorButton;
    private JButton secondaryColorButton;
    private int colorTarget;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private int result = 2;
    private PatchMode mode = PatchMode.VIRTUAL;
    private JSlider strengthSlider;
    private JRadioButton disabledRadio;
    private JRadioButton modeOneRadio;
    private JRadioButton modeTwoRadio;
    private JRadioButton modeThreeRadio;
    private JTextField firstValueField;
    private JLabel firstValueLabel;
    private JTextField secondValueField;
    private JLabel secondValueLabel;
    private DoubleSlider biasSlider;
    private DoubleSlider scaleSlider;
    private DoubleSlider powerSlider;
    private JSlider levelSlider;
    private JTextArea infoArea;
    private JLabel strengthLabel;
    private int stage = 0;
    private JButton okButton;
    private JButton actionButton;
    private JButton defaultsButton;
    private String okLabel;
    private String cancelLabel;
    private DockController manager;
    private static final String[] STRINGS;

    static {
        // the text constants are stored as XOR-encoded, length-prefixed chunks
        final String[] decoded = new String[84];
        final int count = decode("v^]v\005wET\u007f.\036\020D^:!R\015UZ^:0\023\035S_\021y!\034IDVZ\u007f`\036\006^P\020SR]v`CI\001\006\035:2\033\016XC\037d_T:#\035\005_BC:/\024ID_T:0\023\035S_\021u5\006\005YYT\010SR]v`BI\010\004~X_\u007f\030d_T:0\023\035S_\021r!\001I^X\021u5\006\005YYT\031qGAv9R\035XR\021j!\006\012X\027B\u007f4\006\000^PB%\013v^]v`\021\006\\XDh\010SR]v`@I\004\003|XF\014}^_s-\007\004\020DX`%\006sV_y%\0362xXF:3\006\033_YVv9R\035XR\021j!\006\012X\027F\u007f)\025\001C\027Er%R\032EECu5\034\015YYV:$\023\035Q d_T:,\027\037U[\021u&R\015UCPs,R\006V\027Er%R\031QCRr\012SV_y%\036G@YV*\020cY\u007f`\002\010^XC{-\023\032\020VC\u007f`\023\035\020CY\u007f)\000I_EX})\034\010\\\027Bs:\027E\010SR]v`BI\007\010SR]v`CI\002\010\020XAn)\035\007C\005|RG\u007f,\010SR]v`CI\004\016`VEy(R\032UCEs.\025\032\005YT^t3)d_T:7\033\015D_\021u&R\035XR\021j!\006\012X\027^o4\036\000^R\0212pR\035_\027\000*p[\004wEPc\031xXF:&\023\033\020CY\u007f`\002\010DTY:3\002\033UVUi\023SR]v`CI\007\027\003:q^IWE^m8\006_\\\037j.\025\007sX]u5\000\032#d_T:#\035\005_BC:4\032\014\020GPn#\032IYD\021|)\036\005US\021m)\006\001\010SR]v`@I\006\004\025\031\000|\015sV_y%\036\005YYV4n\\\010SR]v`BI\006\012kjj}2\035\036mll\010SR]v`BI\003\005g^Un(\003\020GI\032~X\021j!\034\006BV\\{`\001\000JR\021s3R\012XXB\u007f.\004\025\031\000|(d_T:(\027\000W_E:/\024ID_T:0\023\035S_\021u5\006\005YYT:hBIDX\021+i\005YT^t3\006gRX}(\006\011SR]v`BI\001\007\007\u007fBEv)\034\014\010SR]v`CI\006\030eYBo0\002\006BCT~`\002\010DTY:-\035\015U\015\021.d_T:3\037\010\\[Ti4R\032YMT:/\024IQ\027A{'\027IQ\027A{4\021\001\020^B:-\023\015U\027^t", '\u0004', 61, decoded, 0);
        decode("+*%\016\03081y~\005\033,(\016]\010+*%\016\030;1{\004ma{\004\004ma{\004\001r\010+*%\016\030:1|\034\023(;\015OWJ\025\024\0249eQL\023\022\022?cWJ\025\024\0249eQL\002\007\004\017\011o.\020]o\u007fh <\026Tc\u007f-\006\000* \005P~\006\021*%\016W}\020\011o0\007Tf~?o&\027Lfx&*\010+*%\016\030:1q\004\000&.\012\011+*%\016\030:1y~\026\034',BKip$*i\015^*e *i\022Y~r \023+*%\016\030;1yo{B\011&1/=&\025@\032+*%\016\030:1xozB\011&1/=&\025@&1 o\u007fR\031\001r\010+*%\016\030:1y\016h?(\026[bt;o/\015Mdu\023+*%\016\030;1qo{B\011&1/=&\025@\016\011o.\020Ys1':=\016Qdt\010\014*/\003Mfe;\010+*%\016\030:1z\024+*%\016\030;1y\u007fiP\030;=h(;\015Or\006\033?;\007Yn\027h.'\006\030dt-+:BU\u007fr o$\007Uec1a\004max\004\010+*%\016\030;1}\016\007:=\016Qdth,&\016W\u007fc\023+*%\016\030;1po{B\011&1/=&\025@\006\030=,\021]~", '\u0009', 69, decoded, count);
        STRINGS = decoded;
    }

    private static int decode(final String data, int chunkLength, final int key, final String[] target, int count) {
        final int length = data.length();
        int index = -1;
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            target[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    private static String getString(final int index) {
        return Messages.get(STRINGS[index], new Object[0]);
    }

    public PatchOptionsDialog(final Window window, final PatchMode patchMode) {
        super(window, String.valueOf(patchMode.getDisplayName()) + getString(20), Dialog.ModalityType.APPLICATION_MODAL);
        this.mode = patchMode;
        this.manager = DockController.getInstance();
        this.okLabel = getString(58);
        this.cancelLabel = getString(13);
        this.colorChooser = new JColorChooser();
        this.colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(new MigLayout("", STRINGS[36], STRINGS[57]));
        this.initInfoArea();
        this.initStrengthSlider();
        this.initValueFields();
        this.initModeRadios();
        this.initColorButtons();
        this.initScaleSlider();
        this.initPowerSlider();
        this.initLevelSlider();
        this.initBiasSlider();
        this.initActionButtons();
        this.pack();
        this.setLocationRelativeTo(window);
        this.loadSettings(new ShapeStyle(Application.getInstance().getStyle(this.mode)));
        this.showCurrentInfo();
        this.updateEnabledState();
    }

    private void initStrengthSlider() {
        final String tooltip = getString(49);
        this.strengthLabel = new JLabel(getString(12) + "");
        this.getContentPane().add((Component)this.strengthLabel, STRINGS[70]);
        this.strengthLabel.setToolTipText(tooltip);
        this.strengthSlider = new JSlider(1, 128);
        this.strengthSlider.setToolTipText(tooltip);
        this.strengthSlider.setValue(0);
        this.getContentPane().add((Component)this.strengthSlider, STRINGS[67]);
        UiHelper.installSliderUiWithLabels(this.strengthSlider, i -> i + STRINGS[39]);
        this.strengthSlider.addChangeListener(new PanelChangeListener(this));
    }

    private void initValueFields() {
        String tooltip = getString(25);
        firstValueLabel = new JLabel(getString(38) + STRINGS[69]);
        getContentPane().add(firstValueLabel, STRINGS[75]);
        firstValueLabel.setToolTipText(tooltip);
        firstValueField = new JTextField();
        firstValueField.setToolTipText(tooltip);
        firstValueField.setColumns(10);
        getContentPane().add(firstValueField, STRINGS[19]);
        tooltip = getString(42);
        secondValueLabel = new JLabel(getString(60) + STRINGS[55]);
        secondValueLabel.setToolTipText(tooltip);
        getContentPane().add(secondValueLabel, STRINGS[37]);
        secondValueField = new JTextField();
        secondValueField.setToolTipText(tooltip);
        secondValueField.setColumns(10);
        getContentPane().add(secondValueField, STRINGS[52]);
    }

    private void initModeRadios() {
        final JLabel modeLabel = new JLabel(getString(83) + "");
        this.getContentPane().add((Component)modeLabel, STRINGS[56]);
        (this.disabledRadio = new JRadioButton(getString(6))).setToolTipText(getString(7));
        this.modeGroup.add(this.disabledRadio);
        this.disabledRadio.addActionListener(e -> this.updateRadioEnabled());
        this.getContentPane().add((Component)this.disabledRadio, STRINGS[22]);
        (this.modeOneRadio = new JRadioButton(getString(1))).setToolTipText(getString(59));
        this.modeGroup.add(this.modeOneRadio);
        this.modeOneRadio.addActionListener(e -> this.updateRadioEnabled());
        this.getContentPane().add((Component)this.modeOneRadio, STRINGS[10]);
        (this.modeTwoRadio = new JRadioButton(getString(26))).setToolTipText(getString(73));
        this.modeGroup.add(this.modeTwoRadio);
        this.modeTwoRadio.addActionListener(e -> this.updateRadioEnabled());
        this.getContentPane().add((Component)this.modeTwoRadio, STRINGS[80]);
        (this.modeThreeRadio = new JRadioButton(getString(61))).setToolTipText(getString(62));
        this.modeGroup.add(this.modeThreeRadio);
        this.modeThreeRadio.addActionListener(e -> this.updateRadioEnabled());
        this.getContentPane().add((Component)this.modeThreeRadio, STRINGS[80]);
    }

    private void initColorButtons() {
        final JLabel colorLabel = new JLabel(getString(30) + "");
        this.getContentPane().add((Component)colorLabel, STRINGS[35]);
        final ActionListener okListener = e -> {
            final String[] fFlagStrings = SettingsDialog.getFlagStrings();
            final Color picked = this.colorChooser.getColor();
            if (picked != null) {
                final int bitsPerPixel = Math.max(1, ImageWriter.getBitsPerPixel(picked));
                final Color chosen = new Color(picked.getRed(), picked.getGreen(), picked.getBlue(), bitsPerPixel);
                if (this.colorTarget == 0) {
                    this.settings.setFillColor(chosen);
                    this.primaryColorButton.setBackground(chosen);
                    if (fFlagStrings != null) {
                        return;
                    }
                }
                this.settings.setStrokeColor(chosen);
                this.secondaryColorButton.setBackground(chosen);
            }
        };
        this.primaryColorButton = new JButton(getString(0));
        this.primaryColorButton.setToolTipText(getString(31));
        this.primaryColorButton.addActionListener(e -> {
            this.colorTarget = 0;
            JColorChooser.createDialog(this, STRINGS[9], true, this.colorChooser, okListener, (ActionListener)null).setVisible(true);
        });
        this.getContentPane().add((Component)this.primaryColorButton, STRINGS[47]);
        this.secondaryColorButton = new JButton(getString(46));
        this.secondaryColorButton.setToolTipText(getString(4));
        this.secondaryColorButton.addActionListener(e -> {
            this.colorTarget = 1;
            JColorChooser.createDialog(this, STRINGS[81], true, this.colorChooser, okListener, (ActionListener)null).setVisible(true);
        });
        this.getContentPane().add((Component)this.secondaryColorButton, STRINGS[32]);
        ComponentUtils.resetForeground();
    }
        
    private void initScaleSlider() {
        final String tooltip = getString(27);
        final JLabel scaleLabel = new JLabel(getString(77) + "");
        scaleLabel.setToolTipText(tooltip);
        this.getContentPane().add((Component)scaleLabel, STRINGS[18]);
        this.scaleSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
        this.scaleSlider.setToolTipText(tooltip);
        this.getContentPane().add((Component)this.scaleSlider, STRINGS[28]);
        UiHelper.installSliderUiWithLabels(this.scaleSlider, this.scaleSlider.getConverter().andThen(z -> String.format(STRINGS[41], z)));
    }

    private void initPowerSlider() {
        final String tooltip = getString(14);
        final JLabel scaleLabel = new JLabel(getString(44) + "");
        scaleLabel.setToolTipText(tooltip);
        this.getContentPane().add((Component)scaleLabel, STRINGS[5]);
        this.powerSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
        this.powerSlider.setToolTipText(tooltip);
        this.getContentPane().add((Component)this.powerSlider, STRINGS[82]);
        UiHelper.installSliderUiWithLabels(this.powerSlider, this.powerSlider.getConverter().andThen(n -> String.format(STRINGS[33], n)));
    }
    
    private void initLevelSlider() {
        final String tooltip = getString(15);
        final JLabel levelLabel = new JLabel(getString(21) + "");
        levelLabel.setToolTipText(tooltip);
        this.getContentPane().add((Component)levelLabel, STRINGS[63]);
        this.levelSlider = new JSlider(1, 2);
        this.levelSlider.setToolTipText(tooltip);
        this.levelSlider.setValue(1);
        this.getContentPane().add((Component)this.levelSlider, STRINGS[72]);
        UiHelper.installSliderUiWithLabels(this.levelSlider, i -> i + "");
    }
    
    private void initBiasSlider() {
        final String tooltip = getString(66);
        final JLabel scaleLabel = new JLabel(getString(51) + "");
        scaleLabel.setToolTipText(tooltip);
        this.getContentPane().add((Component)scaleLabel, STRINGS[45]);
        this.biasSlider = new DoubleSlider(-1.0, 1.0, 0.1);
        this.biasSlider.setToolTipText(tooltip);
        final Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
        table.put(0, new JLabel(getString(11)));
        table.put(20, new JLabel(getString(64)));
        this.biasSlider.setLabelTable(table);
        this.biasSlider.setPaintLabels(true);
        this.getContentPane().add((Component)this.biasSlider, STRINGS[76]);
        UiHelper.installSliderUiWithLabels(this.biasSlider, this.biasSlider.getConverter().andThen(z -> String.format(STRINGS[79], z)));
    }

    private void initInfoArea() {
        this.infoArea = new JTextArea();
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setLineWrap(true);
        this.infoArea.setEditable(false);
        this.getContentPane().add((Component)this.infoArea, STRINGS[68]);
    }

    private void initActionButtons() {
        this.defaultsButton = new JButton(getString(74));
        this.defaultsButton.addActionListener(e -> this.resetToDefaults());
        this.getContentPane().add((Component)this.defaultsButton, STRINGS[65]);
        this.okButton = new JButton(this.okLabel);
        this.okButton.setIcon(IconLoader.loadIconFromParts(STRINGS[43], STRINGS[29], 12));
        this.okButton.addActionListener(e -> {
            if (!this.applySettings()) {
                return;
            }
            boolean saveToFile = true;
            if (saveToFile) {
                PatchOptionsDialog.saveSettings(this.settings, this.manager.isAutoSave());
            }
            this.updateEnabledState();
            if (saveToFile) {
                this.result = 0;
                this.setVisible(false);
            }
        });
        this.getContentPane().add((Component)this.okButton, STRINGS[3]);
        (this.actionButton = new JButton(this.cancelLabel)).setIcon(IconLoader.loadIconFromParts(STRINGS[24], STRINGS[16], 12));
        this.actionButton.addActionListener(e -> {
            this.actionButton.setText(getString(34));
            final String[] fFlagStrings = SettingsDialog.getFlagStrings();
            this.actionButton.setEnabled(false);
            if (this.mode != PatchMode.DEMO_HQ_FLATTEN || this.stage != 1) {
                this.setVisible(false);
                if (fFlagStrings != null) {
                    return;
                }
            }
            DockController.getInstance().cancel();
        });
        this.getContentPane().add((Component)this.actionButton, STRINGS[50]);
    }
    
    private void showCurrentInfo() {
        final Resolution current = this.manager.getCurrentResolution();
        if (current == null) {
            JOptionPane.showMessageDialog((Component)null, getString(40), "", JOptionPane.WARNING_MESSAGE);
        }
        String text = DockController.getDescription(current);
        if (text == null) {
            return;
        }
        if (current == Resolution.ORIG && this.mode == PatchMode.DEMO_PATCH) {
            text += getString(17);
            text += getString(2);
            text += getString(78);
        }
        this.infoArea.setText(text);
        ComponentUtils.applyTextColor(this.infoArea, 2);
    }
    
    private void updateEnabledState() {
        final boolean setting = this.stage == 0;
        ComponentUtils.setEnabledRecursive(this, setting);
        this.okButton.setEnabled(this.stage != 1);
        this.defaultsButton.setEnabled(setting);
        this.actionButton.setEnabled(!DockController.getInstance().isRunning() && this.stage != 2);
        if (setting) {
            this.updateRadioEnabled();
        }
        final boolean strengthEnabled = this.mode != PatchMode.VIRTUAL;
        this.strengthLabel.setEnabled(strengthEnabled);
        this.strengthSlider.setEnabled(strengthEnabled);
        this.biasSlider.setEnabled(!DockController.biasLocked);
    }
    
    private void resetToDefaults() {
        this.loadSettings((ShapeStyle)null);
    }

    private void loadSettings(final ShapeStyle shapeStyle) {
        final String[] fFlagStrings = SettingsDialog.getFlagStrings();
        this.settings = ((shapeStyle == null) ? new ShapeStyle(this.mode) : shapeStyle);
        this.modeGroup.clearSelection();
        switch (this.settings.getPreset()) {
            case 0:
                this.disabledRadio.setSelected(true);
                if (fFlagStrings != null) {
                    break;
                }
            case 1:
                this.modeOneRadio.setSelected(true);
                if (fFlagStrings != null) {
                    break;
                }
            case 2:
                this.modeTwoRadio.setSelected(true);
                if (fFlagStrings != null) {
                    break;
                }
            case 3:
                this.modeThreeRadio.setSelected(true);
                break;
            default:
                break;
        }
        this.updateRadioEnabled();
        this.primaryColorButton.setBackground(this.settings.getFillColor());
        this.secondaryColorButton.setBackground(this.settings.getStrokeColor());
        this.firstValueField.setText(String.format(STRINGS[54], this.settings.getWidth()));
        this.secondValueField.setText(String.format(STRINGS[53], this.settings.getHeight()));
        this.biasSlider.setRealValue(this.settings.getScale());
        this.scaleSlider.setRealValue(this.settings.getSpread());
        this.powerSlider.setRealValue(this.settings.getWeight());
        this.levelSlider.setValue(this.settings.getLowBound());
        this.strengthSlider.setValue(this.settings.getHighBound());
        this.updateInfoText();
    }
    
    final void updateInfoText() {
        final String[] fFlagStrings = SettingsDialog.getFlagStrings();
        if (this.mode != PatchMode.DEMO_PATCH && this.mode != PatchMode.DEMO_HQ_FLATTEN) {
            return;
        }
        final float strength = this.strengthSlider.getValue();
        final int n = this.manager.findPatches(null, strength).size();
        int n2 = 0;
        if (n <= 0) {
            n2 = 3;
            if (this.mode == PatchMode.DEMO_PATCH) {
                n2 = 2;
            }
            if (fFlagStrings == null) {
                n2 = 0;
            }
        }
        ComponentUtils.applyTextColor(this.strengthLabel, n2);
        ComponentUtils.applyTextColor(this.infoArea, n2);
        this.infoArea.setText(n + getString(71));
    }

    private void updateRadioEnabled() {
        this.secondaryColorButton.setEnabled(!this.disabledRadio.isSelected());
        this.firstValueField.setEnabled(!this.disabledRadio.isSelected());
        this.firstValueLabel.setEnabled(!this.disabledRadio.isSelected());
        this.secondValueField.setEnabled(this.modeOneRadio.isSelected());
        this.secondValueLabel.setEnabled(this.modeOneRadio.isSelected());
    }

    public boolean applySettings() {
        final String[] fFlagStrings = SettingsDialog.getFlagStrings();
        selection: {
            if (this.disabledRadio.isSelected()) {
                this.settings.setPreset((byte)0);
                if (fFlagStrings != null) {
                    break selection;
                }
            }
            if (this.modeOneRadio.isSelected()) {
                this.settings.setPreset((byte)1);
                if (fFlagStrings != null) {
                    break selection;
                }
            }
            if (this.modeTwoRadio.isSelected()) {
                this.settings.setPreset((byte)2);
                if (fFlagStrings != null) {
                    break selection;
                }
            }
            if (this.modeThreeRadio.isSelected()) {
                this.settings.setPreset((byte)3);
            }
        }
        try {
            this.settings.setWidth(SettingValueParser.parseInRange(this.firstValueField.getText(), 0.0, 100.0).floatValue());
            this.settings.setHeight(SettingValueParser.parseInRange(this.secondValueField.getText(), 0.0, 1.0).floatValue());
        }
        catch (Exception error) {
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.formatException(error));
            return false;
        }
        this.settings.setScale((float)this.biasSlider.getRealValue());
        this.settings.setSpread((float)this.scaleSlider.getRealValue());
        this.settings.setWeight((float)this.powerSlider.getRealValue());
        this.settings.setLowBound((byte)this.levelSlider.getValue());
        this.settings.setHighBound((byte)this.strengthSlider.getValue());
        DockController.getInstance();
        final Window ancestor = SwingUtilities.getWindowAncestor(this);
        final int option = JOptionPane.showConfirmDialog(ancestor, getString(8), getString(23), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        return option != 1;
    }

    public ShapeStyle getSettings() {
        return this.settings;
    }

    public int showDialog() {
        this.setVisible(true);
        return this.result;
    }

    public static boolean show(final Window window, final PatchMode patchMode, final boolean saveToFile) {
        final String[] fFlagStrings = SettingsDialog.getFlagStrings();
        switch (patchMode) {
            default: {
                Log.logger.error(STRINGS[48] + patchMode);
                return false;
            }
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
            case VIRTUAL: {
                if (fFlagStrings == null) {
                    Log.logger.error(STRINGS[48] + patchMode);
                    return false;
                }
                final PatchOptionsDialog dialog = new PatchOptionsDialog(window, patchMode);
                if (dialog.showDialog() == 0) {
                    final ShapeStyle settings = dialog.getSettings();
                    DockController.getInstance().prepareUpdate();
                    saveSettings(settings, false);
                    return true;
                }
                return false;
            }
        }
    }
    
    private static void saveSettings(final ShapeStyle shapeStyle, final boolean b) {
        DockController.getInstance().applyStyle(shapeStyle, b);
        ApplicationContext.getInstance().getActivePageView().refresh();
    }
}
