/*
 * Builds a modal, five-tab settings dialog over the host's settings object, lets the user edit
 * directories, language, theme and icon size, and writes the edits back on OK. The constructor
 * creates the button bar first, then adds the tabs in a fixed order, then loadFromSettings,
 * refreshFields and applyLanguage fill the controls while suppressEvents keeps those writes away
 * from the change listeners. User edits set the shared modified flag and usually call
 * validateFields, which checks the directory fields and enables the OK button only when the dialog
 * is modified and valid. OK goes through closeDialog and saveSettings, while Escape and Cancel go
 * through requestClose, which asks whether to save when something changed. Theme, language,
 * tooltip and icon-size changes take effect at once, before OK. Labels, layout constraints and
 * message keys come from TEXTS, a static array filled once at class load by decoding two packed
 * character blocks.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Settings dialog with general, sharing, bindings, interface and system tabs.
 */
@SuppressWarnings({"checkstyle:MissingJavadocType", "checkstyle:JavadocMethod", "checkstyle:JavadocVariable",
        "CheckStyle:MissingSwitchDefault", "CheckStyle:MagicNumber", "CheckStyle:AnonInnerLength",
        "CheckStyle:MethodLength", "RedundantSuppression"})
public class PreferencesDialog extends JDialog implements ChooserValueListener, KeyHandler {
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
    // Registered in the constructor for the Escape key, so pressing Escape anywhere in the window
    // behaves like Cancel and asks about unsaved changes through requestClose.
    ActionListener escapeListener = event -> requestClose();
    // Set from the constructor argument after a null check. It supplies the root component for
    // cursor changes, the event bus, the icon mode and the refresh calls made after theme or mode
    // changes.
    @NotNull
    private AppHost host;
    // Taken from host.getSettings() in the constructor. loadFromSettings and refreshFields read
    // from it, saveSettings writes into it, and closeDialog saves and applies it.
    private Application settings;
    // Stays false while the constructor builds and fills the tabs. Until it is set, validateFields
    // does nothing and the language combo listener returns early, so initial loading neither
    // validates paths nor changes the locale.
    private boolean ready = false;
    // True while fields are filled by code: markModified ignores calls and the listeners that
    // check it skip marking the dialog modified. validateFields also sets it around its own
    // checks, so listeners fired by those updates do not re-enter it.
    @Deprecated
    boolean suppressEvents = false;
    // Set only by the bindings browse button. validateFields counts a failed bindings path against
    // validity only while this is true, and loadFromSettings clears it.
    boolean bindingsDirInvalid = false;
    // Set only by the log browse button and read by validateFields in the same way as the bindings
    // flag; loadFromSettings does not clear it, so it stays set once a log folder has been chosen.
    boolean logDirInvalid = false;
    // Set by the interface browse button; a failed interface path blocks OK only while this is
    // true. loadFromSettings clears it.
    boolean interfaceDirInvalid = false;
    // Holds the OK button returned by createButtonBar. validateFields enables it only when the
    // dialog is modified and valid, markModified enables it without checks, and loadFromSettings
    // disables it.
    private JButton applyButton;
    // Shared dirty flag, set by listeners, browse buttons, markModified and onChanged, and cleared
    // by loadFromSettings and closeDialog. requestClose prompts only when it is true.
    boolean modified = false;
    // Static so that the static selectMatch can reach the theme list. The static initializer sets
    // it to null, and each createInterfaceTab call replaces it with the newest dialog's list.
    protected static JList<?> choiceList;
    // Index of the theme last applied. The selection handler compares against it to ignore
    // reselecting the same theme and restores it when the selection is cleared; applyLookAndFeel
    // applies the theme at this index.
    protected int lastSelectedIndex = 0;
    protected ListSelectionListener selectionHandler = null;
    @NotNull
    private final JTabbedPane tabs;
    private JTextField rootDirField;
    private JTextField profileField;
    private JTextField localDirField;
    private JTextField configDirField;
    private JCheckBox enabledCheck;
    private JButton resetButton;
    private JButton browseConfigButton;
    private JTextField interfaceDirField;
    private JLabel statusLabel;
    private JPanel generalSubPanel;
    private LanguageCombo languageCombo;
    // Language captured by loadFromSettings while this is still empty, and refreshed by
    // saveSettings. closeDialog compares currentValue against it to decide whether
    // Application.setLanguage is needed.
    private String initialPath = "";
    // Language code last picked in the language combo, reset to initialPath by loadFromSettings so
    // an unapplied choice is dropped on reload.
    public String currentValue = "";
    private JCheckBox sharedCheck;
    private JLabel minorLabel;
    private JTextField cacheDirField;
    private JCheckBox autoSaveCheck;
    private JCheckBox lockCheck;
    // Static, so the last chosen tab survives across dialog instances: refreshTabIcons and
    // selectTab record it, and the constructor reopens it. The static initializer resets it to 0.
    private static int selectedTab = 0;
    private JCheckBox tooltipCheck;
    private JLabel headerLabel;
    private JTextField bindingsDirField;
    private JLabel bindingsIconLabel;
    private JLabel bindingsTitleLabel;
    private JTextField logDirField;
    private JLabel logIconLabel;
    private JLabel logTitleLabel;
    @NotNull
    private final JPanel contentPanel;
    private JPanel interfacePanel;
    // Disabled display of the project root; loadFromSettings sets its text from ProjectRegistry's
    // root folder, and the dialog passes itself in as the first constructor argument.
    private ProjectPathPanel projectPathPanel;
    // Holds a theme name, seeded from ThemeManager.currentTheme and replaced by applyLookAndFeel
    // with the active theme. On OK, closeDialog passes it to Application.applyLookAndFeel when it
    // is not null.
    private String locale = ThemeManager.currentTheme;
    // Set by closeDialog to the application's profile store, or null when there is no Application
    // instance. The log directory is registered with it before the settings are saved.
    private FileWatcher profileSaver;
    private JTextField userDirField;
    private JLabel themeLabel;
    private JRadioButton smallIconsRadio;
    private JRadioButton mediumIconsRadio;
    private JRadioButton largeIconsRadio;
    // Checks that validateAll runs before saveSettings writes anything; each must return
    // Boolean.TRUE. createBindingsTab adds the bindings panel's trySave here.
    @NotNull
    private List<Callable<Boolean>> validators = new ArrayList<>();
    // Decoded text table of 180 slots. Fixed indices are used throughout the class for labels,
    // tooltips, message keys, icon path parts and layout constraints.
    private static final String[] TEXTS;

    public void setHost(@SuppressWarnings("unused") final AppHost host1) {
        this.host = host1;
    }

    public AppHost getHost() {
        return host;
    }

    // Selects the first theme whose text starts with key, using JList.getNextMatch to search
    // forward from index 0. With no match the selection is cleared; after a match it stays only
    // when SettingsDialog.getFlagStrings() returns non-null. Any exception, including the one from
    // a null choiceList before an interface tab exists, is caught by the outer handler and logged
    // instead of thrown.
    public static void selectMatch(final String key) {
        final String[] strings = SettingsDialog.getFlagStrings();
        try {
            final int pos = choiceList.getNextMatch(key, 0, Position.Bias.Forward);
            try {
                if (pos != -1) {
                    choiceList.setSelectedIndex(pos);
                    if (strings != null) {
                        return;
                    }
                }
            }
            catch (final Exception e) {
                // Rethrows into the outer handler, so every failure here ends in the single
                // logging catch.
                throw e;
            }
            choiceList.clearSelection();
        }
        catch (final Exception e) {
            Log.logger.error(e);
        }
    }

    // Re-checks the profile, config, interface, bindings and log paths and sets the OK button from
    // the result. It runs only after the constructor sets ready, and it shows a wait cursor on
    // both the dialog and the host meanwhile. When suppressEvents is already set, as during
    // applyLanguage, it skips the path checks but still updates OK. A path counts as failed when
    // ProjectPathPanel.validatePath returns null.
    public void validateFields() {
        final String[] strings = SettingsDialog.getFlagStrings();
        boolean valid = true;
        boolean projectPathValid = false;
        if (ready) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            host.getRootComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.info(TEXTS[90]);

            if (!suppressEvents) {
                suppressEvents = true;
                if (profileField.getText().trim() != "") {
                    // Looks up the SyncFolder registered with the application. When it is present,
                    // the status label shows its version, a separator text and its display name,
                    // and projectPathValid lets the config and interface checks below run.
                    final SyncFolder profile = Application.getInstance()
                            .get(SyncFolder.class);
                    final JLabel gearLabel = new JLabel();
                    final JLabel syncLabel = new JLabel();
                    if (profile != null) {
                        gearLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
                        gearLabel.setToolTipText(Messages2.getString(TEXTS[134]));
                        statusLabel.setText(profile.getVersion() + TEXTS[24] + profile.getDisplayName());
                        statusLabel.setToolTipText(null);
                        profileField.setToolTipText(null);
                        syncLabel.setVisible(true);
                        syncLabel.setToolTipText(HtmlToolTip.describe(profile));
                        projectPathValid = true;
                    }
                    // A missing profile, or a null result from getFlagStrings, turns the status
                    // label and profile field red with an error tooltip. In the second case this
                    // overrides the success styling set just above.
                    if (profile == null || strings == null) {
                        gearLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[80], 14));
                        gearLabel.setToolTipText(Messages2.getString(TEXTS[0]));
                        statusLabel.setForeground(Color.RED);
                        statusLabel.setToolTipText(Messages2.getString(TEXTS[85]));
                        profileField.setForeground(Color.RED);
                        profileField.setToolTipText(Messages2.getString(TEXTS[85]));
                        syncLabel.setVisible(false);
                    }
                }
                // A blank or whitespace-only root directory, like a missing profile, skips the
                // config and interface checks entirely and leaves them out of the validity result.
                boolean rootPath = !rootDirField.getText().trim().equals("");
                Boolean pathOk = false;
                final JLabel configIcon = new JLabel();
                final JLabel interfaceIcon = new JLabel();
                if (rootPath && projectPathValid) {

                    boolean disableConfig = true;
                    // The enable checkbox drives the config controls. When it is checked, the
                    // field and its browse and reset buttons are turned on and the path is
                    // validated; when it is unchecked, they are disabled.
                    if (enabledCheck.isSelected()) {
                        resetButton.setEnabled(true);
                        configDirField.setEnabled(true);
                        browseConfigButton.setEnabled(true);
                        configIcon.setVisible(true);
                        pathOk = ProjectPathPanel.validatePath(configDirField, configIcon, "", "",
                                false, false);
                        disableConfig = false;
                        // A failed config path always clears valid, because no browse flag is
                        // involved. With a null getFlagStrings result the config controls are also
                        // disabled again.
                        if (pathOk == null) {
                            valid = false;
                            disableConfig = strings == null;
                        }
                    }
                    if (disableConfig) {
                        configIcon.setVisible(false);
                        resetButton.setEnabled(false);
                        configDirField.setEnabled(false);
                        browseConfigButton.setEnabled(false);
                    }
                    interfaceIcon.setVisible(true);
                    pathOk = ProjectPathPanel.validatePath(interfaceDirField, interfaceIcon, "",
                            "", false, false);
                    // The interface path blocks OK only after a folder was picked with its browse
                    // button; a bad path loaded from settings alone leaves valid unchanged.
                    if (interfaceDirInvalid && pathOk == null) {
                        valid = false;
                    }
                }

