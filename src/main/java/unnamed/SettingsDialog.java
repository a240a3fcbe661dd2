/*
 * Builds a tabbed Swing settings dialog whose controls read and write the display settings of the
 * file in the host's active view, along with a few model properties and static tuning values.
 * Combo and mode-button events on the main tab call applyToSelected, which walks from the session
 * to the active file's DisplaySettings; writeSettings then turns slider positions into settings
 * values and repaints the affected views. syncSliders and loadFromModel do the reverse when the
 * dialog is built or shown, and they raise updatingFields so the write-back paths return early
 * instead of echoing values. Captions and most layout constraints are looked up by index in
 * labelStrings, a static table filled once when the class loads; the same static block registers a
 * dialog factory with AppHost. The selected tab index is static, so it carries over from one
 * dialog instance to the next.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/// <summary>
/// Application settings dialog.
/// </summary>
public class SettingsDialog extends JDialog implements KeyHandler {
  /**
   * Shared by all instances. onTabChanged updates it, updateModeVisibility reselects it, and class
   * loading resets it to 0. It must stay a valid tab index for every dialog that reselects it.
   */
  private static int selectedTab;
  private static final long serialVersionUID = 1;

  /// <remarks>Initializes a new instance of the <see cref="SettingsDialog"/> class.</remarks>
  /// <param name="parent">The parent.</param>
  /// <param name="host">The host controller.</param>
  public SettingsDialog(JFrame parent, @NotNull AppHost host) {
    // The parent frame becomes the dialog's owner. Instance field initializers such as
    // closeListener and updatingFields run right after this call, before the rest of the
    // constructor body.
    super(parent);

    //if host is null, throw exception
    session = Objects.requireNonNull(host, labelStrings[111]);

    // With TOOLKIT_EXCLUDE, modal dialogs elsewhere in the application do not block this dialog.
    setModalExclusionType(JDialog.ModalExclusionType.TOOLKIT_EXCLUDE);
    
    // ESC closes this dialog
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // closeListener is declared further down, but as an instance field initializer it is already
    // assigned here. It disposes the dialog, and dispose detaches it from the model.
    this.getRootPane().registerKeyboardAction(this.closeListener, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Any exception while building the UI is logged and swallowed. The constructor still returns,
    // with only the tabs built before the failure in place.
    try {
      // Starting size. doLayout enforces a minimum of 430 by 450 on every layout pass.
      setSize(437, 500);
      
      // The dialog is centered on the host's main frame, which may differ from the parent passed
      // in.
      setLocationRelativeTo(host.getMainFrame());
      
      setTitle(Messages.getString(labelStrings[27]));

      // Closing the window goes through dispose, and the override of dispose removes this dialog
      // from the model listeners.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      setResizable(true);

      // A 5-pixel empty margin around a BorderLayout panel that holds only the tab pane.
      contentPane = new JPanel();
      contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
      contentPane.setLayout(new BorderLayout(0, 0));
      setContentPane(contentPane);
      //
      tabs = new JTabbedPane(SwingConstants.TOP);
      tabs.setBorder(null);
      // labelStrings[157] serves as the BorderLayout constraint for the tab pane.
      contentPane.add(tabs, labelStrings[157]);
      //
      firstModeButton = new JRadioButton(Messages.getString(labelStrings[139]));
      secondModeButton = new JRadioButton(Messages.getString(labelStrings[7]));
      thirdModeButton = new JRadioButton(Messages.getString(labelStrings[168]));
      // Mode sub-panel
      modePanel = new JPanel();
      modePanel.setBorder(null);
      // Build tab pages next
      buildMainTab();
      buildDisplayTab();
      // Optional tabs are skipped on touch screens
      if (!Feature.TOUCH_SCREEN.isEnabled()) {
        addView3DTab();
        addReportTab();
        addWidgetTab();
        addAdjustableTab();
      }
      addSummaryTab();
      // Display selections and field values derived from settings...
      tabs.addChangeListener(this::onTabChanged);
      // The default first mode decides which sub-panels show, and the previously selected tab is
      // restored. syncSliders then fills the controls, possibly selecting another mode radio;
      // setSelected fires no action events, so nothing is written back here.
      updateModeVisibility();
      syncSliders();
    } catch (Exception ex) {
      Log.LOGGER.error(Log.format(ex));
    }
  }

  /// <summary>
  /// Creates a color chooser without preview and with some chooser panels removed.
  /// </summary>
  public static JColorChooser createColorChooser() {
    // A plain empty JPanel replaces the preview panel so that no colour preview is shown.
    JColorChooser cc = new JColorChooser();
    cc.setPreviewPanel(new JPanel());
    // The loop walks the panel array fetched once at its start. Removing a panel does not change
    // the iteration, and every chooser panel is checked.
    for (AbstractColorChooserPanel cccp : cc.getChooserPanels()) {
      String s = cccp.getDisplayName();
      // Matching uses the exact display name against five table entries. A panel whose display
      // name matches none of them stays in the chooser.
      if (s.equals(labelStrings[96]) || s.equals(labelStrings[130]) || s.equals(labelStrings[81])
          || s.equals(labelStrings[77]) || s.equals(labelStrings[151])) {
        cc.removeChooserPanel(cccp);
      }
    }
    return cc;
  }

  /// <summary>
  /// Builds the main tab page containing primary display selections.
  /// </summary>
  private void buildMainTab() {
    // mainPage becomes the first tab, at index 0. Its MigLayout takes its layout, column and row
    // constraints from the table.
    mainPage = new JPanel();
    mainPage.setBorder(null);
    tabs.addTab(Messages.getString(labelStrings[146]), null, mainPage, null);
    mainPage.setLayout(new MigLayout(labelStrings[128], labelStrings[129], labelStrings[122]));
    settingsPanel = new JPanel();
    settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
        Messages.getString(labelStrings[124]), TitledBorder.LEADING, TitledBorder.TOP, null));
    mainPage.add(settingsPanel, labelStrings[167]);
    settingsPanel.setLayout(new MigLayout("", labelStrings[60], labelStrings[75]));
    settingsPanel.add(modePanel, labelStrings[147]);
    // The group is held only by its buttons and makes the three mode radios mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    modePanel.setLayout(new MigLayout(labelStrings[56], labelStrings[69], labelStrings[89]));
    modePanel.add(firstModeButton, labelStrings[32]);
    // One mode is selected before anything reads the radios. updateModeVisibility and
    // writeSettings expect one of the three to be selected.
    firstModeButton.setSelected(true);
    group.add(firstModeButton);
    modePanel.add(secondModeButton, labelStrings[51]);
    group.add(secondModeButton);
    modePanel.add(thirdModeButton, labelStrings[61]);
    group.add(thirdModeButton);
    //
    heightPanel = new JPanel();
    settingsPanel.add(heightPanel, labelStrings[8]);
    heightPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    heightPanel.setLayout(new MigLayout("", labelStrings[42], labelStrings[171]));
    JLabel label = new JLabel(Messages.getString(labelStrings[164]));
    heightPanel.add(label, labelStrings[63]);
    label.setToolTipText(Messages.getString(labelStrings[33]));
    //
    heightSlider = new JSlider(20, 250);
    heightSlider.addChangeListener(new ResetChangeListener(this));
    FormBuilder.installSliderUiWithLabels(heightSlider, n -> new Measure<>(LengthUnit.CENTIMETER, n).format(0));
    heightPanel.add(heightSlider, labelStrings[45]);
    //
    JLabel rl = new JLabel(Messages.getString(labelStrings[21]));
    heightPanel.add(rl, labelStrings[91]);
    rl.setToolTipText(Messages.getString(labelStrings[121]));
    //
    gradientSlider = new JSlider(0, 30);
    gradientSlider.addChangeListener(new ClearChangeListener(this));
    FormBuilder.installSliderUiWithLabels(gradientSlider, n -> n + labelStrings[2]);
    heightPanel.add(gradientSlider, labelStrings[163]);
    //
    JLabel lblUnits = new JLabel(Messages.getString(labelStrings[73]));
    heightPanel.add(lblUnits, labelStrings[112]);
    //
    unitCombo = new JComboBox<>();
    heightPanel.add(unitCombo, labelStrings[38]);
    unitCombo.addItem(Messages.getString(labelStrings[162]));
    unitCombo.addItem(Messages.getString(labelStrings[102]));
    unitCombo.addActionListener(actionEvent -> applyToSelected());
    //
    spacingPanel = new JPanel();
    settingsPanel.add(spacingPanel, labelStrings[49]);
    spacingPanel.setBorder(null);
    spacingPanel.setLayout(new MigLayout("", labelStrings[65], labelStrings[71]));
    // Spacing panel
    JCheckBox checkBoxOne = new JCheckBox(Messages.getString(labelStrings[6]));
    checkBoxOne.setEnabled(false);
    spacingPanel.add(checkBoxOne, labelStrings[82]);
    //
    JCheckBox checkBoxTwo = new JCheckBox(Messages.getString(labelStrings[126]));
    checkBoxTwo.setEnabled(true);
    checkBoxTwo.setSelected(WalkViewPanel.isGlobalFlag());
    spacingPanel.add(checkBoxTwo, labelStrings[44]);
    checkBoxTwo.addActionListener(e -> WalkViewPanel.setGlobalFlag(checkBoxTwo.isSelected()));
    //
    JLabel lblLeg = new JLabel(Messages.getString(labelStrings[83]));
    lblLeg.setToolTipText(Messages.getString(labelStrings[34]));
    spacingPanel.add(lblLeg, labelStrings[40]);
    //
    lengthSlider = new JSlider(10, 300);
    lengthSlider.addChangeListener(new UpdateChangeListener(this));
    FormBuilder.installSliderUiWithLabels(lengthSlider, (Integer c) -> new Measure<>(LengthUnit.METRE, c.intValue() * 0.1F).format(1));
    spacingPanel.add(lengthSlider, labelStrings[103]);
    //
    JLabel lblArm = new JLabel(Messages.getString(labelStrings[74]));
    lblArm.setToolTipText(Messages.getString(labelStrings[131]));
    spacingPanel.add(lblArm, labelStrings[53]);
    //
    distanceSlider = new JSlider(0, 40);
    distanceSlider.addChangeListener(new DistanceChangeListener(this));
    FormBuilder.installSliderUiWithLabels(distanceSlider, (Integer c) -> new Measure<>(LengthUnit.METRE, c).format(1));
    spacingPanel.add(distanceSlider, labelStrings[17]);
    //
    detailPanel = new JPanel();
    detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    settingsPanel.add(detailPanel, labelStrings[134]);
    detailPanel.setLayout(new MigLayout("", labelStrings[67], labelStrings[135]));
    // Detail panel
    JLabel lblRadius = new JLabel(Messages.getString(labelStrings[25]));
    lblRadius.setToolTipText(Messages.getString(labelStrings[158]));
    detailPanel.add(lblRadius, labelStrings[104]);
    // The items come from loadItems with a table key, and the first one is selected. writeSettings
    // casts the selected value to String and stores it as the label.
    typeCombo = new ItemComboBox();
    typeCombo.setEditable(false);
    typeCombo.loadItems(labelStrings[14]);
    typeCombo.setSelectedIndex(0);
    typeCombo.setFont(new Font(labelStrings[30], Font.BOLD, 12));
    typeCombo.addActionListener(actionEvent -> applyToSelected());
    detailPanel.add(typeCombo, labelStrings[18]);
    // Together with optionCheckBoxTwo, this box forms the colour index in writeSettings: this one
    // adds 1 and the other adds 2, so both selected give 3.
    optionCheckBoxOne = new JCheckBox(Messages.getString(labelStrings[19]));

    optionCheckBoxOne.addChangeListener(new OptionOneListener(this));
    detailPanel.add(optionCheckBoxOne, labelStrings[90]);


    optionCheckBoxTwo = new JCheckBox(Messages.getString(labelStrings[85]));
    optionCheckBoxTwo.setHorizontalAlignment(SwingConstants.TRAILING);
    optionCheckBoxTwo.addChangeListener(new OptionTwoListener(this));
    detailPanel.add(optionCheckBoxTwo, labelStrings[106]);

    JCheckBox checkBoxThree = new JCheckBox(Messages.getString(labelStrings[66]));
    detailPanel.add(checkBoxThree, labelStrings[86]);
    checkBoxThree.setVisible(false);


    JLabel lblDensity = new JLabel(Messages.getString(labelStrings[5]));
    lblDensity.setToolTipText(Messages.getString(labelStrings[120]));
    detailPanel.add(lblDensity, labelStrings[0]);
    //
    offsetSlider = new JSlider(1, 100);
    offsetSlider.addChangeListener(new OffsetChangeListener(this));
    FormBuilder.installSliderUiWithLabels(offsetSlider, (Integer v) -> new Measure<>(LengthUnit.CENTIMETER, 10 * v.intValue()).format(0));
    detailPanel.add(offsetSlider, labelStrings[37]);
    //
    countSlider = new JSlider(1, 30);
    countSlider.addChangeListener(new CountChangeListener(this));
    FormBuilder.installSliderUiWithLabels(countSlider, (Integer c) -> c + labelStrings[47]);
    detailPanel.add(countSlider, labelStrings[123]);
    //
    JSlider rSlider = new JSlider(1, 10);
    FormBuilder.installSliderUi(rSlider);
    detailPanel.add(rSlider, labelStrings[57]);
    rSlider.setVisible(false);
    //
    thirdModeButton.addActionListener(actionEvent -> {
      updateModeVisibility();
      applyToSelected();
    });
    secondModeButton.addActionListener(actionEvent -> {
      updateModeVisibility();
      applyToSelected();
    });
    firstModeButton.addActionListener(actionEvent -> {
      updateModeVisibility();
      applyToSelected();
    });
    //
    extraPanel = new JPanel();
    extraPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
        Messages.getString(labelStrings[54]), TitledBorder.LEADING, TitledBorder.TOP, null));
    mainPage.add(extraPanel, labelStrings[62]);
    extraPanel.setLayout(new MigLayout("", labelStrings[142], labelStrings[108]));
    // Extras on second row
    JLabel label4 = new JLabel(Messages.getString(labelStrings[153]));
    label4.setToolTipText(Messages.getString(labelStrings[80]));
    extraPanel.add(label4, labelStrings[0]);
    //
    JLabel trackLabel = new JLabel(Messages.getString(labelStrings[76]));
    trackLabel.setHorizontalAlignment(SwingConstants.LEFT);
    extraPanel.add(trackLabel, labelStrings[132]);
    trackLabel.setToolTipText(Messages.getString(labelStrings[50]));
    //
    widthSlider = new JSlider(20, 250);
    FormBuilder.installSliderUiWithLabels(widthSlider, (Integer c) -> new Measure<>(LengthUnit.CENTIMETER, c).format(0));
    extraPanel.add(widthSlider, labelStrings[78]);
    //
    widthSlider.addChangeListener(new WidthChangeListener(this));
    // Range 1..10, read as centimetres. writeSettings stores the value in metres as the
    // brightness, so 5 becomes 0.05.
    thicknessSlider = new JSlider(1, 10);
    FormBuilder.installSliderUi(thicknessSlider);
    extraPanel.add(thicknessSlider, labelStrings[113]);
    thicknessSlider.addChangeListener(new RefreshChangeListener(this));
    //
    JLabel spacingLabel = new JLabel(Messages.getString(labelStrings[99]));
    spacingLabel.setToolTipText(Messages.getString(labelStrings[46]));
    extraPanel.add(spacingLabel, labelStrings[104]);
    // Range 1..10, with each step worth 200 cm. writeSettings turns 3 into 600 cm and stores 6.0
    // as the opacity; syncSliders integer-divides centimetres by 200 to return to 3.
    spacingSlider = new JSlider(1, 10);
    FormBuilder.installSliderUi(spacingSlider);
    spacingSlider.addChangeListener(new ApplyChangeListener(this));
    extraPanel.add(spacingSlider, labelStrings[118]);
    mainPage.setBounds(0, 0, 425, 500);
  }

  /// <summary>
  /// Builds the Display tab page which contains secondary display selections.
  /// </summary>
  private void buildDisplayTab() {
    JPanel scrollPanel = new JPanel();
    // The second tab is added directly to the tab pane, at index 1, with no scroll pane around it.
    tabs.addTab(Messages.getString(labelStrings[11]), null, scrollPanel, null);
    scrollPanel.setLayout(new MigLayout(labelStrings[148], labelStrings[137], labelStrings[98]));
    scrollPanel.add(new JPanel(), labelStrings[68]);
    JPanel panel1 = new JPanel();
    panel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
        Messages.getString(labelStrings[165]), TitledBorder.LEADING, TitledBorder.TOP, null));
    scrollPanel.add(panel1, labelStrings[26]);
    panel1.setLayout(new MigLayout("", labelStrings[15], labelStrings[125]));
    // Chart x and y ranges
    JLabel chartXRange = new JLabel(Messages.getString(labelStrings[29]));
    chartXRange.setToolTipText(Messages.getString(labelStrings[95]));
    panel1.add(chartXRange, labelStrings[0]);
    JLabel chartYYRange = new JLabel(Messages.getString(labelStrings[13]));
    chartYYRange.setToolTipText(Messages.getString(labelStrings[87]));
    chartYYRange.setHorizontalAlignment(SwingConstants.LEFT);
    panel1.add(chartYYRange, labelStrings[132]);
    // The maximum comes from QualityFlags when the tab is built. loadFromModel clamps the model
    // value to the same limit before setting it.
    xRangeSlider = new JSlider(1, QualityFlags.getPrimaryLimit());
    FormBuilder.installSliderUiWithLabels(xRangeSlider, (Integer c) -> new Measure<>(LengthUnit.METRE, c).format(0));
    xRangeSlider.addChangeListener(new SliderValueListener(this));
    panel1.add(xRangeSlider, labelStrings[78]);
    yRangeSlider = new JSlider(1, QualityFlags.getSecondaryLimit());
    FormBuilder.installSliderUiWithLabels(yRangeSlider, (Integer c) -> new Measure<>(LengthUnit.METRE, c).format(0));
    yRangeSlider.addChangeListener(new SecondSliderValueListener(this));
    panel1.add(yRangeSlider, labelStrings[52]);
    //
    JPanel radioPanel = new JPanel();
    scrollPanel.add(radioPanel, labelStrings[64]);
    radioPanel.setLayout(new MigLayout("", labelStrings[58], labelStrings[43]));
    // The stored display mode is read under a table key, with the default mode's string form as
    // fallback. When the property map is null, the mode stays DEFAULT.
    final PropertyMap props = this.getModel().getProperties();
    DisplayMode dm = DisplayMode.DEFAULT;
    if (props != null) {
      String spm = props.getString((Object) labelStrings[155], DisplayMode.DEFAULT.toString());
      dm = AudioDevice.parseDisplayMode(spm);
    }
    // ok is true only when site info exists and reports local areas. Without local areas, the two
    // local-area modes fall back to DEFAULT so that a disabled radio is never preselected.
    boolean ok = false;
    Formats fmt = Application.getFormats();
    if (fmt.getSiteInfo() != null) {
      ok = fmt.getSiteInfo().hasLocalAreas();
    }
    if (!ok && (dm == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || dm == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
      dm = DisplayMode.DEFAULT;
    }
    JLabel lddm = new JLabel(Messages.getString(labelStrings[109]));
    radioPanel.add(lddm, labelStrings[149]);
    // Without local areas, the caption is swapped for a different message.
    if (!ok) {
      lddm.setText(Messages.getString(labelStrings[20]));
    }
    JRadioButton btnLOD0 = new JRadioButton(Messages.getString(labelStrings[88]));
    radioPanel.add(btnLOD0, labelStrings[161]);
    btnLOD0.setEnabled(true);
    JRadioButton btnLOD1 = new JRadioButton(Messages.getString(labelStrings[100]));
    radioPanel.add(btnLOD1, labelStrings[41]);
    btnLOD1.setEnabled(true);
    JRadioButton btnLOCAREAS = new JRadioButton(Messages.getString(labelStrings[127]));
    radioPanel.add(btnLOCAREAS, labelStrings[140]);
    // The last two radios, both local-area modes, are enabled only when ok is true.
    btnLOCAREAS.setEnabled(ok);
    JRadioButton btnLOC2D = new JRadioButton(Messages.getString(labelStrings[31]));
    radioPanel.add(btnLOC2D, labelStrings[154]);
    btnLOC2D.setEnabled(ok);
    // Array order maps display-mode index 1..4 to these radios, so index 1 selects btnLOD0 and
    // index 4 selects btnLOC2D. Index 0 selects none, and an index above 4 would run past the
    // array.
    JRadioButton[] rbs = new JRadioButton[]{btnLOD0, btnLOD1, btnLOCAREAS, btnLOC2D};
    ButtonGroup bg = new ButtonGroup();
    bg.add(btnLOD0);
    bg.add(btnLOD1);
    bg.add(btnLOCAREAS);
    bg.add(btnLOC2D);
    if (dm.getIndex() > 0) {
      rbs[dm.getIndex() - 1].setSelected(true);
    }
    // Hidden station panel
    JPanel stationPanel = new JPanel();
    // A null layout means each child's setBounds fixes its position and size. The whole panel is
    // then hidden.
    stationPanel.setLayout(null);
    stationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages.getString(labelStrings[10]), TitledBorder.LEADING, TitledBorder.TOP, null));
    scrollPanel.add(stationPanel, labelStrings[156]);
    stationPanel.setVisible(false);
    JLabel lblDescription = new JLabel(Messages.getString(labelStrings[170]));
    lblDescription.setToolTipText(Messages.getString(labelStrings[59]));
    lblDescription.setBounds(10, 77, 64, 14);
    stationPanel.add(lblDescription);
    // X
    ItemComboBox cboX = new ItemComboBox();
    cboX.setSelectedIndex(0);
    cboX.loadItems(labelStrings[12]);
    cboX.setFont(new Font(labelStrings[141], Font.BOLD, 12));
    cboX.setEditable(false);
    cboX.setBounds(10, 20, 218, 20);
    stationPanel.add(cboX);
    // Accept
    JCheckBox chkAccept = new JCheckBox(Messages.getString(labelStrings[138]));
    chkAccept.setBounds(253, 20, 58, 23);
    stationPanel.add(chkAccept);
    // Drop
    JCheckBox chkDrop = new JCheckBox(Messages.getString(labelStrings[144]));
    chkDrop.setHorizontalAlignment(SwingConstants.TRAILING);
    chkDrop.setBounds(313, 20, 70, 23);
    stationPanel.add(chkDrop);
    // Fill range
    JLabel lblFilterRange = new JLabel(Messages.getString(labelStrings[159]));
    lblFilterRange.setToolTipText(Messages.getString(labelStrings[115]));
    lblFilterRange.setBounds(10, 54, 55, 14);
    stationPanel.add(lblFilterRange);
    // The three ratio sliders are kept in fields but attach no listeners here.
    primaryRatioSlider = new JSlider(1, 100);
    primaryRatioSlider.setBounds(70, 51, 330, 20);
    FormBuilder.installSliderUi(primaryRatioSlider);
    stationPanel.add(primaryRatioSlider);
    secondaryRatioSlider = new JSlider(1, 30);
    secondaryRatioSlider.setBounds(70, 74, 330, 20);
    FormBuilder.installSliderUi(secondaryRatioSlider);
    stationPanel.add(secondaryRatioSlider);
    tertiaryRatioSlider = new JSlider(1, 10);
    tertiaryRatioSlider.setBounds(70, 97, 330, 20);
    FormBuilder.installSliderUi(tertiaryRatioSlider);
    stationPanel.add(tertiaryRatioSlider);
    //
    JLabel lblBackgroundFrames = new JLabel(Messages.getString(labelStrings[72]));
    lblBackgroundFrames.setToolTipText(Messages.getString(labelStrings[93]));
    lblBackgroundFrames.setBounds(10, 100, 64, 14);
    stationPanel.add(lblBackgroundFrames);
    JSlider slideHorizontal = new JSlider(1, 100);
    slideHorizontal.setBounds(70, 120, 330, 20);
    stationPanel.add(slideHorizontal);
    FormBuilder.installSliderUi(slideHorizontal);
    //
    JLabel lblOpacity = new JLabel(Messages.getString(labelStrings[9]));
    lblOpacity.setBounds(10, 123, 64, 14);
    stationPanel.add(lblOpacity);
    lblOpacity.setToolTipText(Messages.getString(labelStrings[39]));
    //
    JPanel adjustmentPanel = new JPanel();
    // Another absolute-layout panel. Its children are placed with setBounds, and the captions sit
    // at x 10 beside the sliders at x 70.
    adjustmentPanel.setLayout(null);
    adjustmentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
        Messages.getString(labelStrings[150]), TitledBorder.LEADING, TitledBorder.TOP, null));
    scrollPanel.add(adjustmentPanel, labelStrings[1]);
    JLabel lblStart = new JLabel(Messages.getString(labelStrings[101]));
    lblStart.setToolTipText(Messages.getString(labelStrings[110]));
    lblStart.setHorizontalAlignment(SwingConstants.LEFT);
    lblStart.setBounds(10, 53, 58, 14);
    adjustmentPanel.add(lblStart);
    // Range 1..100, a percentage. loadFromModel sets it to the model fraction × 100, so 0.25
    // becomes 25.
    fractionSliderA = new JSlider(1, 100);
    fractionSliderA.setBounds(70, 50, 330, 20);
    FormBuilder.installSliderUi(fractionSliderA);
    adjustmentPanel.add(fractionSliderA);
    fractionSliderA.addChangeListener(new FractionAChangeListener(this));
    //
    hiddenSliderOne = new JSlider(1, 10);
    hiddenSliderOne.setEnabled(false);
    hiddenSliderOne.setVisible(true);
    hiddenSliderOne.setBounds(70, 73, 330, 20);
    FormBuilder.installSliderUi(hiddenSliderOne);
    adjustmentPanel.add(hiddenSliderOne);
    hiddenSliderOne.setVisible(false);
    //
    hiddenSliderTwo = new JSlider(1, 10);
    hiddenSliderTwo.setEnabled(false);
    hiddenSliderTwo.setVisible(true);
    hiddenSliderTwo.setBounds(70, 96, 330, 20);
    FormBuilder.installSliderUi(hiddenSliderTwo);
    adjustmentPanel.add(hiddenSliderTwo);
    hiddenSliderTwo.setVisible(false);
    //
    JLabel lblFraction = new JLabel(Messages.getString(labelStrings[94]));
    lblFraction.setToolTipText(Messages.getString(labelStrings[28]));
    lblFraction.setHorizontalAlignment(SwingConstants.LEFT);
    lblFraction.setBounds(10, 30, 58, 14);
    adjustmentPanel.add(lblFraction);
    // The second percentage slider, filled by loadFromModel the same way from another property.
    fractionSliderB = new JSlider(1, 100);
    fractionSliderB.setVisible(true);
    FormBuilder.installSliderUi(fractionSliderB);
    fractionSliderB.setBounds(70, 27, 330, 20);
    adjustmentPanel.add(fractionSliderB);
    fractionSliderB.addChangeListener(new PercentSliderListener(this));
  }

  /**
   * Adds the View3D tab when 3D view is available and quality is not very low.
   */
  private void addView3DTab() {
    // The tab is added only when the 3D view feature is available and the model quality level does
    // not match VERY_LOW.
    if (Feature.view3D.isAvailable() && !Quality.VERY_LOW.matches(this.getModel().getQualityLevel())) {
      tabs.addTab(Messages.getString(labelStrings[107]), null,
          new ThemePanel(this.session), null);
    }
  }

  /**
   * Adds the Summary tab.
   */
  private void addSummaryTab() {
    // The summary panel is kept in a field and is added whatever the feature flags.
    summaryPanel = this.createSummaryPanel();
    tabs.addTab(Messages.getString(labelStrings[35]), null, summaryPanel, null);
  }

  /**
   * Adds the calibration tab if demolition view or cloud segmentation is enabled.
   */
  private void addReportTab() {
    // The method returns unless at least one of the two features is enabled. A failure while
    // building the panel is logged and the tab is skipped; the caption is the raw table entry, not
    // a Messages lookup.
    if (!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
      return;
    }
    try {
      CalibrationPanel pmn = new CalibrationPanel();
      tabs.addTab(labelStrings[169], null,
          wrapInScrollPane(pmn), null);
    } catch (Exception ex) {
      Log.LOGGER.error(Log.format(ex));
    }
  }

  /**
   * Adds the object construction tab if one of its features is enabled.
   */
  private void addWidgetTab() {
    // The tab is added when any of the three features is enabled. If the factory returns null, the
    // tab is still added, as an empty panel.
    boolean interactive = Feature.anyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection);
    if (interactive) {
      try {
        JComponent widget = DetailFactory.createComponent(new Config2(this.getModel()));
        JPanel pdv = new JPanel();
        pdv.setLayout(new MigLayout(labelStrings[24], labelStrings[16], labelStrings[172]));
        if (widget != null) {
          pdv.add(widget);
        }
        tabs.addTab(labelStrings[114], null,
            pdv, null);
      } catch (Exception ex) {
        Log.LOGGER.error(Log.format(ex));
      }
    }
  }

  /**
   * Adds the adjustment tab if POC features or debug mode are enabled.
   */
  private void addAdjustableTab() {
    // The nested checks return only when both features are off.
    if (!Feature.POCFeatures.isEnabled()) {
      if (!Feature.DebugMode.isEnabled()) {
        return;
      }
    }
    // Kept in a field so refreshAdjustablePanel can reach it. The field stays null when this tab
    // is not created.
    adjustablePanel = this.createAdjustablePanel();
    tabs.addTab(Messages.getString(labelStrings[97]), null,
        adjustablePanel, null);
  }

  /**
   * Adds the Results tab.
   */
  private void addResultsTab() {
    ResultsPanel resultsPanel = new ResultsPanel();
    tabs.addTab(Messages.getString(labelStrings[22]), null,
        wrapInScrollPane(resultsPanel), null);
  }

  /**
   * Handles tab changes.
   */
  private void onTabChanged(ChangeEvent e) {
    // The index is stored in the static selectedTab so a later dialog, or updateModeVisibility,
    // can restore it. The component is null and the index is -1 when nothing is selected.
    Component tabby = tabs.getSelectedComponent();

    selectedTab = tabs.getSelectedIndex();

    if (tabby != null) {
      // The newly shown component is revalidated so layout changes made while it was hidden take
      // effect.
      tabby.validate();
    }
  }

  /**
   * Horizontal scrolling is turned off, so the wrapped content must fit the tab's width; vertical
   * scrolling appears only when needed.
   */
  private JScrollPane wrapInScrollPane(Component cp) {
    JScrollPane scrollPanel = new JScrollPane(cp);
    scrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    return scrollPanel;
  }

  /**
   * Creates the adjustment panel.
   *
   * @return The new panel instance.
   */
  private ConfigPanel createAdjustablePanel() {
    // currentState.colorOverride is a nullable Boolean. When set, it overrides the view-based
    // choice made in refreshState.
    final DisplayState currentState = new DisplayState(this);
    // Both sliders run 0..255 and start from the bound values of set 0.
    LabeledSlider intens = new LabeledSlider(Messages.getString(labelStrings[3]), 0, 255,
        QualityFlags.boundMin0);
    LabeledSlider stretch = new LabeledSlider(Messages.getString(labelStrings[92]), 0, 255,
        QualityFlags.boundMax0);
    // Invalidates all devices of the model
    Runnable refresh = () -> {
      for (Object aed : getModel().getDevices()) {
        ((AudioDevice) aed).setValid(false);
      }
    };
    // The two radios pick which stored value set the sliders edit: showA uses boundMin1,
    // boundMax1, zoomLevel, scaleA and tiltLevel, while showB uses boundMin0, boundMax0,
    // zoomLevelAlt and scaleB.
    JRadioButtonMenuItem showA = new JRadioButtonMenuItem(Messages.getString(labelStrings[143]));
    JRadioButtonMenuItem showB = new JRadioButtonMenuItem(Messages.getString(labelStrings[4]));
    ButtonGroup aGroup = new ButtonGroup();
    aGroup.add(showA);
    aGroup.add(showB);
    // Both bound sliders are written into the set chosen by the radios. The refresh is handed to
    // Scheduler with fixed arguments instead of being run at once, unlike sliderListener.
    ActionListener listen = e -> {
      if (showA.isSelected()) {
        QualityFlags.boundMin1 = intens.getSliderValue();
        QualityFlags.boundMax1 = stretch.getSliderValue();
      } else {
        QualityFlags.boundMin0 = intens.getSliderValue();
        QualityFlags.boundMax0 = stretch.getSliderValue();
      }
      Scheduler.schedule(refresh, 500000000L, 50L);
    };
    //
    intens.setEnabled(true);
    stretch.setEnabled(true);
    intens.addSliderListener(listen);
    stretch.addSliderListener(listen);
    // Zoom, perspective and tilt run from -100 to 100 and start from the set-A values, converted
    // through QualityFlags.
    int t = QualityFlags.zoomToSlider(QualityFlags.zoomLevel);
    LabeledSlider zoom = new LabeledSlider(Messages.getString(labelStrings[84]), -100, 100, t);
    int u = QualityFlags.perspectiveToSlider(QualityFlags.scaleA);
    LabeledSlider persp = new LabeledSlider(Messages.getString(labelStrings[166]), -100, 100, u);
    int v = QualityFlags.tiltToSlider(QualityFlags.tiltLevel);
    LabeledSlider tilt = new LabeledSlider(Messages.getString(labelStrings[79]), -100, 100, v);
    // Triggered by changes on showA, and called with a null event by refreshState, so it does not
    // use the event. It reloads all five sliders from the selected set; in set A the bound sliders
    // are locked and tilt is editable, and in set B the reverse.
    ChangeListener listener = e -> {
      if (showA.isSelected()) {
        zoom.setSliderValue(QualityFlags.zoomToSlider(QualityFlags.zoomLevel));
        persp.setSliderValue(QualityFlags.perspectiveToSlider(QualityFlags.scaleA));
        tilt.setSliderValue(QualityFlags.tiltToSlider(QualityFlags.tiltLevel));
        intens.setSliderValue(QualityFlags.boundMin1);
        stretch.setSliderValue(QualityFlags.boundMax1);
        intens.setEnabled(false);
        stretch.setEnabled(false);
        tilt.setEnabled(true);
      } else {
        zoom.setSliderValue(QualityFlags.zoomToSlider(QualityFlags.zoomLevelAlt));
        persp.setSliderValue(QualityFlags.perspectiveToSlider(QualityFlags.scaleB));
        tilt.setSliderValue(QualityFlags.tiltToSlider(QualityFlags.tiltLevel));
        intens.setSliderValue(QualityFlags.boundMin0);
        stretch.setSliderValue(QualityFlags.boundMax0);
        intens.setEnabled(true);
        stretch.setEnabled(true);
        tilt.setEnabled(false);
      }
    };
    // Refresh dialog
    Runnable refreshState = () -> {
      // Set correct state of checkbox
      boolean s = false;
      if (currentState.colorOverride != null) {
        s = currentState.colorOverride;
      } else {
        PovPanel jr = PovPanel.findVisible();
        if (jr != null) {
          s = jr.getViewSettings().getColorMode() != ColorMode.GRAY;
        }
      }
      if (showA.isSelected() != s) {
        showA.setSelected(s);
        showB.setSelected(!s);
      } else {
        // The radios already match, so listener is called directly to reload the sliders anyway.
        listener.stateChanged(null);
      }
    };
    // The panel receives refreshState, and so do its focus and component listeners together with
    // refresh. The listener classes decide when each one runs.
    ConfigPanel sp = new ConfigPanel(this, 1, refreshState);
    sp.addFocusListener(new FocusRefresher(this, refresh, refreshState));
    sp.addComponentListener(new ResizeRefresher(this, refresh, refreshState, showA, showB, currentState));
    // Listener for the zoom, perspective and tilt sliders
    ActionListener sliderListener = e -> {
      float zoomValue = QualityFlags.sliderToZoom(zoom.getSliderValue().intValue());
      float perspValue = QualityFlags.sliderToPerspective(persp.getSliderValue().intValue());
      float tiltValue = QualityFlags.sliderToTilt(tilt.getSliderValue().intValue());
      if (showA.isSelected()) {
        QualityFlags.zoomLevel = zoomValue;
        QualityFlags.scaleA = perspValue;
        QualityFlags.tiltLevel = tiltValue;
      } else {
        QualityFlags.zoomLevelAlt = zoomValue;
        QualityFlags.scaleB = perspValue;
      }
      refresh.run();
    };
    //
    showA.addChangeListener(listener);
    zoom.addSliderListener(sliderListener);
    persp.addSliderListener(sliderListener);
    tilt.addSliderListener(sliderListener);
    Box radioBox = Box.createHorizontalBox();
    radioBox.add(showA);
    radioBox.add(showB);
    sp.add(radioBox);
    Box box2 = Box.createHorizontalBox();
    box2.add(intens);
    box2.add(stretch);
    sp.add(box2);
    sp.add(new JSeparator(SwingConstants.HORIZONTAL));
    final Box box1 = Box.createHorizontalBox();
    box1.add(zoom);
    box1.add(persp);
    sp.add(box1);
    sp.add(tilt);
    // The tilt row takes the dialog's maximum width, so the box layout can stretch it across the
    // panel while its height stays fixed.
    tilt.setMaximumSize(new Dimension(this.getMaximumSize().width, tilt.getMaximumSize().height));
    sp.add(new JSeparator(SwingConstants.HORIZONTAL));
    final JButton btnDefaultPersp = new JButton(labelStrings[117]);

    // The button applies default graphics settings, invalidates the devices, then reloads the
    // radios and sliders so they show the reset values.
    btnDefaultPersp.addActionListener(e -> {
      new GraphicsSettingsApplier(true, true, false).apply();
      refresh.run();
      refreshState.run();
    });
    sp.add(btnDefaultPersp);
    return sp;
  }

  /**
   * Refreshes the adjustment panel if it is visible.
   */
  public void refreshAdjustablePanel() {
    // The panel is null when its tab was not created. It is refreshed only while visible.
    if (adjustablePanel != null && adjustablePanel.isVisible()) {
      adjustablePanel.refreshValues();
    }
  }

  /**
   * Creates a summary panel.
   */
  private JPanel createSummaryPanel() {
    return new ExportPanel(this.session);
  }

  /**
   * Selects tab to display (index of tab).
   */
  public void selectTab(int i) {
    // Indexes at or above the tab count are ignored. The newly selected tab is invalidated so it
    // lays out again.
    if (i < tabs.getTabCount()) {
      tabs.setSelectedIndex(i);
      tabs.getSelectedComponent().invalidate();
    }
  }

  /// <summary>
  /// Adjusts panel visibility depending on the selected mode.
  /// </summary>
  private void updateModeVisibility() {
    // First mode shows the height panel, second shows the detail panel, and third shows neither.
    // The spacing and extra panels are not touched.
    if (firstModeButton.isSelected()) {
      heightPanel.setVisible(true);
      detailPanel.setVisible(false);
    } else if (secondModeButton.isSelected()) {
      heightPanel.setVisible(false);
      detailPanel.setVisible(true);
    } else if (thirdModeButton.isSelected()) {
      heightPanel.setVisible(false);
      detailPanel.setVisible(false);
    }
    // Revalidation lets MigLayout reclaim or give back the space of the hidden panels.
    heightPanel.revalidate();
    detailPanel.revalidate();
    settingsPanel.revalidate();
    // Retain current tab
    tabs.setSelectedIndex(selectedTab);
    revalidate();
  }

  /**
   * Ignores its argument and returns false.
   */
  public static boolean alwaysFalse(String[] arg) {
    return false;
  }

  /// <summary>
  /// Sets altitude on event from property editor.
  /// </summary>
  @SuppressWarnings("unused")
  final void applyAltitude(double v, boolean source) {
    // Nested calls that arrive while the model is being updated return at once. The flag is
    // lowered again after the setter returns.
    if (updatingFields) {
      return;
    }
    updatingFields = true;
    getModel().setAltitude(v, source);
    updatingFields = false;
  }

  /// <summary>
  /// Sets depth on event from property editor.
  /// </summary>
  final void applyDepth(double v, boolean source) {
    // Same guard as applyAltitude, here for depth.
    if (updatingFields) {
      return;
    }
    updatingFields = true;
    getModel().setDepth(v, source);
    updatingFields = false;
  }

  /// <summary>
  /// Sets width on event from property editor.
  /// </summary>
  final void applyWidth(double v, boolean source) {
    // Same guard as applyAltitude, here for width.
    if (updatingFields) {
      return;
    }
    updatingFields = true;
    getModel().setWidth(v, source);
    updatingFields = false;
  }

  /// <summary>
  /// Sets horizontal spacing on event from property editor.
  /// </summary>
  final void applySpacing(double v, boolean source) {
    // Returns while fields are being loaded, so loading does not write spacing back into the
    // model.
    if (updatingFields) {
      return;
    }
    getModel().setSpacing(v, source);
  }

  /// <summary>
  /// Applies the current dialog values to the display settings of the active file.
  /// </summary>
  final void applyToSelected() {
    // The method returns while fields are being filled, so setting controls in syncSliders or
    // loadFromModel does not write them back.
    if (updatingFields) {
      return;
    }
    if (session == null) {
      return;
    }
    // The chain runs from the active dockable through the page view, design pane and data file to
    // its display settings. A null at any step ends the call without writing anything.
    ContentDockable dockable = session.getActiveDockable();
    PageView pageView = null;
    if (dockable != null) {
      pageView = dockable.getPageView();
    }
    if (pageView == null) {
      return;
    }
    EditorDialog editor = pageView.getDesignPane();
    if (editor == null) {
      return;
    }
    DataFile dataFile = editor.getDataFile();
    if (dataFile == null) {
      return;
    }
    DisplaySettings ds = dataFile.getDisplaySettings();
    if (ds == null) {
      return;
    }
    writeSettings(dataFile, ds);
  }

  /**
   * Writes the dialog values to the display settings.
   *
   * @param df The active file.
   * @param ds The display settings.
   */
  private void writeSettings(DataFile df, DisplaySettings ds) {
    // The flag is checked again here because writeSettings is private and might be called from
    // elsewhere later.
    if (updatingFields) {
      return;
    }
    try {
      if (ds != null) {
        // Mode flags
        if (firstModeButton.isSelected()) {
          if (!ds.isShowGrid()) {
            ds.setShowGrid(true);
          }
          if (ds.isShowAxes()) {
            ds.setShowAxes(false);
          }
          if (ds.isShowBounds()) {
            ds.setShowBounds(false);
          }
        } else if (secondModeButton.isSelected()) {
          if (ds.isShowGrid()) {
            ds.setShowGrid(false);
          }
          if (!ds.isShowAxes()) {
            ds.setShowAxes(true);
          }
          if (ds.isShowBounds()) {
            ds.setShowBounds(false);
          }
        } else {
          if (ds.isShowGrid()) {
            ds.setShowGrid(false);
          }
          if (ds.isShowAxes()) {
            ds.setShowAxes(false);
          }
          if (ds.isShowBounds()) {
            ds.setShowBounds(false);
          }
        }
        // Geometry settings
        ds.setRenderMode(unitCombo.getSelectedIndex());
        // naga is reused as scratch for each conversion. Here 170 cm becomes a unit scale of 1.7.
        float naga = (float) heightSlider.getValue();
        ds.setUnitScale(new Measure(LengthUnit.CENTIMETER, naga).to(LengthUnit.METRE).floatValue());
        float hllg = 0.01F * gradientSlider.getValue();
        ds.setSmoothing(hllg);
        naga = (float) lengthSlider.getValue();
        // Decimetres to metres, so 25 becomes 2.5.
        ds.setSensitivity(new Measure(LengthUnit.DECIMETER, naga).to(LengthUnit.METRE).floatValue());
        naga = distanceSlider.getValue();
        // The metre value is taken unchanged: no unit conversion happens for the font size.
        ds.setFontSize(new Measure(LengthUnit.METRE, naga).floatValue());
        // Ten centimetres per step, so 7 becomes 70 cm and then 0.7.
        naga = 10 * offsetSlider.getValue();
        ds.setMaxDistance(new Measure(LengthUnit.CENTIMETER, naga).to(LengthUnit.METRE).floatValue());
        ds.setZoomFactor(countSlider.getValue());
        naga = (float) widthSlider.getValue();
        // Intensity is fixed at 1.0 whatever the sliders say.
        ds.setIntensity(1.0F);
        ds.setLineThickness(new Measure(LengthUnit.CENTIMETER, naga).to(LengthUnit.METRE).floatValue());
        naga = thicknessSlider.getValue();
        ds.setBrightness(new Measure(LengthUnit.CENTIMETER, naga).to(LengthUnit.METRE).floatValue());
        // 200 cm per step, so 3 becomes 600 cm and then an opacity of 6.0.
        naga = 200 * spacingSlider.getValue();
        ds.setOpacity(new Measure(LengthUnit.CENTIMETER, naga).to(LengthUnit.METRE).floatValue());
        // The cast expects the combo's selected value to be a String.
        ds.setLabel((String) this.typeCombo.getSelectedValue());
        // optionCheckBoxOne adds 1 and optionCheckBoxTwo adds 2, so the result is 0..3.
        int n = 0;
        if (this.optionCheckBoxOne.isSelected()) {
          ++n;
        }
        if (this.optionCheckBoxTwo.isSelected()) {
          n += 2;
        }
        ds.setColorIndex(n);
        // The related views are repainted first, and then the model announces that the page of
        // this file changed.
        refreshRelatedViews();
        getModel().firePageChanged(df);
      }
    } catch (Exception ex) {
      // Exceptions are only logged at debug level. Settings written before the failing step stay
      // applied.
      Log.LOGGER.debug(Log.format(ex));
    }
  }

  /// <summary>
  /// Repaints the focused view and the other views showing the same file.
  /// </summary>
  private void refreshRelatedViews() {
    // The same chain as applyToSelected is used to find the design pane of the active page.
    if (session == null) {
      return;
    }
    ContentDockable dockable = session.getActiveDockable();
    PageView pageView = null;
    if (dockable != null) {
      pageView = dockable.getPageView();
    }
    if (pageView == null) {
      return;
    }
    EditorDialog dog = pageView.getDesignPane();
    DataFile df = dog.getDataFile();
    if (df == null) {
      return;
    }

    // Repainting happens only when the design pane is the page's focused pane. It then covers
    // every device editor whose view shows the same DataFile object, compared by identity.
    if (dog == pageView.getFocusedPane()) {

      dog.repaintView();

      // Now check for other views of this file
      for (Object device : getModel().getDevices()) {
        SiteEditorPanel pnn = ((AudioDevice) device).getEditorPanel();
        if (pnn == null) {
          continue;
        }
        EditorDialog otherView = pnn.getView();
        if (otherView.getDataFile() != df) {
          continue;
        }
        otherView.repaintView();
      }
    }
  }

  /// <summary>
  /// Computes a step size from the larger image dimension of the file, capped at 100.
  /// </summary>
  public int computeStepSize(DataFile df) {
    // Without an image, s stays 1000, and 1000 / 70 truncates to 14. With a 3500 × 2000 image, the
    // larger side gives 3500 / 70 = 50. A side above 7069 pixels is capped at 100; when height
    // equals width, width is used.
    float s = 1000;
    if (df.hasImage() && df.getImage() != null) {
      String file = df.getImage().getFileName();
      Dimension d = ImageWriter.readSize(df.getDirectory().resolve(file).toFile());
      if (d.height > d.width) {
        s = d.height;
      } else {
        s = d.width;
      }
    }
    int q = (int) (s / 70.0F);
    if (q > 100) {
      q = 100;
    }
    return q;
  }

  /// <summary>
  /// Adjusts a range value depending on the given name.
  /// </summary>
  public int adjustByName(String name, int arg) {
    // half uses integer division, so 7 gives 3. Five names return half, one returns three times
    // the argument (21 for 7), and the rest, including unknown names, return the argument
    // unchanged.
    int half = arg / 2;
    if (name.equals(labelStrings[145])) {
      return arg;
    }
    if (name.equals(labelStrings[116])) {
      return half;
    }
    if (name.equals(labelStrings[23])) {
      return arg * 3;
    }
    if (name.equals(labelStrings[136])) {
      return half;
    }
    if (name.equals(labelStrings[105])) {
      return half;
    }
    if (name.equals(labelStrings[119])) {
      return half;
    }
    if (name.equals(labelStrings[152])) {
      return half;
    }
    if (name.equals(labelStrings[133])) {
      return arg;
    }
    return arg;
  }

  /**
   * Loads values from the model into the UI (form). Call when form activated.
   */
  public void loadFromModel() {
    try {
      // The flag stops slider change events from writing values back while they are being set. A
      // missing or non-Double property throws, the rest of the sliders are skipped, and the
      // exception is logged.
      updatingFields = true;
      double v;
      PropertyMap props = this.getModel().getProperties();
      v = (Double) props.getValue(labelStrings[55]);
      // The base level property is written back to the model with source false, and no slider
      // shows it.
      this.getModel().setBaseLevel(v, false);
      props = this.getModel().getProperties();
      v = (Double) props.getValue(labelStrings[48]);
      // The fraction is scaled to a percentage and truncated, so 0.257 gives 25. JSlider keeps
      // values inside its own 1..100 range.
      v *= 100.0;
      fractionSliderA.setValue((int) v);
      props = this.getModel().getProperties();
      v = (Double) props.getValue(labelStrings[160]);
      v *= 100.0;
      fractionSliderB.setValue((int) v);
      //
      props = this.getModel().getProperties();
      v = (Double) props.getValue(labelStrings[36]);
      // Only the upper limit is clamped here, so 5000 against a limit of 3000 gives 3000. Values
      // below 1 are held at the slider minimum by its model.
      v = Math.min(v, QualityFlags.getSecondaryLimit());
      yRangeSlider.setValue((int) v);
      //
      props = this.getModel().getProperties();
      v = (Double) props.getValue(labelStrings[70]);
      v = Math.min(v, QualityFlags.getPrimaryLimit());
      xRangeSlider.setValue((int) v);
    } catch (Exception ex) {
      Log.LOGGER.debug(Log.format(ex));
    } finally {
      updatingFields = false;
    }
    // syncSliders runs after the finally block because it returns at once while updatingFields is
    // still set.
    syncSliders();
  }

  /**
   * Removes this dialog from the model listeners when the dialog is disposed.
   */
  @Override
  public void dispose() {
    // The listener is removed before the window is released. setVisible(false) also removes it, so
    // both ways of closing detach the dialog.
    this.getModel().removeListener(this);
    super.dispose();
  }

  /**
   * Loads current model values when shown and listens to the model while visible.
   */
  @Override
  public void setVisible(boolean b) {
    if (b) {
      // Controls are filled from the model before the dialog registers as a listener and becomes
      // visible. Hiding unregisters it again.
      loadFromModel();
      this.getModel().addListener(this);
    } else {
      this.getModel().removeListener(this);
    }
    super.setVisible(b);
  }

  /**
   * Updates all sliders from the current display settings.
   */
  private void syncSliders() {
    // Without this guard, a nested call during an update would return; the flag is also what makes
    // the apply methods skip writing while sliders are set.
    if (updatingFields) {
      return;
    }
    updatingFields = true;
    try {
      int srf = 0;
      // The render mode comes from the active page view's render options and defaults to 0 when
      // either is missing.
      PageView sp = this.getModel().getActivePageView();
      if (sp != null && sp.getDesignPane().getRenderOptions() != null) {
        srf = sp.getDesignPane().getRenderOptions().getRenderMode();
      }
      this.unitCombo.setSelectedIndex(srf);
      //
      float svalue = DisplaySettings.getInstance().getUnitScale();
      int nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      this.heightSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getSmoothing();
      // Smoothing is read as metres and converted to centimetres, the inverse of the 0.01 factor
      // in writeSettings, so 0.15 gives 15.
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      this.gradientSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getSensitivity();
      // Metres to decimetres, so 2.5 gives 25.
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.DECIMETER).floatValue());
      this.lengthSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getFontSize();
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).floatValue());
      this.distanceSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getLineThickness();
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      this.widthSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getBrightness();
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      this.thicknessSlider.setValue(nval);
      //
      svalue = DisplaySettings.getInstance().getOpacity();
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      // Integer division by 200 reverses the 200 cm step, so 6.0 gives 600 cm and then 3; 650 cm
      // would also give 3.
      this.spacingSlider.setValue(nval / 200);
      //
      svalue = DisplaySettings.getInstance().getMaxDistance();
      nval = Math.round(new Measure(LengthUnit.METRE, svalue).to(LengthUnit.CENTIMETER).floatValue());
      // Integer division by 10 reverses the 10 cm step, so 0.75 gives 75 and then 7.
      this.offsetSlider.setValue(nval / 10);
      //
      svalue = DisplaySettings.getInstance().getZoomFactor();
      this.countSlider.setValue((int) svalue);
      //
      findSelectedSettings().ifPresent(settings -> {
        boolean os = settings.isShowGrid();
        boolean ts = settings.isShowAxes();
        if (os) {
          this.firstModeButton.setSelected(true);
        } else if (ts) {
          this.secondModeButton.setSelected(true);
        } else {
          this.thirdModeButton.setSelected(true);
        }
      });
    } finally {
      // The flag is lowered even when an exception propagates, so later writes are not blocked.
      updatingFields = false;
    }
  }

  /**
   * Returns the display settings of the file in the active view, if any.
   */
  private Optional<DisplaySettings> findSelectedSettings() {
    // Any null link in the chain gives an empty Optional. session itself is never null after
    // construction.
    return Optional.ofNullable(this.session.getActiveDockable()).map(ContentDockable::getPageView).map(PageView::getDesignPane).map(EditorDialog::getDataFile).map(DataFile::getDisplaySettings);
  }

  /// <summary>
  /// Accepts key events while the dialog is active.
  /// </summary>
  @Override
  public boolean acceptsKeyEvent(KeyEvent e) {
    // Key events are accepted only while this dialog is the active window.
    return this.isActive();
  }
  /**
   * Implementation for close box.
   */
  private ActionListener closeListener = event -> SettingsDialog.this.dispose();

  /**
   * Enforces a minimum size for the dialog.
   */
  @Override
  public void doLayout() {
    // The minimum size is applied on every layout pass, just before Swing lays out the children.
    this.setMinimumSize(new Dimension(430, 450));
    super.doLayout();
  }

  /**
   * Attached application controller.
   */
  @NotNull
  private AppHost session;

  @NotNull
  private ApplicationContext getModel() {
    // The context is fetched from the session on each call, never cached, so the dialog follows
    // whatever context the session returns at that moment.
    return this.session.getContext();
  }
  /*
   *Components
  */
  private JPanel contentPane;
  private JTabbedPane tabs;
  private JPanel mainPage;
  private JRadioButton firstModeButton;
  private JRadioButton secondModeButton;
  private JRadioButton thirdModeButton;
  private JPanel modePanel;
  private JPanel detailPanel;
  private JPanel settingsPanel;
  private JPanel extraPanel;
  private JPanel spacingPanel;
  private JPanel summaryPanel;
  private JPanel heightPanel;
  private ItemComboBox typeCombo;
  private JCheckBox optionCheckBoxTwo;
  private JCheckBox optionCheckBoxOne;
  private JComboBox<Object> unitCombo;
  private JSlider heightSlider;
  private JSlider gradientSlider;
  private JSlider widthSlider;
  private JSlider thicknessSlider;
  private JSlider spacingSlider;
  private JSlider offsetSlider;
  private JSlider countSlider;
  private JSlider lengthSlider;
  private JSlider distanceSlider;
  private JSlider primaryRatioSlider;
  private JSlider secondaryRatioSlider;
  private JSlider tertiaryRatioSlider;
  /**
   * Package-private rather than private, so classes in the same package can read or set it. The
   * same holds for the other three unprefixed sliders.
   */
  JSlider fractionSliderA;
  private JSlider hiddenSliderOne;
  private JSlider hiddenSliderTwo;
  JSlider fractionSliderB;
  JSlider xRangeSlider;
  JSlider yRangeSlider;
  /**
   * The single guard shared by every load and apply method.
   */
  private boolean updatingFields = false;
  /**
   * Stays null unless addAdjustableTab created the tab.
   */
  private ConfigPanel adjustablePanel;
  private JLabel statusLabel;
  /**
   * The static initializer sets this to a new array of four nulls. The setter replaces the
   * reference and the getter returns the same array without copying.
   */
  private static String[] flagStrings;

  public static void setFlagStrings(String[] flags) {
    flagStrings = flags;
  }

  public static String[] getFlagStrings() {
    return flagStrings;
  }

  /**
   * Decoded string table of this dialog.
   */
  private static final String[] labelStrings;

  /*
   * Static strings initialization.
  */
  static {
    // Room for exactly 173 entries; the dialog reads indexes 0 through 172.
    String[] decoded = new String[173];
    int count = 0;
    String data = "i\\|\000-uL:\023mK\u007f\033uiLb\031!_=d@*Nb\015}\002*\034\007GP~\005`0\001\004MKq\025\010NPc\030l+\017o\014YWq\034-1\003*^b\005i\011YQ\u007f\033-$\024oJ\013mK\u007f\033uiL}Kq\034\007EIq\017d1\025\007YMq\030d*\002\004\\Pu\033\017N\\v\015x)\030&\031S\031~1\003g\005KU\u007f\002j\031DX}\011!e\"\u007fTr\011\u007fiLN\\c\017\u007f,\034~P\u007f\002\014Q^b\003z\0307mK\u007f\033P\006Q^b\003z\030\017i\\|\000-tL9\0250\013\u007f*\033r\017i\\|\000-tL8\0250\013\u007f*\033r\020IV|\003x7Lh@0\004h,\013bM\"YQ\u007f\033-m\030b\\0\037d1\011*Qq\037-+\003*U\u007f\017l)LkKu\015~l\011YT\u007f\003y-\005d^\007X\\c\031a1\037\005n\\`\030e\010cWc\011y6L:\005FXr\011a\013mK\u007f\033uiL}Kq\034\010Y\\d\030d+\013y\037^QuL~ \017eWtLk7\015iMy\003ce\003l\031d\004he\032c\\g\006KZb\003~6\006NPq\000b\"\023D\\q\036h6\030*U\u007f\017l)LkKu\015~\010i\\|\000-uL:\"^QuLa \002mMxLb#LeWuLx+\005~\031\u007f\012-1\004o\031f\005h2\"BVgLk$\036*Mx\011-3\005oN0\001b3\011y\031y\002-*\002o\031c\030h5\007YL}\001l7\025\006fP}\005y\007\017i\\|\000-tL:\0250\013\u007f*\033r\017i\\|\000-tL8\0250\013\u007f*\033r$BVgLb5\015{LuLy-\011*[q\017f\"\036eL~\010-#\036kTu\037-$\036o\010i\\|\000-uL8\004}Kq\034\010QdK\013\u007f*\033W\012QdK1V\0307WbM\014i\\|\000-uL;\031\"L<\017i\\|\000-tL:\0250\013\u007f*\033r\030BVgLb5\015{LuLy-\011*Uy\002h6LkKu\001r\006yZq\000h\004\013mK\u007f\033uiL}Kq\034\030BVgLo7\005mQdLy-\011*Uy\002h6LkKu\010i\\|\000-tL:\017i\\|\000-tL;\0250\013\u007f*\033r\010i\\|\000-uL9\005FP~\011~\011hXc\011A \032oU\010cWc\011y6L:\017i\\|\000-tL>\0250\013\u007f*\033r\006Q^b\003z\030\036^QuLi \037iKy\034y,\003d\031\u007f\012-1\004o\031c\030l1\005eW\006Q^b\003z\030\010i\\|\000-wL:\013mK\u007f\033uiL}Kq\034\010i\\|\000-uL:\013mK\u007f\033uiL}Kq\034\010QdK\013\u007f*\033W\014YQ\u007f\033-+\003xTq\000~\010QdK\013\u007f*\033W\012b\031 M!e\033xX`\006QdK1V\030\006fP}\005y\004\010QdK1V\0307W\006LKq\001h6\013X\\~\010h7LgVt\011\012FXr\011ae\037cCu\010QdK1V\0307W\012HKy\013e1\002oJc\011MKq\025~&\015f\\\017i\\|\000-uL;\0250\013\u007f*\033r\004^P|\030\026BVgLz,\010o\031d\004he\000cWu\037-$\036o\004ItI'\014i\\|\000-uL:\031\"L<\013YMu\034-)\011d^d\004\004PV\u007f\001\023IV|\003x7Lh@0\005c1\011dJy\030t\010i\\|\000-uL>\036^QuL\u007f$\002m\\0\030e L|Pu\033~e\037bVgLl)\003d^\025LPb\037ye\000oOu\000-*\012*]u\030l,\000\002Qd\010i\\|\000-uL9\010i\\|\000-uL;\007GXh\005`0\001$BVgL`$\002s\031r\015n.\013xVe\002ie\012xX}\011~e\015x\\0\037e*\033d\010LKq\017y,\003d\037^QuL\u007f$\002m\\0\030e L|Pu\033~e\037bVgLl&\036eJc\010YNq\030n-\011y\013K]z\031~1\001oWd\037\012QdK1V\0307WbM\007EIq\017d1\025";
    int dataLength = data.length();
    // Only the first chunk has a fixed length, 8 in this part. Each later chunk is preceded by a
    // single character holding its length.
    int chunkLength = 8;
    // Starting at -1 with a pre-increment makes the first read start at 0. Later, the increment
    // steps over the length character: after the first chunk, pos is 8, the length is read at 8,
    // and the next chunk starts at 9.
    int pos = -1;
    int key = 85;
    boolean secondPart = false;
    // flagStrings is reset to four null entries before the table is decoded.
    setFlagStrings(new String[4]);
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // The mask cycles with the character's position in the chunk modulo 7 and is combined with
        // the part's key, so the same encoded character decodes differently at different
        // positions.
        switch (i % 7) {
          case 0:
            mask = 95;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 57;
            break;
          case 4:
            mask = 88;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 57;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Decoded strings are interned and stored in order, so each chunk's position in the data
      // fixes its table index.
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      // More data means another chunk. At the end of the first part, the second part's data, first
      // length and key are loaded; at the end of the second part, the loop stops.
      if (pos < dataLength) {
        // Each further chunk is prefixed by its length
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      // Switch to the second encoded part
      data = "\004\001.^>|\021;\001;T<8^1D)T$yX;\005\004\020,C$\011\000\015?T6jP:\001\0174\001!]p)\021eHmV\"wF/\0104\001!]p(\021e\0103\015,\\5lT%\0104\001!]p)\021d\007d mG9}F\006\0149\026l\013E\004\004\014\"F\037\003\014(\0216jP4\020$^>8E?\001mG9}F$D>E1jEw\0059\004?\013>E\0104\001!]p(\021e\0174\001!]p)\021fHmV\"wF/\007\030\006'T3lB+\003\014(\021\"y_0\001mE8}\021$\020,E9w_p\027mU1lPw\015>\0216q]#\001?T48E8\005 \015)E8\023\023\001+P%tEw\024(C#hT4\020$G5\0174\001!]p)\021eHmV\"wF/\0068\002+B5l\030\037\013:\0216yCw\020%TpnX2\023mC5yR?\001>\"\037\013:\021=mR?D9Y58B\"\026+P3}Bw\005?Tpk\\8\0139Y5|\004\0149\026l\0174\001!]p)\021fHmV\"wF/\007\023\015>A<yH\004\0149\026l\022\002\027(\0213mB#\013 \0213w]8\021?B\024\026\0209P3pT3D!^3y]w\005?T1k\010>\012>T$k\021b\006\014\003?^'E\003\0377\001\026\003\014(\021#qK2D\"WplY2D!P2}]$\0104\001!]p)\021g\006;\001#V$p\0130\026\"F(4\021 \026,A\012\0149\026l\013Ej\012?\020\006%\005)X%k\006\014\003?^'E\006\026\007.T l\011\004\014\"Fp\u007fC>\000\004 \026,A\006\023\015,]?\u007f\014\014\003?^'Ej0\026\"F\015\006\024\013!^%j\004\023\026\"A\006?\001$V8l\007\020\001#T\"y]\0130\026\"F(4\021 \026,A\010>\012>T$k\021b\004 \026,A\006\004\007,]5k\007\024\026,H?vB\007$\024,R9vV\005\000\015)E8\004 \026,A\0133\015>A<yH\032\013)T\0230\026\"F(4\021?D|\004`9\035w\023?P \006\024\001#E5j\024\000\014,EplY2D!P2}]$D>Y?o\014\021\015!E5j\021%\005#V5\006$\007,]5Z\004 \026,A\006\004\014,U5|\0174\001!]p)\021fHmV\"wF/\005\004\007,]5\005\005\005#V5\013\007\001?B }R#\015;T\0130\026\"F(4\021 \026,A\005\007\010,X>\013\024\005!X2jP#\015\"_\013\023\001>R\"qA#\015\"_\006\0149\026l\013E\006\014\003?^'E";
      dataLength = data.length();
      // The second part uses its own first-chunk length, 22, and its own key, 8. pos restarts at
      // -1 so the first read starts at 0 again.
      chunkLength = 22;
      pos = -1;
      key = 8;
      secondPart = true;
    }
    // The table is published only after both parts are fully decoded.
    labelStrings = decoded;
    selectedTab = 0;
    // Registering the factory once the table is ready lets AppHost build a dialog from any host,
    // using the host's frame as parent. The constructor indexes labelStrings, so this must follow
    // the assignment above.
    AppHost.setSettingsMaker(host -> new SettingsDialog(host.getFrame(), host));
  }

}