                // bindings path check
                pathOk = ProjectPathPanel.validatePath(bindingsDirField, bindingsIconLabel,
                        "", "", false, false);
                // This check runs whatever the root or profile state. Example: after a bindings
                // folder is picked with browse (bindingsDirInvalid true) and validatePath returns
                // null, valid becomes false and OK stays disabled below.
                if (bindingsDirInvalid) {
                    if (pathOk == null) {
                        valid = false;
                    }
                }

                // log path check
                pathOk = ProjectPathPanel.validatePath(logDirField, logIconLabel, "", "", true, false);
                // The log check passes true as its fifth argument where the others pass false.
                // Otherwise it follows the bindings rule and counts only after a browse.
                if (logDirInvalid) {
                    if (pathOk == null) {
                        valid = false;
                    }
                }

                // finish
                suppressEvents = false;
            }

            // OK is disabled first and re-enabled only when there are edits and nothing failed. If
            // modified is false, OK stays off even with valid paths; one failed counted path keeps
            // it off even after edits.
            applyButton.setEnabled(false);
            if (modified && valid) {
                applyButton.setEnabled(true);
            }
            // Restores the default cursor on both components that were set to wait above.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            host.getRootComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    // Stores the current tab in the static selectedTab, then gives each tab a 24-pixel icon built
    // from the TEXTS[164] prefix plus a state part: TEXTS[66] for the selected tab and TEXTS[86]
    // for the others. Tabs whose index has no SettingsTab constant keep their icon. With a null
    // getFlagStrings result every tab gets the TEXTS[66] state.
    public void refreshTabIcons() {
        final String[] strings = SettingsDialog.getFlagStrings();

        selectedTab = tabs.getSelectedIndex();
        String state = "";
        for (int index = 0; index < tabs.getTabCount() || (index == 0 && strings == null); index++) {
            if (index != selectedTab) {
                state = TEXTS[86];
                if (strings == null) {
                    state = TEXTS[66];
                }
            }
            else {
                state = TEXTS[66];
            }
            // Maps the tab index back to its SettingsTab constant, so icons line up only while the
            // constructor adds tabs in that enum's ordinal order.
            final SettingsTab item = SettingsTab.fromOrdinal(index);
            if (item != null) {
                final String res = TEXTS[164] + state;
                final ImageIcon icon = IconLoader.loadIconFromParts(res, item.getIconPath(), 24);
                tabs.setIconAt(index, icon);
            }
        }
        tabs.repaint();
    }

    // Selects the tab at index and records it in selectedTab. An index outside 0..tabCount-1, such
    // as -1, or 5 when there are five tabs, is ignored. Returns this so calls can be chained.
    @NotNull
    public PreferencesDialog selectTab(final int index) {
        if (index > -1 && index < tabs.getTabCount()) {
            selectedTab = index;
            tabs.setSelectedIndex(selectedTab);
        }
        return this;
    }

    /**
     * Construct the settings dialog
     *
     * @param parent parent window
     * @param host_  host AppHost
     */
    public PreferencesDialog(final Window parent,
            @NotNull final AppHost host_) {
        // Application-modal, so while the dialog is shown it blocks input to the other windows of
        // the application. The window and locale listeners are attached before anything else is
        // built.
        super(parent, ModalityType.APPLICATION_MODAL);
        this.addWindowListener(new WindowHandler(this));
        LocaleSupport.addListener(new ModelUpdateObserver(this));

        getContentPane().setLayout(new MigLayout("", TEXTS[152], TEXTS[26]));
        contentPanel = createContentPanel();

        // Assigned before the try block because a final field must be definitely assigned on every
        // path, including the one through the catch.
        this.tabs = new JTabbedPane(SwingConstants.TOP);
        try {
            final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane()
                    .registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            // Rejects a null host with TEXTS[47] as the message. The exception is caught below and
            // logged, leaving a partly built dialog.
            this.host = Objects.requireNonNull(host_, TEXTS[47]);
            this.settings = host_.getSettings();
            this.setSize(650, 720);
            this.setResizable(true);
            Log.logger.debug(TEXTS[34]);

            // tabs
            contentPanel.add(tabs);
            tabs.setFocusable(false);
            // onTabChanged
            tabs.addChangeListener(new VisibilityChangeListener(this));

            final String argText0 = TEXTS[133];
            // The button bar is built before any tab so that applyButton exists when
            // loadFromSettings disables it. TEXTS[133] is passed to each builder as the font
            // family name.
            applyButton = createButtonBar(argText0); // dialog bottom
            // The tab order fixes the indices used by selectTab and refreshTabIcons. The general
            // tab must come before the sharing tab, because the bindings and log fields copy the
            // interface field's border.
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getTooltip(),
                    createGeneralTab(argText0), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getTooltip(),
                    createSharingTab(argText0), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getTooltip(),
                    createBindingsTab(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getTooltip(),
                    createInterfaceTab(argText0), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getTooltip(),
                    createSystemTab(), null);
            // These three calls run while ready is false, so their validateFields calls do
            // nothing. OK therefore stays disabled, as loadFromSettings left it, until the first
            // edit.
            loadFromSettings();
            refreshFields();
            applyLanguage();
            ready = true;
            modified = false;
            // Reopens the tab remembered in the static selectedTab from an earlier dialog.
            this.selectTab(selectedTab);
            this.setLocationRelativeTo(parent);
        }
        catch (final Exception e) {
            // Any failure during construction is logged with its stack trace and not rethrown, so
            // the caller gets a dialog that may lack tabs or listeners.
            Log.logger
                    .error(Messages2.getString(TEXTS[35]) + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    // Creates the BorderLayout panel that holds the tab pane and adds it to the MigLayout content
    // pane under constraint TEXTS[121]; the constructor stores it as contentPanel.
    private JPanel createContentPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel, TEXTS[121]);
        return panel;
    }

    // create bindings tab
    private BindingsPanel createBindingsTab() {
        // The panel gets markModified as its change callback, and its trySave is queued as a
        // validator. A failed bindings save therefore stops saveSettings before any setting is
        // written.
        final BindingsPanel panel = new BindingsPanel(getHost(), this::markModified);
        validators.add(panel::trySave);
        return panel;
    }

    // Runs every registered validator in order. It returns false at the first one that does not
    // return Boolean.TRUE or that throws, logging the exception, and returns true when all pass. A
    // null result counts as failure. With a null getFlagStrings result the loop body runs once
    // before hasNext is consulted.
    public boolean validateAll() {
        final String[] strings = SettingsDialog.getFlagStrings();

        final Iterator<Callable<Boolean>> iterator = validators.iterator();
        for (boolean first = strings == null; first || iterator.hasNext(); first = false) {
            final Callable<Boolean> validator = iterator.next();
            try {
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            }
            catch (final Exception ex) {
                Log.logger.error(Log.stackTrace(ex));
                return false;
            }
        }
        return true;
    }

    // Builds the general tab and assigns the fields it owns: the local, config and interface
    // directory rows with browse buttons, the profile status block with a disabled
    // ProjectPathPanel, the read-only root directory row and the startup options. Most controls
    // start disabled; refreshFields fills them later and validateFields enables the config row.
    // fontName is the family for the 11-point fonts.
    private JPanel createGeneralTab(final String fontName) {
        final JPanel panel = new JPanel();

        generalSubPanel = new JPanel();
        generalSubPanel.setPreferredSize(new Dimension(503, 90));

        final JLabel titleLabel = new JLabel(Messages2.getString(TEXTS[7]));
        titleLabel.setOpaque(true);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        panel.setLayout(new MigLayout("", TEXTS[8], TEXTS[10]));

        final Border groupDiskBorder = new LabeledBorder(titleLabel, generalSubPanel,
                BorderFactory.createEtchedBorder());
        generalSubPanel.setBorder(groupDiskBorder);
        panel.add(generalSubPanel, TEXTS[77]);
        generalSubPanel
                .setLayout(new MigLayout("", TEXTS[20], TEXTS[27]));

        final JLabel localPathLabel = new JLabel(Messages2.getString(TEXTS[139]));
        localPathLabel.setToolTipText(Messages2.getString(TEXTS[3]));
        generalSubPanel.add(localPathLabel, TEXTS[17]);
        localPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));

        localDirField = new JTextField();
        generalSubPanel.add(localDirField, TEXTS[2]);
        // Display only: disabled and not editable, written by refreshFields from
        // settings.getLocalDir.
        localDirField.setEnabled(false);
        localDirField.setEditable(false);
        localDirField.setToolTipText(Messages2.getString(TEXTS[148]));
        localDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        localDirField.setColumns(10);
        localDirField.setBorder(
                BorderFactory.createCompoundBorder(localDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        enabledCheck = new JCheckBox(Messages2.getString(TEXTS[29]));
        // Starts disabled; loadFromSettings and refreshFields set its checked state from
        // settings.isEnabled.
        enabledCheck.setEnabled(false);
        generalSubPanel.add(enabledCheck, TEXTS[9]);
        // User clicks mark the dialog modified and revalidate, so the config field and the browse
        // and reset buttons follow the checkbox at once. Calling setSelected from code does not
        // fire action events, and the suppressEvents check skips clicks made during a validation
        // pass.
        enabledCheck.addActionListener(s -> {
            if (!suppressEvents) {
                modified = true;
                validateFields();
            }
        });
        final String hint = Messages2.getString(TEXTS[94]);
        enabledCheck.setToolTipText(
                TEXTS[82] + hint + TEXTS[14]);
        enabledCheck.setFont(new Font(fontName, Font.PLAIN, 11));

        configDirField = new JTextField();
        configDirField.setToolTipText(Messages2.getString(TEXTS[75]));
        configDirField.addKeyListener(new ConfigDirKeyListener(this));
        generalSubPanel.add(configDirField, TEXTS[109]);
        configDirField.setEnabled(false);
        configDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        configDirField.setColumns(10);
        configDirField.setBorder(BorderFactory.createCompoundBorder(configDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        browseConfigButton = new JButton("");
        browseConfigButton.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[149], 24));
        generalSubPanel.add(browseConfigButton, TEXTS[13]);
        // Opens a chooser at the current config path. On approval the chosen file is used if it
        // exists, and otherwise its parent folder; for example, a nonexistent name typed inside an
        // existing folder yields that folder. The path and tooltip are updated and the dialog is
        // marked modified. Unlike the bindings and log buttons, no validateFields call follows, so
        // the OK state changes only at the next validation.
        browseConfigButton.addActionListener(s -> {

            final File configFile = new File(configDirField.getText());
            final AppFileChooser fc = new AppFileChooser();
            fc.setFileSelectionMode(AppFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(configFile.getAbsoluteFile());
            fc.setSelectedFile(configFile.getAbsoluteFile());
            fc.setDialogTitle(Messages2.getString(TEXTS[72]));
            fc.setApproveButtonText(Messages2.getString(TEXTS[96]));
            final int returnVal = fc.showOpenDialog(this);
            File selectedFile = null;
            // Returns focus to the dialog after the modal chooser closes.
            requestFocus();
            switch (returnVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        if (fc.getSelectedFile().exists()) {
                            selectedFile = fc.getSelectedFile();
                        }
                        else {
                            selectedFile = new File(fc.getSelectedFile().getParent());
                        }
                        modified = true;
                        configDirField.setText(selectedFile.getAbsolutePath());
                        configDirField.setToolTipText(configDirField.getText());
                    }
                    break;

                default:
                    break;
            }
            // Removes the chooser's child components once its result has been read.
            fc.removeAll();
            selectedFile = null;

        });
        browseConfigButton.setEnabled(false);

        interfaceDirField = new JTextField();
        interfaceDirField.addKeyListener(new InterfaceDirKeyListener(this));
        final JLabel lblUiStorageDir = new JLabel(Messages2.getString(TEXTS[126]));
        generalSubPanel.add(lblUiStorageDir, TEXTS[175]);
        lblUiStorageDir.setToolTipText(null);
        lblUiStorageDir.setFont(new Font(fontName, Font.ITALIC, 11));
        generalSubPanel.add(interfaceDirField, TEXTS[31]);
        interfaceDirField.setToolTipText(Messages2.getString(TEXTS[145]));
        interfaceDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        interfaceDirField.setColumns(10);
        interfaceDirField.setBorder(
                BorderFactory.createCompoundBorder(interfaceDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        final JLabel homeIconLabel = new JLabel("");
        homeIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        homeIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        homeIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        generalSubPanel.add(homeIconLabel, TEXTS[173]);

        final JLabel systemIconLabel = new JLabel("");
        systemIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        systemIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        systemIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        generalSubPanel.add(systemIconLabel, TEXTS[127]);

        final JLabel interfaceDirIconLabel = new JLabel("");
        interfaceDirIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        interfaceDirIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        interfaceDirIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        generalSubPanel.add(interfaceDirIconLabel, TEXTS[143]);

        // interface browse button
        final JButton homeToolButton = new JButton();
        homeToolButton.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[149], 24));
        homeToolButton.setMaximumSize(new Dimension(30, 30));
        // Enabled only when the interface directory is not locked; the lock is read once, when the
        // tab is built.
        homeToolButton.setEnabled(!settings.isInterfaceDirLocked());
        generalSubPanel.add(homeToolButton, TEXTS[120]);
        // Reset has no listener here; validateFields enables and disables it together with the
        // config field.
        resetButton = new JButton(Messages2.getString(TEXTS[32]));
        generalSubPanel.add(resetButton, TEXTS[83]);
        resetButton.setEnabled(false);
        // Uses the same pick rule as the config browse button. It also sets interfaceDirInvalid,
        // so a failing interface path will block OK at the next validation.
        homeToolButton.addActionListener(s -> {
            final File homeDir = new File(interfaceDirField.getText());
            final AppFileChooser fc = new AppFileChooser();
            fc.setFileSelectionMode(AppFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(homeDir.getAbsoluteFile());
            fc.setSelectedFile(homeDir.getAbsoluteFile());
            fc.setDialogTitle(Messages2.getString(TEXTS[73]));
            fc.setApproveButtonText(Messages2.getString(TEXTS[74]));
            final int returnVal = fc.showOpenDialog(this);
            File selectedFile = null;
            requestFocus();
            switch (returnVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        if (fc.getSelectedFile().exists()) {
                            selectedFile = fc.getSelectedFile();
                        }
                        else {
                            selectedFile = new File(fc.getSelectedFile().getParent());
                        }
                        modified = true;
                        interfaceDirInvalid = true;
                        interfaceDirField.setText(selectedFile.getAbsolutePath());
                        interfaceDirField.setToolTipText(interfaceDirField.getText());
                    }
                    break;

                default:
                    break;

            }
            fc.removeAll();
            selectedFile = null;

        });
        // profile sub panel
        final JPanel subPanel2 = new JPanel();
        subPanel2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(subPanel2, TEXTS[143]);
        subPanel2.setLayout(
                new MigLayout("", TEXTS[36], TEXTS[38]));

        final JLabel profileStatusIcon = new JLabel("");
        subPanel2.add(profileStatusIcon, TEXTS[84]);
        profileStatusIcon.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[153], 24));
        profileStatusIcon.setHorizontalAlignment(SwingConstants.CENTER);
        profileStatusIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        // Shows placeholder text until validateFields writes the profile version and name.
        statusLabel = new JLabel(TEXTS[117]);
        subPanel2.add(statusLabel, TEXTS[45]);
        statusLabel.setFont(new Font(fontName, Font.BOLD, 11));

        final JLabel syncIconLabel = new JLabel("");
        subPanel2.add(syncIconLabel, TEXTS[125]);
        syncIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        syncIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        syncIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        // Disabled and read-only; validateFields changes only its colour and tooltip.
        profileField = new JTextField("");
        subPanel2.add(profileField, TEXTS[16]);
        profileField.setEnabled(false);
        profileField.setEditable(false);
        profileField.setFont(new Font(fontName, Font.PLAIN, 11));
        profileField.setColumns(10);
        profileField.setBorder(
                BorderFactory.createCompoundBorder(profileField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        // The project path panel starts from the settings root path and the converter's project
        // path. It is then disabled together with all its children, so it only displays the path
        // that loadFromSettings sets.
        final SiteCoordinateSystem converter = Application.getInstance().getConverter();
        final String tooltip = Messages.format(TEXTS[135], new Object[0]);
        projectPathPanel = new ProjectPathPanel(this, settings.getRootPath(), converter.getProjectPath(), tooltip, "",
                TEXTS[146], true, true, false);
        subPanel2.add(projectPathPanel, TEXTS[137]);
        UiHelper.setEnabledRecursive(projectPathPanel, false);

        // root dir group
        final JPanel rootStoragePanel = new JPanel();
        rootStoragePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(rootStoragePanel, TEXTS[121]);
        rootStoragePanel.setLayout(
                new MigLayout("", TEXTS[128], TEXTS[124]));

        headerLabel = new JLabel("");
        rootStoragePanel.add(headerLabel, TEXTS[168]);
        headerLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        final JLabel lblDataRootDir = new JLabel(Messages2.getString(TEXTS[61]));
        rootStoragePanel.add(lblDataRootDir, TEXTS[42]);
        lblDataRootDir.setFont(new Font(fontName, Font.PLAIN, 11));
        // Read-only. refreshFields fills it from settings.getRootDir(), and validateFields treats
        // a blank value as having no root.
        rootDirField = new JTextField();
        rootStoragePanel.add(rootDirField, TEXTS[43]);
        rootDirField.setEditable(false);
        rootDirField.setToolTipText(Messages2.getString(TEXTS[91]));
        rootDirField.setFont(new Font(fontName, Font.BOLD, 14));
        rootDirField.setColumns(10);

        final JTextField mirrorField = new JTextField();
        rootStoragePanel.add(mirrorField, TEXTS[30]);
        mirrorField.setEditable(false);
        mirrorField.setEnabled(false);
        mirrorField.setColumns(10);

        // startup options
        final JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(TEXTS[48]), Messages2.getString(TEXTS[88]),
                TitledBorder.LEADING, TitledBorder.TOP, null));
        optionsPanel.setLayout(new MigLayout(TEXTS[158], TEXTS[116]
                , TEXTS[144]));

        // Both startup checkboxes start disabled. loadFromSettings resets them to unchecked, and
        // saveSettings copies their state to the event bus auto-save and lock settings.
        autoSaveCheck = new JCheckBox(Messages2.getString(TEXTS[63]));
        autoSaveCheck.setEnabled(false);
        autoSaveCheck.addActionListener(s -> markModified());
        optionsPanel.add(autoSaveCheck, TEXTS[176]);

        lockCheck = new JCheckBox(Messages2.getString(TEXTS[21]));
        lockCheck.setEnabled(false);
        lockCheck.addActionListener(s -> markModified());
        lockCheck.setSelected(false);
        optionsPanel.add(lockCheck, TEXTS[163]);
        panel.add(optionsPanel, TEXTS[4]);
        return panel;
    }

    // Builds the sharing tab with two bordered groups. The bindings group holds the directory row,
    // a browse button, the shared checkbox and the cache directory. The logs group holds the
    // directory row, a browse button and, when the profile store has a validator, a read-only user
    // directory. It must run after createGeneralTab because both directory fields borrow
    // interfaceDirField's border.
    private Component createSharingTab(final String fontName) {
        final JPanel panel = new JPanel();

        panel.setLayout(new MigLayout("", TEXTS[87], TEXTS[147]));

        final JPanel bindingsGroup = new JPanel();
        bindingsGroup.setPreferredSize(new Dimension(503, 90));
        bindingsGroup.setBounds(3, 339, 581, 119);
        final JLabel lblBinding = new JLabel(Messages2.getString(TEXTS[49]));
        lblBinding.setOpaque(true);
        lblBinding.setFont(lblBinding.getFont().deriveFont(Font.BOLD | Font.ITALIC));

        final Border groupBorder = new LabeledBorder(lblBinding, bindingsGroup, BorderFactory.createEtchedBorder());
        bindingsGroup.setBorder(groupBorder);
        panel.add(bindingsGroup, TEXTS[121]);
        bindingsGroup
                .setLayout(new MigLayout(TEXTS[155], TEXTS[151], TEXTS[113]));

        bindingsTitleLabel = new JLabel(Messages2.getString(TEXTS[79]));
        bindingsTitleLabel.setToolTipText(null);
        bindingsTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        bindingsGroup.add(bindingsTitleLabel, TEXTS[129]);

        bindingsIconLabel = new JLabel("");
        bindingsIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        bindingsIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bindingsIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        bindingsGroup.add(bindingsIconLabel, TEXTS[12]);

        bindingsDirField = new JTextField();
        bindingsDirField.addKeyListener(new BindingsDirKeyListener(this));
        bindingsDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        bindingsDirField.setColumns(10);
        // Reuses the interface field's current border inside a compound border with 5 pixels of
        // left padding, matching the other path fields.
        bindingsDirField.setBorder(BorderFactory.createCompoundBorder(interfaceDirField.getBorder(),
                BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        bindingsGroup.add(bindingsDirField, TEXTS[71]);

        final JButton bindingsBrowseButton = new JButton("");
        bindingsGroup.add(bindingsBrowseButton, TEXTS[25]);
        bindingsBrowseButton.setMaximumSize(new Dimension(30, 30));
        bindingsBrowseButton.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[106], 24));
        // Enabled only when the bindings directory was not locked at build time.
        bindingsBrowseButton.setEnabled(!settings.isBindingsDirLocked());
        // Flushes pending host events before opening the chooser. On approval the existing file,
        // or the parent of a nonexistent one, becomes the path. bindingsDirInvalid is then set and
        // validateFields runs immediately, so a failing path disables OK straight away.
        bindingsBrowseButton.addActionListener(s -> {
            host.getEventBus().flushEvents();
            final File bindingsDir = new File(bindingsDirField.getText());
            final AppFileChooser fc = new AppFileChooser();
            fc.setFileSelectionMode(AppFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(bindingsDir.getAbsoluteFile());
            fc.setSelectedFile(bindingsDir.getAbsoluteFile());
            fc.setDialogTitle(Messages2.getString(TEXTS[15]));
            fc.setApproveButtonText(Messages2.getString(TEXTS[118]));
            File selectedFile = null;
            final int returnVal = fc.showOpenDialog(PreferencesDialog.this);
            requestFocus();
            switch (returnVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        if (fc.getSelectedFile().exists()) {
                            selectedFile = fc.getSelectedFile();
                        }
                        else {
                            selectedFile = new File(fc.getSelectedFile().getParent());
                        }
                        bindingsDirField.setText(selectedFile.getAbsolutePath());
                        modified = true;
                        bindingsDirInvalid = true;
                        validateFields();
                    }
                    break;

                default:
                    break;
            }
            fc.removeAll();
            selectedFile = null;

        });

        final JPanel cachePanel = new JPanel();
        bindingsGroup.add(cachePanel, TEXTS[67]);
        cachePanel.setLayout(new MigLayout(TEXTS[158],
                TEXTS[53], TEXTS[50]));

        sharedCheck = new JCheckBox(Messages2.getString(TEXTS[136]));
        // Disabled; refreshFields sets it from settings.isShared, and saveSettings writes its
        // state back as a string.
        sharedCheck.setEnabled(false);
        cachePanel.add(sharedCheck, TEXTS[97]);

        minorLabel = new JLabel(Messages2.getString(TEXTS[140]));
        cachePanel.add(minorLabel, TEXTS[115]);

        cacheDirField = new JTextField();
        cacheDirField.addKeyListener(new CacheDirKeyListener(this));
        cachePanel.add(cacheDirField, TEXTS[161]);
        cacheDirField.setColumns(10);

        final JPanel logsGroup = new JPanel();
        logsGroup.setPreferredSize(new Dimension(503, 90));
        logsGroup.setBounds(3, 339, 581, 119);
        final JLabel logLabel = new JLabel(Messages2.getString(TEXTS[167]));
        logLabel.setOpaque(true);
        logLabel.setFont(logLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

        final Border logGroupBorder = new LabeledBorder(logLabel, logsGroup, BorderFactory.createEtchedBorder());
        logsGroup.setBorder(logGroupBorder);
        panel.add(logsGroup, TEXTS[143]);
        logsGroup.setLayout(new MigLayout(
                TEXTS[158], TEXTS[41], TEXTS[51]));

        logTitleLabel = new JLabel(Messages2.getString(TEXTS[170]));
        logTitleLabel.setToolTipText(null);
        logTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        logsGroup.add(logTitleLabel, TEXTS[92]);

        logIconLabel = new JLabel("");
        logIconLabel.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[55], 14));
        logIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        logsGroup.add(logIconLabel, TEXTS[81]);

        logDirField = new JTextField();
        logDirField.addKeyListener(new LogDirKeyListener(this));
        logDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        logDirField.setColumns(10);
        logDirField.setBorder(BorderFactory.createCompoundBorder(interfaceDirField.getBorder(),
                BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        logsGroup.add(logDirField, TEXTS[30]);

        final JButton logBrowseButton = new JButton("");
        logsGroup.add(logBrowseButton, TEXTS[172]);
        logBrowseButton.setMaximumSize(new Dimension(30, 30));
        logBrowseButton.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[149], 24));
        logBrowseButton.setEnabled(!settings.isLogDirLocked());

        Application.getInstance();
        // The user directory row is added only when the profile store has a validator and shows
        // that validator's path read-only; otherwise userDirField stays null.
        if (Application.getProfileStore().getValidator() != null) {
            logsGroup.add(new JLabel(Messages2.getString(TEXTS[169])),
                    TEXTS[156]);
            userDirField = new JTextField();
            userDirField.setEditable(false);
            userDirField.setText(Application.getProfileStore().getValidator().getPath().toString());
            logsGroup.add(userDirField, TEXTS[154]);
            userDirField.setColumns(10);
        }
        // Works like the bindings browse button but for the log folder. It also passes the
        // starting folder to the chooser constructor and sets logDirInvalid before revalidating.
        logBrowseButton.addActionListener(s -> {
            host.getEventBus().flushEvents();
            final File logDir = new File(logDirField.getText());
            final AppFileChooser fc = new AppFileChooser(logDir.getAbsoluteFile());
            fc.setFileSelectionMode(AppFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(logDir.getAbsoluteFile());
            fc.setSelectedFile(logDir.getAbsoluteFile());
            fc.setDialogTitle(Messages2.getString(TEXTS[6]));
            fc.setApproveButtonText(Messages2.getString(TEXTS[131]));
            File selectedFile = null;
            final int returnVal = fc.showOpenDialog(PreferencesDialog.this);
            requestFocus();
            switch (returnVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        if (fc.getSelectedFile().exists()) {
                            selectedFile = fc.getSelectedFile();
                        }
                        else {
                            selectedFile = new File(fc.getSelectedFile().getParent());
                        }
                        logDirField.setText(selectedFile.getAbsolutePath());
                        modified = true;
                        logDirInvalid = true;
                        validateFields();
                    }
                    break;

                default:
                    break;
            }
            fc.removeAll();
            selectedFile = null;

        });

        return panel;
    }

    // Builds the interface tab: the theme selection handler, the language combo, the theme list,
    // two tooltip checkboxes and the three icon-size radio buttons, whose initial choice mirrors
    // host.getMode().
    @SuppressWarnings("MethodLength")
    private Component createInterfaceTab(final String fontName) {
        final JPanel panel = new JPanel();

        // Handles the theme list; events marked as still adjusting are ignored. A new index is
        // recorded in lastSelectedIndex, the dialog is marked modified, and applyLookAndFeel is
        // queued with invokeLater so the theme switches after the list finishes its own event
        // handling. Picking the theme already applied does nothing more. Example: with
        // lastSelectedIndex 0, picking 3 stores 3 and applies theme 3. If the selection is
        // cleared, lastSelectedIndex is selected again, so the list does not stay empty.
        selectionHandler = (final ListSelectionEvent event) -> {
            final String[] strings = SettingsDialog.getFlagStrings();

            if (event.getValueIsAdjusting()) {
                return;
            }

            if (!suppressEvents) {
                modified = true;
            }
            if (choiceList.getSelectedIndex() != -1) {

                if (lastSelectedIndex == choiceList.getSelectedIndex()) {
                    return;
                }

                markModified();
                lastSelectedIndex = choiceList.getSelectedIndex();
                SwingUtilities.invokeLater(() ->
                        applyLookAndFeel());
                if (strings != null) {
                    return;
                }
            }
            choiceList.setSelectedIndex(lastSelectedIndex);
        };
        panel.setLayout(new MigLayout("", TEXTS[101], TEXTS[54]));

        // language settings
        interfacePanel = new JPanel();
        panel.add(interfacePanel, TEXTS[121]);
        interfacePanel
                .setLayout(new MigLayout("", TEXTS[18], TEXTS[56]));

        final JLabel langLabel = new JLabel(Messages2.getString(TEXTS[19]));
        interfacePanel.add(langLabel, TEXTS[179]);

        languageCombo = new LanguageCombo();
        interfacePanel.add(languageCombo, TEXTS[78]);
        // Ignored until ready. Otherwise the chosen language is stored in currentValue and set at
        // once as the locale of Messages2 and LocaleSupport, and an information dialog tells the
        // user. applyLanguage then resyncs the combo under suppressEvents. Application.setLanguage
        // waits for OK in closeDialog.
        languageCombo.addActionListener(s -> {
            if (!ready) {
                return;
            }
            final String lang = languageCombo.getSelectedLanguage();

            currentValue = lang;
            final Locale locale1 = new Locale(lang);
            Messages2.setLocale(locale1);
            LocaleSupport.setLocale(locale1);
            JOptionPane.showMessageDialog(this,
                    Messages2.getString(TEXTS[5]),
                    Messages2.getString(TEXTS[37]),
                    JOptionPane.INFORMATION_MESSAGE);
            markModified();
            applyLanguage();

        });

        // choose theme
        final String[] strings = SettingsDialog.getFlagStrings();
        final JLabel lblNewLabel = new JLabel(Messages2.getString(TEXTS[65]));
        interfacePanel.add(lblNewLabel, TEXTS[33]);

        // Replaces the static list with this dialog's list of ThemeManager.themeIds.
        choiceList = new JList<>(ThemeManager.themeIds);
        interfacePanel.add(choiceList, TEXTS[150]);
        choiceList.setFont(new Font(fontName, Font.PLAIN, 12));
        choiceList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        // The first item is selected before the handler is attached, so this initial selection
        // does not apply a theme.
        choiceList.setSelectedIndex(0);
        choiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        choiceList.addListSelectionListener(selectionHandler);

        tooltipCheck = new JCheckBox(Messages2.getString(TEXTS[157]));
        tooltipCheck.setEnabled(false);
        interfacePanel.add(tooltipCheck, TEXTS[132]);
        tooltipCheck.setSelected(true);

        final JCheckBox enableTooltips = new JCheckBox(Messages2.getString(TEXTS[93]));
        interfacePanel.add(enableTooltips, TEXTS[142]);
        // Switches tooltips for the whole application through the shared ToolTipManager as soon as
        // the box is clicked, not on OK.
        enableTooltips.addActionListener(e -> {
            markModified();
            ToolTipManager.sharedInstance().setEnabled(enableTooltips.isSelected());
        });
        enableTooltips.setSelected(true);

        themeLabel = new JLabel(Messages2.getString(TEXTS[111]));
        interfacePanel.add(themeLabel, TEXTS[99]);

        // The button group lets at most one icon size be selected at a time; each radio calls
        // onModeChanged.
        final ButtonGroup iconSet = new ButtonGroup();

        smallIconsRadio = new JRadioButton(Messages2.getString(TEXTS[112]));
        interfacePanel.add(smallIconsRadio, TEXTS[159]);

        mediumIconsRadio = new JRadioButton(Messages2.getString(TEXTS[160]));
        interfacePanel.add(mediumIconsRadio, TEXTS[174]);

        largeIconsRadio = new JRadioButton(Messages2.getString(TEXTS[62]));
        interfacePanel.add(largeIconsRadio, TEXTS[95]);

        iconSet.add(smallIconsRadio);
        iconSet.add(mediumIconsRadio);
        iconSet.add(largeIconsRadio);

        smallIconsRadio.addActionListener(this::onModeChanged);
        mediumIconsRadio.addActionListener(this::onModeChanged);
        largeIconsRadio.addActionListener(this::onModeChanged);

        // apply mode
        if (host.getMode() == 16) {
            // Preselects the radio that matches the host mode: 16 selects small, 48 selects large,
            // and anything else selects medium. setSelected does not fire action events, so
            // onModeChanged does not run here. With a null getFlagStrings result the code falls
            // through, and medium is selected last, replacing the earlier choice within the group.
            smallIconsRadio.setSelected(true);
            if (strings != null) {

                return panel;
            }
        }
        if (host.getMode() == 48) {
            largeIconsRadio.setSelected(true);
            if (strings != null) {

                return panel;
            }
        }
        mediumIconsRadio.setSelected(true);
        return panel;
    }

    // Builds the bottom bar with Cancel and OK and adds it to the content pane under TEXTS[60]. OK
    // saves directly through closeDialog(true) and is the root pane's default button, so Enter
    // triggers it; Cancel goes through requestClose. Returns the OK button, which the constructor
    // stores as applyButton.
    private JButton createButtonBar(final String fontName) {
        final JPanel panel = new JPanel();
        panel.setBorder(null);
        panel.setBounds(0, 513, 589, 37);

        final JButton okButton = new JButton(Messages2.getString(TEXTS[46]));
        okButton.setIcon(IconLoader.loadIconFromParts(TEXTS[122], TEXTS[104], 24));
        okButton.setFont(new Font(fontName, Font.BOLD, 11));
        okButton.addActionListener(s -> closeDialog(true));

        final JButton cancelButton = new JButton(Messages2.getString(TEXTS[58]));
        cancelButton.addActionListener(s -> requestClose());
        panel.setLayout(new MigLayout("", TEXTS[123], TEXTS[68]));

        cancelButton.setIcon(IconLoader.loadIconFromParts(TEXTS[164], TEXTS[119], 24));
        cancelButton.setActionCommand(TEXTS[138]);
        panel.add(cancelButton, TEXTS[107]);

        okButton.setActionCommand(TEXTS[89]);
        panel.add(okButton, TEXTS[114]);
        getRootPane().setDefaultButton(okButton);

        getContentPane().add(panel, TEXTS[60]);
        return okButton;
    }

    // Builds the system tab: an auto mode radio selected by default, a disabled manual radio,
    // three disabled empty numeric fields, a disabled checkbox and a LocaleEnumSettingsPanel. None
    // of these controls is kept in a field, so saveSettings reads nothing back from this tab.
    @SuppressWarnings("MagicNumber")
    private JPanel createSystemTab() {
        JLabel label;
        final JPanel panel = new JPanel();
        panel.setBorder(
                new TitledBorder(UIManager.getBorder(TEXTS[162]), Messages2.getString(TEXTS[165]),
                        TitledBorder.LEADING, TitledBorder.TOP, null));
        // Builds this panel's MigLayout column and row constraints through LayoutBuilder.
        panel.setLayout(new LayoutBuilder().columns(TEXTS[1])
                .rows(TEXTS[98]).build());

        final JRadioButton autoModeRadio = new JRadioButton(Messages2.getString(TEXTS[102]));
        autoModeRadio.setSelected(true);
        panel.add(autoModeRadio, TEXTS[57]);

        final JRadioButton manualModeRadio = new JRadioButton(Messages2.getString(TEXTS[64]));
        manualModeRadio.setEnabled(false);
        panel.add(manualModeRadio, TEXTS[171]);

        label = new JLabel(Messages2.getString(TEXTS[40]));
        panel.add(label, TEXTS[23]);

        label = new JLabel(TEXTS[70]);
        panel.add(label, TEXTS[103]);

        final JTextField maxCpuField = new JTextField();
        maxCpuField.setEnabled(false);
        maxCpuField.setText("");
        maxCpuField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxCpuField.setColumns(10);
        panel.add(maxCpuField, TEXTS[110]);

        label = new JLabel(TEXTS[76]);
        panel.add(label, TEXTS[28]);

        final JTextField maxGpuField = new JTextField();
        maxGpuField.setEnabled(false);
        maxGpuField.setText("");
        maxGpuField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxGpuField.setColumns(10);
        panel.add(maxGpuField, TEXTS[44]);

        label = new JLabel(TEXTS[177]);
        panel.add(label, TEXTS[39]);

        final JTextField maxThreadsField = new JTextField();
        maxThreadsField.setEnabled(false);
        maxThreadsField.setText("");
        maxThreadsField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxThreadsField.setColumns(10);
        panel.add(maxThreadsField, TEXTS[130]);

        final JCheckBox tcpcpLimitCheck = new JCheckBox(Messages2.getString(TEXTS[141]));
        tcpcpLimitCheck.setEnabled(false);
        panel.add(tcpcpLimitCheck, TEXTS[100]);

        panel.add(new LocaleEnumSettingsPanel(), TEXTS[108]);

        return panel;
    }

    // Turns the selected icon-size radio into a host mode (large is 48, small is 16, otherwise 32)
    // and applies it right away. It returns without work when the host already has that mode.
    // After setMode, the labeled block ends; the application mode is then applied, the host layout
    // is refreshed and reset, the theme is reloaded, the component tree is updated and the dialog
    // is marked modified. Example: with the host at 32 and large selected, setMode(48) runs, the
    // block breaks and the refresh sequence follows.
    public void onModeChanged(@SuppressWarnings("unused") final ActionEvent ev) {
        final String[] strings = SettingsDialog.getFlagStrings();

        modeChange:
        {
            if (largeIconsRadio.isSelected()) {
                if (host.getMode() == 48) {
                    return;
                }
                host.setMode(48);
                // With a null getFlagStrings result there is no break, so control falls through to
                // the later checks, which set the mode to 32 when small is not selected.
                if (strings != null) {
                    break modeChange;
                }
            }
            if (smallIconsRadio.isSelected()) {
                if (host.getMode() == 16) {
                    return;
                }
                host.setMode(16);
                if (strings != null) {
                    break modeChange;
                }
            }
            if (host.getMode() == 32) {
                return;
            }
            host.setMode(32);
        }
        Application.applyMode(host.getMode());
        host.refreshLayout();
        host.reset();
        // Switches to themeNames[8] and then back to the theme that was active, which re-applies
        // the current theme after the mode change.
        final String saved = ThemeManager.getActiveTheme();
        ThemeManager.setThemeByName(ThemeManager.themeNames[8]);
        ThemeManager.setThemeByName(saved);
        host.refresh();
        SwingUtilities.updateComponentTreeUI(host.getRootComponent());
        markModified();

    }

    // Leaves the host event bus before the dialog's resources are released, matching the
    // registration made in setVisible(true).
    @Override
    public void dispose() {
        host.getEventBus().unregister(this);
        super.dispose();
    }

    // Registers with the host event bus while the dialog is visible and unregisters when it is
    // hidden; with a null getFlagStrings result the registration is undone at once. Registration
    // must come before super.setVisible(true), because that call blocks until this modal dialog
    // closes.
    @Override
    public void setVisible(final boolean value) {
        final String[] strings = SettingsDialog.getFlagStrings();
        if (value) {
            host.getEventBus().register(this);
            if (strings == null) {
                host.getEventBus().unregister(this);
            }
        }
        else {
            host.getEventBus().unregister(this);
        }
        super.setVisible(value);
    }

    // Marks the dialog edited and enables OK without running validateFields, unless suppressEvents
    // is set. The null check covers calls made before createButtonBar has run. saveSettings still
    // runs validateAll, so path rules and validators apply at save time.
    public void markModified() {
        if (suppressEvents) {
            return;
        }
        modified = true;
        if (applyButton != null) {
            applyButton.setEnabled(true);
        }
    }

    /**
     * Reloads the fields from the current settings.
     */
    public void loadFromSettings() {
        // Suppresses events and clears the dirty flag and the bindings and interface browse flags,
        // leaving logDirInvalid set. It then disables OK and fills the config, enable, interface,
        // project root and cache values from settings, with the startup checkboxes unchecked. Any
        // exception is logged, and refreshFields runs afterwards in every case, rewriting most
        // fields, clearing suppressEvents and validating.
        suppressEvents = true;

        try {

            final SiteCoordinateSystem converter = Application.getInstance().getConverter();

            try {
                modified = false;
                bindingsDirInvalid = false;
                interfaceDirInvalid = false;
                applyButton.setEnabled(false);
                // Captured only while empty, so later reloads keep comparing against the language
                // present at the first load, until saveSettings refreshes it.
                if (initialPath.isEmpty()) {
                    initialPath = Application.getLanguage();
                }

            }
            catch (final Exception e2) {
                // Rethrown into the outer handler, which logs it and skips the remaining fields.
                throw e2;
            }

            // Drops an unapplied combo choice by resetting currentValue to the stored language.
            currentValue = initialPath;

            // config
            configDirField.setText(settings.getConfigDir(converter));
            configDirField.setToolTipText(configDirField.getText());

            enabledCheck.setSelected(settings.isEnabled());

            // storage
            interfaceDirField.setText(settings.getInterfaceDir(converter).toString());
            interfaceDirField.setToolTipText(interfaceDirField.getText());

            // project root
            final BaseFolder rootDir = ProjectRegistry.getRootFolder();
            // The project root comes from ProjectRegistry's root folder, not from the settings
            // object.
            projectPathPanel.setPathString(rootDir.getRootPath().toString());

            // cache
            String s = settings.getCacheDirPath();
            // An empty cache path falls back to the root directory; for example, when
            // getCacheDirPath() returns "" the field shows getRootDir().
            if (s.equals("")) {
                s = settings.getRootDir();
            }
            cacheDirField.setText(s);

            // startup options
            autoSaveCheck.setSelected(false);
            lockCheck.setSelected(false);

        }
        catch (final Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
        refreshFields();
    }

    /**
     * Export all values to corresponding properties.
     *
     * @return true if success
     */
    private boolean saveSettings() {
        final String[] strings = SettingsDialog.getFlagStrings();

        // validate
        try {
            // Validators run first. If one fails, nothing is created or written and closeDialog
            // keeps the dialog open.
            if (!validateAll()) {
                return false;
            }
        }
        catch (final Exception e) {
            throw e;
        }

        final String template = Messages.format(TEXTS[178], new Object[0]);
        String message = "";

        // Missing config and interface folders are created up front. Only an exception from
        // mkdirs, such as a SecurityException, adds to message; a false return from mkdirs leaves
        // message unchanged.
        File testDir = new File(configDirField.getText());
        if (!testDir.exists()) {
            try {
                testDir.mkdirs();
            }
            catch (final Exception ex2) {
                message += "\n" + template + testDir.getAbsolutePath();
                Log.logger.error(message);
            }
        }

        testDir = new File(interfaceDirField.getText());
        if (!testDir.exists()) {
            try {
                testDir.mkdirs();
            }
            catch (final Exception ex2) {
                message += "\n" + template + testDir.getAbsolutePath();
                Log.logger.error(message);
            }
        }
        // Repeats the check for the interface folder; when the first mkdirs created it, exists()
        // is now true and this block is skipped.
        if (!testDir.exists()) {
            try {
                testDir.mkdirs();
            }
            catch (final Exception ex2) {
                message += "\n" + template + testDir.getAbsolutePath();
                Log.logger.error(message);
            }
        }

        // Save data
        try {
            // From here values are written into the settings object; they reach disk only when
            // closeDialog calls settings.save() after this method returns true.
            settings.setConfigDir(configDirField.getText());
            settings.setEnabled(String.valueOf(enabledCheck.isSelected()));
            // Locked interface and cache directories keep their stored values even if their fields
            // changed.
            if (!settings.isInterfaceDirLocked()) {
                settings.setInterfaceDir(interfaceDirField.getText());
            }
            // The bindings folder is written only when the field differs from the stored value
            // ignoring case, so "D:/B" against "d:/b" is skipped. A missing folder is created and
            // then set, and an existing folder is set directly. After an exception from mkdirs,
            // the value is set only when getFlagStrings returns null.
            if (!bindingsDirField.getText().equalsIgnoreCase(settings.getBindingsDir().toString())) {
                boolean checked = false;
                final File testSettingsDir = new File(bindingsDirField.getText());
                if (!testSettingsDir.exists()) {
                    try {
                        testSettingsDir.mkdirs();
                        checked = true;
                        settings.setBindingsDir(bindingsDirField.getText());
                    }
                    catch (final Exception ex2) {
                        message += "\n" + template + "\n" + testSettingsDir.getAbsolutePath();
                        Log.logger.error(message);
                        checked = strings != null;
                    }
                }
                if (!checked) {
                    settings.setBindingsDir(bindingsDirField.getText());
                }
            }
            settings.setShared(String.valueOf(sharedCheck.isSelected()));
            if (!settings.isCacheDirLocked()) {
                settings.setCacheDir(cacheDirField.getText());
            }
            // A changed log folder is not created. If it does not exist, an error naming it is
            // added to message and the old value is kept unless getFlagStrings returns null. An
            // existing folder is accepted.
            if (!logDirField.getText().equalsIgnoreCase(settings.getLogDir().toString())) {
                final File testLogSettingsDir = new File(logDirField.getText());
                if (!testLogSettingsDir.exists()) {
                    message += "\n" + Messages.format(TEXTS[166], new Object[0]) + "\n"
                            + testLogSettingsDir.getAbsolutePath();
                    Log.logger.error(message);
                    if (strings == null) {
                        settings.setLogDir(logDirField.getText());
                    }
                }
                else {
                    settings.setLogDir(logDirField.getText());
                }
            }
            final EventBus bus = host.getEventBus();

            // Copies the startup checkboxes to the event bus, then records the current language as
            // the new baseline for closeDialog's comparison.
            bus.setAutoSave(autoSaveCheck.isSelected());
            bus.setLocked(lockCheck.isSelected());
            initialPath = Application.getLanguage();
        }
        catch (final Exception e) {
            throw e;
        }
        // Collected problems are shown in one error dialog. Any text in message makes the method
        // return false, so closeDialog keeps the dialog open even though the values above were
        // already written to settings.
        if (!message.isEmpty()) {
            JOptionPane.showMessageDialog(this, message, TEXTS[69],
                    JOptionPane.ERROR_MESSAGE);
        }
        return message.isEmpty();
    }

    // On OK, the settings are saved first; a failed save sets DO_NOTHING_ON_CLOSE and returns with
    // the dialog still open. On success it applies a changed language and the chosen theme, copies
    // fan, temperature, power and interval values into DevicePreferences, registers the log folder
    // with the profile store, and then saves and applies the settings. Without OK, the host is
    // notified and the fields are reloaded, discarding edits. Both paths end by clearing modified
    // and disposing.
    private void closeDialog(final boolean okClicked) {
        final String[] strings = SettingsDialog.getFlagStrings();

        if (okClicked) {
            if (!saveSettings()) {
                setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                return;
            }
            // Application.setLanguage runs only when the combo choice differs from the language
            // stored at load or at the last save; equal values skip it.
            if (!currentValue.equals(initialPath)) {
                Application.setLanguage(currentValue);
            }

            // locale holds the theme name set by applyLookAndFeel, or the starting theme if no
            // theme was picked.
            if (locale != null) {
                Application.applyLookAndFeel(locale);
            }
            // These values come from FanModeSettings, FanSpeedSettings and host fields, not from
            // controls in this dialog.
            DevicePreferences.setFanMode(FanModeSettings.getMode());
            DevicePreferences.setFanSpeed((int) FanModeSettings.getSpeed());
            DevicePreferences.setTempLimit(FanSpeedSettings.getTempLimit());
            DevicePreferences.setPowerLimit(host.powerLimit);
            DevicePreferences.setInterval(host.interval);
            DevicePreferences.setTempMode(host.tempMode);
            DevicePreferences.setTempThreshold(host.tempThreshold);
            DevicePreferences.setPowerThreshold(host.powerThreshold);

            final SiteCoordinateSystem converter = Application.getInstance()
                    .getConverter();

            // The log folder registered below is the one now stored in settings, which
            // saveSettings may just have changed.
            final File logDir = settings.getLogDir().toFile();

            final Application context = Application.getInstance();
            profileSaver = null;
            if (context != null) {
                profileSaver = Application.getProfileStore();
            }
            if (profileSaver != null) {
                profileSaver.registerFile(FileWatcher.appDirectory, logDir);
            }
            // save to app settings file

            settings.save();
            // Applied with the current coordinate converter only after the settings were written
            // to disk on the line above.
            settings.apply(converter);
            // After a save, the host is notified and the fields are reloaded only when
            // getFlagStrings returns null.
            if (strings == null) {
                host.notifySettingsChanged();
                loadFromSettings();
            }
        }
        else {

            // Reloading on this path puts every field back to the stored values before the dialog
            // is disposed.
            host.notifySettingsChanged();
            loadFromSettings(); // close/reload
        }
        modified = false;
        dispose();
    }

    // Handles Escape and Cancel. When nothing changed, selectedItem keeps its initial 1, which is
    // the value of JOptionPane.NO_OPTION, so the dialog closes without saving and without asking.
    // Otherwise a Yes/No/Cancel prompt decides: Yes saves through closeDialog(true) and No
    // discards through closeDialog(false). Closing the prompt itself returns CLOSED_OPTION (-1),
    // which reaches default and leaves the dialog open.
    final void requestClose() {
        final String[] strings = SettingsDialog.getFlagStrings();
        int selectedItem = 1;
        if (modified) {
            selectedItem = JOptionPane.showConfirmDialog(this,
                    Messages2.getString(TEXTS[59]),
                    Messages2.getString(TEXTS[105]),
                    JOptionPane.YES_NO_CANCEL_OPTION);
        }
        switch (selectedItem) {
            case JOptionPane.YES_OPTION: // save
                break;

            case JOptionPane.NO_OPTION:
                closeDialog(false);
                return;

            case JOptionPane.CANCEL_OPTION:
                // Keeps the window from closing. With a non-null getFlagStrings result the method
                // returns here; with a null result control breaks to the save path instead.
                setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                if (strings == null) {
                    break;
                }
                return;

            default:
                return;
        }
        // A failed save keeps the dialog open through closeDialog itself. With a null
        // getFlagStrings result, closeDialog(false) runs afterwards as well.
        closeDialog(true);
        if (strings != null) {
            return;
        }
        closeDialog(false);
    }

    // Applies the theme at lastSelectedIndex as a live preview. It switches to themeNames[8] first
    // and then to the chosen theme, and stores the theme's name in locale for closeDialog. It then
    // refreshes the host and updates the UI of the host root and every displayable window. pack()
    // resizes the dialog to the new look, and the dialog is marked modified. Failures are logged
    // at debug level only.
    public void applyLookAndFeel() {
        final String[] strings = SettingsDialog.getFlagStrings();
        try {
            ThemeManager.setThemeByName(ThemeManager.themeNames[8]);
            ThemeManager.setThemeByIndex(lastSelectedIndex);
            locale = ThemeManager.getActiveTheme();

            host.refreshLayout();
            host.reset();
            host.refresh();

            SwingUtilities.updateComponentTreeUI(host.getRootComponent());

            final Window[] windows = Window.getWindows();
            // Walks every window of the application, including this dialog, and skips those that
            // are not displayable.
            for (int index = 0; index < windows.length || (index == 0 && strings == null); index++) {
                final Window window = windows[index];
                if (window.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(window);

                }
            }
            pack();
            markModified();
        }
        catch (final Exception e) {
            Log.logger.debug(Log.stackTrace(e));

        }
    }

    /**
     * Scrolls the list so that its lead selection is visible.
     *
     * @param list target list
     */
    public void scrollToLead(final JList<?> list) {
        // getCellBounds returns null for an invalid index such as -1, which the list reports when
        // it has no lead selection, so nothing scrolls in that case.
        final int index = list.getLeadSelectionIndex();
        final Rectangle r = list.getCellBounds(index, index);
        if (r != null) {
            list.scrollRectToVisible(r);
        }
    }

    // Change notifications from a chooser mark the dialog modified and revalidate, so OK reflects
    // the new value.
    @Override
    public void onChanged(final ChooserValueEvent event) {
        modified = true;
        validateFields();
    }

    /**
     * Update the UI
     */
    private void refreshFields() {

        // Sets the title and header text, then rewrites the path fields from settings and enables
        // each lockable field only when it is unlocked. The tooltips of the bindings and log
        // fields mirror their paths.
        setTitle(Messages2.getString(TEXTS[22]));
        headerLabel.setText(Messages2.getString(TEXTS[52]));
        final SiteCoordinateSystem converter = Application.getInstance().getConverter();

        // root
        rootDirField.setText(settings.getRootDir());
        localDirField.setText(settings.getLocalDir(converter, false).toString());

        // config
        configDirField.setText(settings.getConfigDir(converter));
        enabledCheck.setSelected(settings.isEnabled());

        // storage
        interfaceDirField.setText(settings.getInterfaceDir(converter).toString());
        interfaceDirField.setEnabled(!settings.isInterfaceDirLocked());

        // bindings
        bindingsDirField.setText(settings.getBindingsDir().toString());
        bindingsDirField.setEnabled(!settings.isBindingsDirLocked());
        bindingsDirField.setToolTipText(bindingsDirField.getText());

        // cache
        sharedCheck.setSelected(settings.isShared());
        final String s = settings.getCacheDirPath();
        cacheDirField.setText(s);
        cacheDirField.setEnabled(!settings.isCacheDirLocked());

        // logs
        logDirField.setText(settings.getLogDir().toString());
        logDirField.setEnabled(!settings.isLogDirLocked());
        logDirField.setToolTipText(logDirField.getText());

        // Ends the suppression started by loadFromSettings. The validateFields call that follows
        // checks the paths, unless ready is still false as it is during construction.
        suppressEvents = false;
        validateFields();
    }

    // Shows the current Messages2 language in the combo, using TEXTS[11] when the locale has no
    // language. Because suppressEvents is set during the validateFields call, that call skips the
    // path checks and only recomputes the OK button.
    private void applyLanguage() {
        suppressEvents = true;
        String loc = Messages2.getLocale().getLanguage();
        if (loc.equals("")) {
            loc = TEXTS[11];
        }
        languageCombo.setLanguage(loc);
        validateFields();
        suppressEvents = false;
    }

    /**
     * Call to show application settings dialog at runtime.
     */
    public void showDialog() {
        // Goes through the overridden setVisible, so the dialog also registers with the host event
        // bus.
        this.setVisible(true);
        toFront();
    }

    // Reports every key event as consumed, whatever the key.
    @Override
    public boolean consumeKey(@SuppressWarnings("unused") final KeyEvent keyEvent) {
        return true;
    }

    // decodes one chunk of the string table
    private static String decode(final String chunk, final int mask) {
        // Each character is XORed with mask combined with the key for its position, so applying
        // the same step twice returns the input. The do-while runs its body before testing, so the
        // chunk must hold at least one character.
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (mask ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        // intern() makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    // A seven-entry key cycle chosen by index % 7. For example, index 9 uses the same key as index
    // 2, and index 7 the same key as index 0.
    private static int keyAt(final int index) {
        switch (index % 7) {
            case 0:
                return 50;
            case 1:
                return 111;
            case 2:
                return 119;
            case 3:
                return 64;
            case 4:
                return 98;
            case 5:
                return 122;
            default:
                return 112;
        }
    }

    static {
        // the string table is stored in two length-prefixed blocks
        final String[] texts = new String[180];
        // count is the next free slot in texts, advanced once per decoded chunk across both
        // blocks.
        int count = 0;
        String data = "\\ w\02005:w,#@+)p}?2\016\015I\022\014\00705'>)>\014.\007\017q*;\014bhp\"cw\00705'j8F'2@$5<v*%@6252?%\017%(1\u007fo<\005'*#2&#\023b>1f.w\011,z?|o#\010+)p\u007f.4\010+45\010q*;\014bjp!bF'2@.;>u:6\007'z9ao#\001)?>2-.@62528>\016&5'ao8\020'45vo1\022-7p|  @-4k2=2\0236;\"fo#\010'z ` 0\022#7pf w\023'?p{;w\0054?\"k8?\0050?~\025Q'8\0171?pf'2@.572)8\014&?\"\007T ;\004'(#\013I(%\0175v6{#;=\010q*;\014bkp \010I\022\014=\031\007\013O\002w!\010q*;\014bjp#\010q*;\014bip \007.`?\024/6n\030Q'8\0171?pf'2@121`*3@$5<v*%\023q*;\014bkp#oe@svpu=8\027:\010q*;\014bkp\"\022I=>\007*.\015I(%\0175v6{#;=\010^.9\0077;7w\021I\022\014=\031=\"}8{\006+6<O\024\012\037]?2\016b.8wo;\0011.pb=8\012'9$2=2\001&w?|#.\013B=2\006'(5|,2\023\014q*;\014bjp oe@s\0032bw\010q*;\014bhp#\015I(%\0175v6{#;=\031\007\010I\022\014=\031\007\013O\010q*;\014bjp&\017A*#\024+47ao1\017.>5`\017q*;\014bkp cw\00705'j\017q*;\014bhp#cw\00705'j\005@*$\0056\024q*;\014bjp#cw\001.37|6w\024-*\027]?2\016+472;?\005b*\"w)2\022'43w<$F'2@2(5t*%\005,95ao4\0177642!8\024b852<?\01754j2\017I\022\014\00705'>)>\014.\007\013O\010^.9\0077;7w\006I\022\014=\031\007\010q*;\014bjp'\030^&:\0116)p})w\024*?pb=8\003')#}=$\017I\022\014\00705'>)>\014.\007\013O\010q*;\014bjp#\017q*;\014bkp#cw\00705'j\010q*;\014bkp&\014q*;\014bkp\"oe@s\002]\004\037F'2@2(5t*%\005,95ao9\005'>pf'2\0110z8}<#\023F&#\014'>\022}=3\0050t2}=3\0050\015A'6\022'>pt ;\004'(\004I\022\014=\010I\022\014=\031\007\013O\026T ;\004'(#2 1@6252?%\017%(1\u007f\015I\022\014\00705'>)>\014.\007\002I\022\002}$\016I\022\014=\031\007\013O\024\012;\037\001\015\014q*;\014bjp\"oe@s\006Q.9\003'6\021Y*2\020b.8wo4\010#47w<h\010q*;\014bjp#\016B=8\0070;=2)8\014&?\"\013^.%\007'z9q 9\023\037A.!\005b.8wo'\022-05q;$@#/$}\"6\024+91~#.\026A*#@6252#>\015+.#2-.@*;>v\005F'2\015'\004f.5\023\023q*;\014bjp od@svpu=8\027:\002I\022\013B=2\006'(5|,2\023\020B=8\003')#}=$@j\031\000Gf\017q*;\014bkp#cw\00705'j\032Q'8\0171?pf'2@1?$f&9\0071z6}#3\0050\033Q'8\0171?pf'2@+4$w=1\001!?pt ;\004'(\006Q'8\0171?+F'2@$5<v*%@6252<2\02463>u<w\006+65ao6\022'z\"w.3@$(?\u007f\016U=6\020*33ao\u007f'\022\017y\010q*;\014bjp \010q*;\014bkp\"\006T ;\004'(\005w=%\0170\010q*;\014bjp \006.'#\015.d\026q*;\014bhp!cw\001.37|7w\022+=8f\010q*;\014bjp\"\022\\ w\02005:w,#@+)p}?2\016\010f.5\023m56t\013I(%\0175v6{#;=\005A;6\0226\002]\004";
        int dataLength = "\\ w\02005:w,#@+)p}?2\016\015I\022\014\00705'>)>\014.\007\017q*;\014bhp\"cw\00705'j8F'2@$5<v*%@6252?%\017%(1\u007fo<\005'*#2&#\023b>1f.w\011,z?|o#\010+)p\u007f.4\010+45\010q*;\014bjp!bF'2@.;>u:6\007'z9ao#\001)?>2-.@62528>\016&5'ao8\020'45vo1\022-7p|  @-4k2=2\0236;\"fo#\010'z ` 0\022#7pf w\023'?p{;w\0054?\"k8?\0050?~\025Q'8\0171?pf'2@.572)8\014&?\"\007T ;\004'(#\013I(%\0175v6{#;=\010q*;\014bkp \010I\022\014=\031\007\013O\002w!\010q*;\014bjp#\010q*;\014bip \007.`?\024/6n\030Q'8\0171?pf'2@121`*3@$5<v*%\023q*;\014bkp#oe@svpu=8\027:\010q*;\014bkp\"\022I=>\007*.\015I(%\0175v6{#;=\010^.9\0077;7w\021I\022\014=\031=\"}8{\006+6<O\024\012\037]?2\016b.8wo;\0011.pb=8\012'9$2=2\001&w?|#.\013B=2\006'(5|,2\023\014q*;\014bjp oe@s\0032bw\010q*;\014bhp#\015I(%\0175v6{#;=\031\007\010I\022\014=\031\007\013O\010q*;\014bjp&\017A*#\024+47ao1\017.>5`\017q*;\014bkp cw\00705'j\017q*;\014bhp#cw\00705'j\005@*$\0056\024q*;\014bjp#cw\001.37|6w\024-*\027]?2\016+472;?\005b*\"w)2\022'43w<$F'2@2(5t*%\005,95ao4\0177642!8\024b852<?\01754j2\017I\022\014\00705'>)>\014.\007\013O\010^.9\0077;7w\006I\022\014=\031\007\010q*;\014bjp'\030^&:\0116)p})w\024*?pb=8\003')#}=$\017I\022\014\00705'>)>\014.\007\013O\010q*;\014bjp#\017q*;\014bkp#cw\00705'j\010q*;\014bkp&\014q*;\014bkp\"oe@s\002]\004\037F'2@2(5t*%\005,95ao9\005'>pf'2\0110z8}<#\023F&#\014'>\022}=3\0050t2}=3\0050\015A'6\022'>pt ;\004'(\004I\022\014=\010I\022\014=\031\007\013O\026T ;\004'(#2 1@6252?%\017%(1\u007f\015I\022\014\00705'>)>\014.\007\002I\022\002}$\016I\022\014=\031\007\013O\024\012;\037\001\015\014q*;\014bjp\"oe@s\006Q.9\003'6\021Y*2\020b.8wo4\010#47w<h\010q*;\014bjp#\016B=8\0070;=2)8\014&?\"\013^.%\007'z9q 9\023\037A.!\005b.8wo'\022-05q;$@#/$}\"6\024+91~#.\026A*#@6252#>\015+.#2-.@*;>v\005F'2\015'\004f.5\023\023q*;\014bjp od@svpu=8\027:\002I\022\013B=2\006'(5|,2\023\020B=8\003')#}=$@j\031\000Gf\017q*;\014bkp#cw\00705'j\032Q'8\0171?pf'2@1?$f&9\0071z6}#3\0050\033Q'8\0171?pf'2@+4$w=1\001!?pt ;\004'(\006Q'8\0171?+F'2@$5<v*%@6252<2\02463>u<w\006+65ao6\022'z\"w.3@$(?\u007f\016U=6\020*33ao\u007f'\022\017y\010q*;\014bjp \010q*;\014bkp\"\006T ;\004'(\005w=%\0170\010q*;\014bjp \006.'#\015.d\026q*;\014bhp!cw\001.37|7w\022+=8f\010q*;\014bjp\"\022\\ w\02005:w,#@+)p}?2\016\010f.5\023m56t\013I(%\0175v6{#;=\005A;6\0226\002]\004"
                .length();
        // Length of the first chunk of the first block, 18. The length of each later chunk is
        // stored in the character just before it.
        int chunkLength = '\u0012';
        int pos = -1;
        // The first block decodes with mask 32; the second block switches to 40.
        int mask = 32;
        boolean secondBlock = false;
        while (true) {
            // ++pos skips the length character before the substring's end is computed. Trace: pos
            // -1 becomes 0, so the chunk is characters 0 to 17. pos then moves to 18, the
            // character there gives the next length, and the next chunk starts at 19.
            final String chunk = data.substring(++pos, pos + chunkLength);
            texts[count++] = decode(chunk, mask);
            pos += chunkLength;
            // Reaching the end of the data finishes the block. The first time, the second block is
            // loaded and parsing restarts from its start; the second time, the loop stops.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "Y/:\013!;6}g+\000/r>u+;\0158!xu!\u007f\034\"7xj5:\016/ =t$:\033&N/:H,=4~\"-H>:=:7-\007- 9wg6\033j;6i3>\004&7<:.1\010y\"3\004jcx*\015I/0\037j&7u++\001:!CH\">\014j&0\u007fg,\015>&1t ,H,;4\u007f4\u007f\0168=5:37\0019r>u+;\0158r1t4+\015+6xu!\u007f\034\"7x~&+\011j47v#:\032\010y\"3\004jcx,\006Y/0\00797\014y\"3\004jbx*gmH{\020A\032\0045\021\017\003G\034\0023\027\011\005A\032\010y\"3\004jbx.\014y\"3\004jbx,gmH{\013A -\007=~>s+35\034I\"+H>:=:+6\005#&+:&*\034%?9n.<\011&>!\010y\"3\004jbx)\002u,\013J5:\016/ =t$:\033\006|(3\014/ \010y\"3\004jcx*\023y\"3\004jbx-gmH{~x}50\0372\017y\"3\004j`x(k\u007f\0178=/b\010y\"3\004jcx)\011S$0\006j!1`\"\013I*>\004&r1y(1\033\006A\032\0045\021\017\010y\"3\004j`x*\010y\"3\004jbx+\013A -\007=~>s+35\012T(\u007f\0308=2\u007f$+\006Y/0\00797\006y&1\013/>\010y\"3\004jax+\010y\"3\004jbx*\006s$0\0069}\012A -\007=\017\003G\034\002\006A\032\0045\021\017\010y\"3\004jbx+\020S)+\015849y\"\u007f\016%><\u007f5\010y\"3\004jbx(\015A\032\004\0178=/6!6\004&\017\010y\"3\004jcx*\010y\"3\004jcx/\006Y/0\00797\010y\"3\004jcx(\006^.>\004%5\023N/:H: 7p\"<\034j;+:(/\015$\017J50\002/1,ig9\007&6=h\017I/>\032/r,r\"\u007f\013+10\u007f\023y\"3\004jbx(glH{~x}50\0372\006Y&1\013/>\013^&+\011j47v#:\032\014Y&<\000/r>u+;\0158>V.2\001>r,r\"\u007f\0308=;\u007f4,\0078!xm/6\004/r,r\"\u007f\0308=?h&2H==*q4\u007f\001$r,r\"\u007f\012+13}50\035$6\010y\"3\004jcx)\010y\"3\004jbx+\004A\032\00450N/:H,=4~\"-H>:=:2,\0158r1t3:\032,3;\u007fg4\015/\"+:.+\033j41v\",H#<#N/:H,=4~\"-H>:=:7-\007 7;n4\u007f\01187xw&;\015j;6\004A\032\0045(N/:H,=4~\"-H>:=:7-\007- 9wg4\015/\"+:.+\033j69n&\u007f\001$\006|(3\014/ \010y\"3\004jcx+\017A\032\004\0178=/6!6\004&\017\003G\013A -\007=~>s+35\010i\"+\034#<?i\017y\"3\004jcx)k\u007f\0178=/b\010s),\015>!x.\010y\"3\004jbx)\027I/0\037j&0\u007fg+\001:r7|g+\000/r<{>\010s),\015>!x.\010y\"3\004jcx.\014W\";\001??xs$0\0069\017y\"3\004jcx+k\u007f\0178=/b\023N.+\004/6\032u5;\0158|:u5;\0158\010y\"3\004jbx+\006s$0\0069}\006I>,\034/?\036N/:H&=?:!0\004.7*:#0\0159r6u3\u007f\0152;+n}\004V(8\033\014y\"3\004jbx*gmH{\013O4:\032j47v#:\032\006\\(3\014/ \014y\"3\004jbx+gmH{\010y\"3\004j`x(\010y\"3\004jbx*\010y\"3\004jcx/\010y\"3\004jcx+\010y\"3\004jbx*\007N/-\015+6+\036N/:H,=4~\"-H)=-v#\u007f\006%&xx\"\u007f\005+6= g\010y\"3\004jbx*";
            dataLength = "Y/:\013!;6}g+\000/r>u+;\0158!xu!\u007f\034\"7xj5:\016/ =t$:\033&N/:H,=4~\"-H>:=:7-\007- 9wg6\033j;6i3>\004&7<:.1\010y\"3\004jcx*\015I/0\037j&7u++\001:!CH\">\014j&0\u007fg,\015>&1t ,H,;4\u007f4\u007f\0168=5:37\0019r>u+;\0158r1t4+\015+6xu!\u007f\034\"7x~&+\011j47v#:\032\010y\"3\004jcx,\006Y/0\00797\014y\"3\004jbx*gmH{\020A\032\0045\021\017\003G\034\0023\027\011\005A\032\010y\"3\004jbx.\014y\"3\004jbx,gmH{\013A -\007=~>s+35\034I\"+H>:=:+6\005#&+:&*\034%?9n.<\011&>!\010y\"3\004jbx)\002u,\013J5:\016/ =t$:\033\006|(3\014/ \010y\"3\004jcx*\023y\"3\004jbx-gmH{~x}50\0372\017y\"3\004j`x(k\u007f\0178=/b\010y\"3\004jcx)\011S$0\006j!1`\"\013I*>\004&r1y(1\033\006A\032\0045\021\017\010y\"3\004j`x*\010y\"3\004jbx+\013A -\007=~>s+35\012T(\u007f\0308=2\u007f$+\006Y/0\00797\006y&1\013/>\010y\"3\004jax+\010y\"3\004jbx*\006s$0\0069}\012A -\007=\017\003G\034\002\006A\032\0045\021\017\010y\"3\004jbx+\020S)+\015849y\"\u007f\016%><\u007f5\010y\"3\004jbx(\015A\032\004\0178=/6!6\004&\017\010y\"3\004jcx*\010y\"3\004jcx/\006Y/0\00797\010y\"3\004jcx(\006^.>\004%5\023N/:H: 7p\"<\034j;+:(/\015$\017J50\002/1,ig9\007&6=h\017I/>\032/r,r\"\u007f\013+10\u007f\023y\"3\004jbx(glH{~x}50\0372\006Y&1\013/>\013^&+\011j47v#:\032\014Y&<\000/r>u+;\0158>V.2\001>r,r\"\u007f\0308=;\u007f4,\0078!xm/6\004/r,r\"\u007f\0308=?h&2H==*q4\u007f\001$r,r\"\u007f\012+13}50\035$6\010y\"3\004jcx)\010y\"3\004jbx+\004A\032\00450N/:H,=4~\"-H>:=:2,\0158r1t3:\032,3;\u007fg4\015/\"+:.+\033j41v\",H#<#N/:H,=4~\"-H>:=:7-\007 7;n4\u007f\01187xw&;\015j;6\004A\032\0045(N/:H,=4~\"-H>:=:7-\007- 9wg4\015/\"+:.+\033j69n&\u007f\001$\006|(3\014/ \010y\"3\004jcx+\017A\032\004\0178=/6!6\004&\017\003G\013A -\007=~>s+35\010i\"+\034#<?i\017y\"3\004jcx)k\u007f\0178=/b\010s),\015>!x.\010y\"3\004jbx)\027I/0\037j&0\u007fg+\001:r7|g+\000/r<{>\010s),\015>!x.\010y\"3\004jcx.\014W\";\001??xs$0\0069\017y\"3\004jcx+k\u007f\0178=/b\023N.+\004/6\032u5;\0158|:u5;\0158\010y\"3\004jbx+\006s$0\0069}\006I>,\034/?\036N/:H&=?:!0\004.7*:#0\0159r6u3\u007f\0152;+n}\004V(8\033\014y\"3\004jbx*gmH{\013O4:\032j47v#:\032\006\\(3\014/ \014y\"3\004jbx+gmH{\010y\"3\004j`x(\010y\"3\004jbx*\010y\"3\004jcx/\010y\"3\004jcx+\010y\"3\004jbx*\007N/-\015+6+\036N/:H,=4~\"-H)=-v#\u007f\006%&xx\"\u007f\005+6= g\010y\"3\004jbx*"
                    .length();
            // The quote character has code 39, the length of the second block's first chunk.
            chunkLength = '\'';
            pos = -1;
            mask = 40;
        }
        // Publishes the table, which must be in place before any constructor or method indexes
        // TEXTS.
        TEXTS = texts;
        // Static state starts empty at class load: there is no theme list until createInterfaceTab
        // runs, and the general tab is the remembered tab.
        choiceList = null;
        selectedTab = 0;
    }
}
