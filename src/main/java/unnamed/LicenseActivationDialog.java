/*
 * Shows the application's license state, taken from a LicenseFacade, in a modal Swing dialog and
 * lets the user activate or deactivate the license, send an offline request by mail, or import a
 * license file by chooser or drag and drop. The constructor builds the layout through initLayout
 * and its init helpers. It then either closes at once when the facade is not configured, or packs
 * the dialog and centers it. refresh pulls values from the facade into text fields, colors and
 * buttons through refreshFields, updateActivationStatus and setButtonState, and the action command
 * stored on each button tells the click handlers which ActivationAction to run. Class-wide state
 * is the string table built at class load, the list of importable file extensions, and a changed
 * flag that is set once a license update succeeds.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * Modal license dialog; disposing it while the facade reports an invalid license terminates the
 * JVM.
 */
public class LicenseActivationDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * File extensions accepted by the chooser filter and by the drop handler; assigned at the end
     * of the static initializer, after STRINGS exists, as an immutable List.of.
     */
    private static List<FileExtension> allowedFileTypes = null;
    /**
     * Lookup table of the literal texts used for labels, layout constraints, icon names and
     * messages, filled once by the static initializer and indexed by position.
     */
    private static final String[] STRINGS;

    static {
        // decodes the embedded string table
        String[] decoded = new String[118];
        // Next free slot in decoded; each decoded chunk takes one slot, so the total number of
        // chunks must not exceed the array's 118 entries.
        int count = 0;
        // Holds a run of chunks; the character that follows each chunk gives the length of the
        // next chunk, and the first length comes from the initial chunkLength.
        String encoded = "\035N.])a'N\007#]`6i\006\013!Tg%b\014\007#]`6i\007\0136^y\0240DbPj%n\010J6Xf?'\020N'Ul5\0222B!Tg2b^J!E`'f\012B-_\006%L0^~\014\025VM0^dqf^G+Rl?d\033\013$Xe4.\022\035N.])`'M\013q\0218}`\014D5I\003\022B!\010%v\031V{>p#\0242D#U)0d\012B4P}8h\020\013$Xe4\0142B!Tg2b^M+]l\002%v\017?H6X\u007f0s\033\013-_e8i\033\017\027F#Vl\"(\022D%^'!i\031\015\035N.])`'N\007%Cf&\017;E6T{qf^G+Rl?d\033\021\035N.])a'L\013p\0218}`\014D5\010\035N.])b'J\015\035N.])`'O\007%Cf&\007\022B!Tg2b\025\035N.])`'J\007#]`6i\006\0130Xn9s\016\035N.])a'N\007%Cf&\u007f\0102B!Tg\"b\033\010=D/Ah?~D\0112B!Tg\"b\033\021\033(J.Xm}'\020DbPj%n\010J6Xf?'\020N'Ul5\010%v\031V{>p#)*C'\021e8d\033E!T)7n\022NbRf$k\032\013,^}qe\033\013#R}8q\037_'U3q\002%v\023*B6]l5E\021Y&T{\u007fe\021Y&T{\002%v\016%v\031lR6u\021\\\037jT\012Z\0050J/T3\016\035N.])`'N\007%Cf&\u007f\003\032J6\031-N,U)5b\037H6X\u007f0s\027D,\021{4v\013N1E\014-N,U)#b\017^'B}\010\035N.])c'N\022\035N.])a'K\013v\0218}`\014D5I\015-C-F)0s^X6P{%\030\035N.])a'O\007#]`6i\006\0136Ch8k\027E%\030\035N.])a'N\007#]`6i\006\0136Ch8k\027E%\010\027E1T}\"'N\006*J*^d0\022\035N.])`'L\013q\0218}`\014D5I\001P\016\035N.])`'O\007%Cf&\u007f\030\035N.])a'N\007#]`6i\006\0136Ch8k\027E%\006\035J,Rl=\017,N.Th\"b^G+Rl?d\033\023*B6]l5E\021Y&T{\u007fe\021Y&T{\010;S2X{4tD\027-N,U)0d\012B4P}8h\020\0130Tx$b\015_\0172B!Tg2b^H*Pg6b\032\0132B!Tg2b^b\006\013\022\035N.])`'O\013q\0218}`\014D5I\006%v\031lR\014\0152B!Tg2b^M+]l\"\006\035J,Rl=\014%v\031V{>p#p\037jT";
        int encodedLength = encoded.length();
        // Character 0x21 is 33, the length of the first chunk in the first block.
        char chunkLength = '\u0021';
        // Starts at -1 because the loop increments before reading; on later passes the increment
        // steps past the length character that was just read.
        int position = -1;
        int key = 87;
        boolean lastBlock = false;
        // Decodes one chunk per pass, reading the next length or moving to the second block until
        // both blocks are consumed.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // XORs each character with key ^ mask, where mask cycles through seven fixed values by
            // index % 7; for example, index 8 gives 8 % 7 = 1 and uses the second mask.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal table entries share a single String instance.
            decoded[count++] = new String(chars).intern();
            // If characters remain after this chunk, position now points at the length character
            // for the next chunk, which is read here before the loop continues.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // lastBlock is true only while the second block is being processed, so the table is
            // built from exactly two blocks.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own starting chunk length (0x18 = 24)
            // and key; position is reset to -1 for the same reason as before.
            encoded = "\010[;H<t2Y\0226Hu#|\023\036#V}-~\002P0$?V2\004p-q\016P4A<'}\036R3\004r+fK\\2\004}'f\002H6Py (K\016\010[;H<u2Z\0220Vs3j\031*]#Mj%f\002P0\004h,wKR>Gy*q\016\020y\012\030\010[;H<t2X\0226Hu#|\023\036#V}-~\002P0\002\004U\003\037F#\013\007W4Ar'w4U2]\007'W4Ar'w\0120c\014Cn+e6e\012\005\002]8Jo\011*]#Mj%f\016Z\015%Q#\004}'f\002H6Py \0078J6Pi7(\010\010[;H<t2[\0140c\014yG\031I6e\012\u007fA\0120c\014yG#`\004I\012\010*]#Mj%f\016\021\010[;H<t2[\036f\004/hu\031Q \027/_.W<(w\015JwPsds\010J>R}0wQ\036\023'W4Ar'wKP8P<2s\007W3\036<\033/[6Gh-d\012J>J{df\003[wHu'w\005]2\0122j\030\010[;H<t2Z\0226Hu#|\023\036#V}-~\002P0\023'Q6@<%2\007W4Ar'wKX>Hy(?V2\004p-q\016P4A<\"{\007[wGs1~\017\0369Khdp\016\036>Il+`\037[3\036<\007.\023:Eu((\015'W4Ar'wKX>Hy~\022'W4Ar'wK_4Pu2s\037W8J\010'W4Ar'wQ\030\010[;H<t2Y\0226Hu#|\023\036#V}-~\002P0\030\010[;H<t2Z\0226Hu#|\023\036#V}-~\002P0\011'Q6@<\"{\007[\005(R8Wy\022\010[;H<u2[\036d\004-hu\031Q \\\030\010[;H<t2[\0226Hu#|\023\036#V}-~\002P0\017'W4Ar'wK]?Er#w\017\012/[6Gh-d\012J2\012%QwHu'w\005]2\010\010[;H<u2[\010\010[;H<v2_1?V2\004p-q\016P4A<,s\030\0364L}*u\016Zy\004N!a\037_%P<0z\016\036'Vs#`\012SwJs3-\010*]#Mj%f\016\014'W4Ar'wKX>Hy\0058J6Vh\005\002]8JoE?V2\004p-q\016P4A<,s\030\0364L}*u\016Zy\004H,wKN%K{6s\006\0362Jx72\005Q \036<4~\016_$A<7f\012L#\004u02\012Y6Mrj\001E\0020c\012/[6Gh-d\012J2\016\010[;H<u2Y\0220Vs3j\005(R8Wy\0100c\014Cn+e6\026'Q6@< w\012]#Mj%f\002Q9\004z-~\016\023\010[;H<u2X\022?Mx!\u007f\004Z2\004/\006?_?Kq%\010\002P$Ah72[\021%QwHu'w\005]2\004p+s\017[3\022\002S6Cy7=\007W4Ar'wEN9C\022\010[;H<t2_\036e\004-hu\031Q \\";
            encodedLength = encoded.length();
            chunkLength = '\u0018';
            position = -1;
            key = 66;
            lastBlock = true;
        }
        STRINGS = decoded;

        // Must follow the STRINGS assignment because the extensions are taken from table entries.
        allowedFileTypes = List.of(new FileExtension(STRINGS[6]),
                new FileExtension(STRINGS[65]),
                new FileExtension(STRINGS[33]));

    }

    /**
     * Shared by all instances; set to true by onStartClicked after any successful update and never
     * cleared in this class.
     */
    private static boolean changed=false;
    public static boolean isChanged() {
        return changed;
    }
    private Icon icon = IconLoader.loadIconFromParts(STRINGS[103], STRINGS[18], 24);

    Application application;
    LicenseFacade licenseInfo;
    /**
     * Bound to the Escape key in the constructor, so Escape takes the same path as the close
     * button.
     */
    ActionListener escapeAction=(evt)->closeDialog();
    private JButton primaryButton;
    JButton startButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel headerPanel;
    private JPanel userPanel;
    private JTextField licenseField;
    private JTextField statusField;
    private JTextField nameField;
    JLabel messageLabel;
    private JPanel actionPanel;
    private JLabel productNameLabel;
    private JPanel detailsPanel;
    private JButton toggleButton;
    private JTextField productKeyField;
    private JTextField keyField;
    JButton submitButton;
    private JTextField productField;
    private JButton loadFileButton;

    /**
     * Uses APPLICATION_MODAL, so while the dialog is visible it blocks input to every other window
     * of the application.
     */
    public LicenseActivationDialog(Window parent,Application app) {

        super(parent, ModalityType.APPLICATION_MODAL);
        this.application=app;

        // Must be read before initLayout and the configured check, because closeDialog and the
        // refresh methods use licenseInfo.
        licenseInfo = application.getLicenseFacade();
        
        var icon = IconLoader.loadImage(STRINGS[12]);
        if (icon != null) {
            setIconImage(icon);
        }
        setResizable(false);

        addComponentListener(new DialogComponentListener(this));
               
        addWindowListener(new DialogWindowListener(this));
    
        
        initLayout();

        // WHEN_IN_FOCUSED_WINDOW lets Escape trigger closeDialog whichever child component has
        // focus.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // An unconfigured facade closes the dialog immediately and skips pack, so in that case the
        // dialog is never sized or positioned.
        if (!licenseInfo.isConfigured()) {
            closeDialog();
        } else {

            pack();
            setLocationRelativeTo(parent);

        }
    }

    /**
     * Returns ProjectType.MYSURVEYAPPLICATION when the manager or its product is null; otherwise
     * returns the manager's product, which it reads twice.
     */
    private ProjectType getProductType() {
        LicenseManager2 licenseManager = licenseInfo.getLicenseManager();

        return licenseManager != null && licenseManager.getProduct() != null
                ? licenseManager.getProduct()
                : ProjectType.MYSURVEYAPPLICATION;

    }

    public void showCentered(JFrame parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Because the default close operation is DISPOSE_ON_CLOSE, closing the window runs this check;
     * with an invalid license System.exit runs, so super.dispose is never reached.
     */
    @Override
    public void dispose() {
        if (!licenseInfo.isLicenseValid()) {
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * Both branches end with refreshFields, a size update and pack; they differ in the product
     * label, the enabled state of the buttons and the toggle look.
     */
    final void refresh() {

        this.detailsPanel.setVisible(true);
        this.userPanel.setVisible(true);
        productField.setText(licenseInfo.getLicenseeName());

        // With no license, the status text is a red translated message, the action buttons are
        // disabled and the user fields are cleared before refreshFields fills them again from the
        // facade.
        if (!licenseInfo.hasLicense()) {
            this.productNameLabel.setText(STRINGS[96]);
            setButtonsEnabled(false);
            statusField.setText(Messages2.translate(STRINGS[115]));
            statusField.setForeground(Color.red);
            nameField.setText("");
            mailField.setText("");
            companyField.setText("");
            updateToggleButton(false);
            refreshFields();
            setSize(getWidth(), getContentHeight());
            pack();
            return;

        } else {

            setButtonsEnabled(true);
            updateToggleButton(true);
            productNameLabel.setText(licenseInfo.getLicenseCode());
            productField.setText(licenseInfo.getLicenseeName());
            productKeyField.setText(licenseInfo.getLicenseeInfo());
            productKeyField.setToolTipText(licenseInfo.getLicenseeInfo());
            refreshFields();
            setSize(getWidth(), getContentHeight());
            
            pack();
            return;
        }

    }

    /**
     * Adds a 50-pixel margin to the lower edge of the user panel when it is visible, otherwise to
     * the lower edge of the header, then adds the action panel height; for example, a user panel
     * with maxY 320 and an action panel of height 40 gives 50 + 320 + 40 = 410.
     */
    private int getContentHeight() {

        int contentHeight = 50 + (int) this.headerPanel.getBounds().getMaxY();
        if (this.userPanel.isVisible()) {
            contentHeight = 50 + (int) this.userPanel.getBounds().getMaxY();
        }

        contentHeight += this.actionPanel.getHeight();

        return contentHeight;
    }

    /**
     * Sets the status text in stages: first the facade's message, then text from the valid or
     * invalid branch, then the optional loaded-file suffix, so the steps must run in this order.
     */
    private void refreshFields() {

        String message = licenseInfo.getStatusMessage();
        statusField.setText(message);

        // For a valid license, updateActivationStatus replaces the status text, except for the
        // CRYPTLEX provider, where the message set above is kept.
        if (licenseInfo.isLicenseValid()) {
            updateActivationStatus();

        }else {
           
            // For an invalid license, the status shows the validation status name in red, that
            // name is logged, and all three action buttons are hidden and disabled.
            String errorStatus=licenseInfo.getValidationStatusName();
            statusField.setText(errorStatus);
            Log.logger.error(STRINGS[79] + errorStatus);
            statusField.setForeground(Color.red);
            setButtonState(ActivationAction.NONE);
            setButtonsEnabled(false);

        }

        // Appended last, so the suffix follows whichever status text the branches above left in
        // the field.
        if (licenseInfo.isLicenseLoaded()) {
            String fileMsg=" " + Messages2.translate(STRINGS[4]);
            String originalStatus=statusField.getText();
            statusField.setText(originalStatus + fileMsg);
            
        }

        // Runs after updateActivationStatus, so the expiry string replaces any licenseField text
        // that method set, and an expired license switches the toggle back to its not-activated
        // look.
        updateLicenseText();
        keyField.setText(licenseInfo.getLicenseId());
        nameField.setText(licenseInfo.getSetting(UserDetailType.USER_NAME));
        mailField.setText(licenseInfo.getSetting(UserDetailType.USER_MAIL));
        companyField.setText(licenseInfo.getSetting(UserDetailType.USER_COMPANY));

    }

    /**
     * Shows the expiry date in red when the facade reports the license as expired, and in blue
     * otherwise.
     */
    private void updateLicenseText() {

        licenseField.setText(licenseInfo.getExpiryDateString());
        if (licenseInfo.isExpired()) {
            licenseField.setForeground(Color.RED);
            updateToggleButton(false);

        } else {
            licenseField.setForeground(Color.BLUE);

        }

    }

    /**
     * Picks one of three states in order: activated (deactivate buttons), activation not required
     * (no action buttons), or neither (activate buttons with the days remaining); the first two
     * return early.
     */
    private void updateActivationStatus() {

        if (licenseInfo.isActivated()) {
            if (licenseInfo.getProvider() != ValueKind.CRYPTLEX) {

                statusField.setText(Messages2.translate(STRINGS[70]));
            }
            // Color(0, 130, 0) is a dark green used to mark the license as activated.
            statusField.setForeground(new Color(0, 130, 0));
            updateToggleButton(true);
            setButtonState(ActivationAction.DEACTIVATE_LICENSE);
            toggleButton.setEnabled(true);
            return;
        }

        if (licenseInfo.isActivationNotRequired()) {
            if (licenseInfo.getProvider() != ValueKind.CRYPTLEX) {

                statusField.setText(Messages2.translate(STRINGS[24]));
            }
            // This green is immediately replaced by the blue set a few steps below, so in this
            // case the status ends up blue.
            statusField.setForeground(new Color(0, 130, 0));
            licenseField.setText(Messages2.translate(STRINGS[1]));
            statusField.setForeground(Color.blue);
            licenseField.setForeground(Color.blue);
            setButtonState(ActivationAction.NONE);
            updateToggleButton(true);
            toggleButton.setEnabled(true);
            return;

        }

        

        // For the CRYPTLEX provider, the status text stays as refreshFields set it, while the days
        // remaining are still written to licenseField.
        if (licenseInfo.getProvider() != ValueKind.CRYPTLEX) {
            statusField.setText(Messages2.translate(STRINGS[71]));

        }

        // The cast selects the getDaysRemaining overload that takes a Date, called here with a
        // null value.
        licenseField.setText(Messages2.translate(STRINGS[78]) + licenseInfo.getDaysRemaining((Date) null));

        statusField.setForeground(Color.blue);
        licenseField.setForeground(Color.blue);
        setButtonState(ActivationAction.ACTIVATE_LICENSE);
        updateToggleButton(false);

    }

    /**
     * Stores the state name as the action command of each button so the click handlers can read it
     * back; this controls the label, visibility and enabled state of all three buttons.
     */
    private void setButtonState(ActivationAction state) {

        switch (state) {

            case ACTIVATE_LICENSE:
                // When the license is hosted online, the label comes straight from the table
                // without translation; otherwise a translated text is used.
                primaryButton.setText(licenseInfo.isHostedOnline() ? STRINGS[11] : Messages2.translate(STRINGS[100]));
                primaryButton.setActionCommand(state.name());
                primaryButton.setVisible(true);
                primaryButton.setEnabled(true);
                
                // Offline requests and file loading are offered only when the facade reports
                // offline mode.
                submitButton.setEnabled(licenseInfo.isOffline());
                submitButton.setVisible(true);
                submitButton.setActionCommand(state.name());
                submitButton.setText(Messages2.translate(STRINGS[51]));
                loadFileButton.setText(Messages2.translate(STRINGS[8]));
                loadFileButton.setEnabled(licenseInfo.isOffline());
                loadFileButton.setVisible(true);
                break;
            case DEACTIVATE_LICENSE: {

                primaryButton.setActionCommand(state.name());
                primaryButton.setText(Messages2.translate(STRINGS[107]));
                primaryButton.setText(licenseInfo.isHostedOnline() ? STRINGS[48] : Messages2.translate(STRINGS[95]));
                primaryButton.setEnabled(true);
                primaryButton.setVisible(true);
                
                
                submitButton.setActionCommand(state.name());
                submitButton.setText(Messages2.translate(STRINGS[34]));
                // In the deactivate state, the submit button depends on isOfflineMode and the load
                // button on isNotCryptlex, unlike the isOffline checks in the activate state.
                submitButton.setEnabled(licenseInfo.isOfflineMode());
                submitButton.setVisible(true);
                
                
                loadFileButton.setActionCommand(state.name());
                loadFileButton.setText(Messages2.translate(STRINGS[111]));
                loadFileButton.setEnabled(licenseInfo.isNotCryptlex());
                loadFileButton.setVisible(true);
                break;

            }

            // NONE and any other value hide and disable all three buttons and set their commands
            // to NONE.
            case NONE:
            default: {
                primaryButton.setActionCommand(ActivationAction.NONE.name());
                primaryButton.setVisible(false);
                primaryButton.setEnabled(false);
                submitButton.setActionCommand(ActivationAction.NONE.name());
                submitButton.setVisible(false);
                submitButton.setEnabled(false);
                loadFileButton.setActionCommand(ActivationAction.NONE.name());
                loadFileButton.setVisible(false);
                loadFileButton.setEnabled(false);

                break;

            }

        }
    }

    /**
     * With a valid tier, opens the mode choice; otherwise opens key entry. Either one returning
     * true marks the class as changed and refreshes the dialog.
     */
    private void onStartClicked(ActionEvent evt) {

        boolean licenseUpdated = false;

        if (licenseInfo.isTierValid()) {
            licenseUpdated = runActivation();

        } else {

            licenseUpdated = runLicenseEntry();
        }

        if (licenseUpdated) {
            changed=true;
            refresh();

        }
    }

    /**
     * Any result other than 0 from the mode dialog returns false and leaves the tier unchanged;
     * otherwise the chosen mode is stored on the facade.
     */
    private boolean runActivation() {

        Edition tier=licenseInfo.getLicenseTier();
        var modeChoice = new ModeChoiceDialog(this,tier);
        modeChoice.setVisible(true);

        if (modeChoice.getResult() != 0) {

            return false;
        }

        Edition mode = modeChoice.getMode();
        licenseInfo.setTier(mode);
        
        return true;

    }

    

    /**
     * Returns true whenever the key dialog result is 0, even if the key is null or activation
     * fails, so the caller still refreshes and can show the new status.
     */
    private boolean runLicenseEntry() {
        var dialog = new KeySourceDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        }

        String key = dialog.getText();
        if (key != null) {
            boolean activated = licenseInfo.activate(key);
            if (!activated) {

                // The error text is a table prefix followed by the facade's validation status
                // name.
                JOptionPane.showMessageDialog(this, STRINGS[60] + licenseInfo.getValidationStatusName(),
                        STRINGS[86],
                        JOptionPane.ERROR_MESSAGE);
            }

        }
        return true;

    }

    /**
     * Resets the toggle to its not-activated look before dispatching on the command that
     * setButtonState stored on primaryButton; NONE does nothing.
     */
    private void onPrimaryClicked(ActionEvent evt) {

        updateToggleButton(false);
        var action = ActivationAction.fromCommand(primaryButton.getActionCommand());

        switch (action) {
            case ACTIVATE_LICENSE: {
                this.runActivationTask(evt);
                break;

            }
            // After starting deactivation, control falls through into the empty default.
            case DEACTIVATE_LICENSE: {

                this.runDeactivationTask(evt);
            }
            default:

        }

    }

    /**
     * Disables the action buttons and the start button both before and after starting
     * ActivationWorker, and shows a progress message while the worker runs.
     */
    private void runActivationTask(ActionEvent evt) {
        setButtonsEnabled(false);
        this.startButton.setEnabled(false);

        new ActivationWorker(this).execute();

        this.messageLabel.setText(Messages2.translate(STRINGS[62]));
        setButtonsEnabled(false);
        this.startButton.setEnabled(false);
    }

    /**
     * Starts DeactivationWorker, then shows a progress message and disables the action and start
     * buttons.
     */
    private void runDeactivationTask(ActionEvent evt) {

        new DeactivationWorker(this).execute();
        this.messageLabel.setText(Messages2.translate(STRINGS[80]));
        setButtonsEnabled(false);
        this.startButton.setEnabled(false);

    }

    /**
     * Submit requires both enabled and offline mode, and load file requires enabled and a provider
     * other than Cryptlex; passing false disables all three buttons.
     */
    private void setButtonsEnabled(boolean enabled) {
        this.primaryButton.setEnabled(enabled);
        this.submitButton.setEnabled(enabled && licenseInfo.isOffline());
        this.loadFileButton.setEnabled(enabled && licenseInfo.isNotCryptlex());
    }

    /**
     * Switches the close button between two label and icon pairs to show whether the license is
     * activated; its action is always closeDialog.
     */
    private void updateToggleButton(boolean activated) {

        if (activated) {
            toggleButton.setText(Messages2.translate(STRINGS[102]));
            toggleButton.setIcon(IconLoader.loadIconFromParts(STRINGS[103], STRINGS[64], 24));
            
        } else {
            toggleButton.setText(Messages2.translate(STRINGS[109]));
            toggleButton.setIcon(IconLoader.loadIconFromParts(STRINGS[103], STRINGS[47], 24));
            
        }
    }

    

    /**
     * Shuts down the current EventBus if there is one, shows the support dialog when the tier is
     * UNDEFINED, and then only hides the window, so the exit check in dispose does not run on this
     * path.
     */
    final void closeDialog() {

         if(EventBus.current() !=null) {
            EventBus.current().shutdown();
         }
         

        if( licenseInfo.getLicenseTier() == Edition.UNDEFINED) {
            LicenseSupport.showSupport(this);
        }
        
        setVisible(false);

    }

    /**
     * Returns unless a license update has happened in this run; with exit set to true, it shows
     * the information message and then asks the host to exit.
     */
    private void showWarningAndCleanup() {

        if (!isChanged() ) {
            return ;
        }

        boolean exit=true;
        
        if(exit) {           
            
            JOptionPane.showMessageDialog(this,Messages2.translate(STRINGS[104]), Messages2.translate(STRINGS[94]),JOptionPane.INFORMATION_MESSAGE );
            
        } else {
        
            int result = JOptionPane.showOptionDialog(this, Messages2.translate(STRINGS[99])
                    , Messages2.translate(STRINGS[52]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);

            if (result != JOptionPane.NO_OPTION) {
                return;
            }
        }
        // Both the context and its host are checked for null before exit is called.
        var context = ApplicationContext.current();
        var host = (context == null) ? null : context.getHost();
        if (host != null) {
            host.exit();
        }
        
    }

 

    /**
     * The order of the init calls fixes the order in which panels are added to the content pane;
     * each panel is placed according to its MigLayout constraint string from the table.
     */
    private void initLayout() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Messages2.translate(STRINGS[2]));
        getContentPane().setLayout(new MigLayout("", STRINGS[7], STRINGS[30]));

        JPanel imagePanel = new JPanel();
        imagePanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        imagePanel.setLayout(new MigLayout(STRINGS[114], STRINGS[106], STRINGS[10]));

        JLabel iconLabel = new JLabel("");
        var image = IconLoader.loadImage(STRINGS[116]);
        if (image != null) {
            iconLabel.setIcon(new ImageIcon(image));
        }

        imagePanel.add(iconLabel, STRINGS[0]);
        this.getContentPane().add(imagePanel, STRINGS[77]);
        // The checkbox is added to the layout but hidden immediately.
        JCheckBox checkBox = new JCheckBox(Messages2.translate(STRINGS[38]));
        this.getContentPane().add(checkBox, STRINGS[112]);
        checkBox.setVisible(false);

        initHeaderPanel();
        initUserPanel();
        initActionPanel();
    }

    /**
     * Also builds detailsPanel inside the header, so the header's lower edge used in
     * getContentHeight includes the status, key and button rows.
     */
    private void initHeaderPanel() {
        headerPanel = new JPanel();
        headerPanel.setBorder(
                new TitledBorder(UIManager.getBorder(STRINGS[49]), Messages2.translate(STRINGS[67]), TitledBorder.LEADING, TitledBorder.TOP, null));
        headerPanel.setLayout(new MigLayout("", STRINGS[110], STRINGS[75]));

        JLabel nameCaptionLabel = new JLabel(Messages2.translate(STRINGS[87]));
        headerPanel.add(nameCaptionLabel, STRINGS[93]);

        productNameLabel = new JLabel();
        productNameLabel.setFont(new Font(STRINGS[113], Font.BOLD, 14));
        headerPanel.add(productNameLabel, STRINGS[97]);

        JLabel clientLabel = new JLabel(Messages2.translate(STRINGS[23]));
        headerPanel.add(clientLabel, STRINGS[81]);

        productField = new JTextField();
        // Disabled and not editable; refresh fills it with the licensee name.
        productField.setEnabled(false);
        productField.setEditable(false);
        productField.setColumns(10);
        headerPanel.add(productField, STRINGS[45]);

        initDetailsPanel();

        getContentPane().add(headerPanel, STRINGS[13]);

    }

    /**
     * Adds the read-only status, expiry and key fields, then the three action buttons through
     * initButtons, then the message row; components are added in this order.
     */
    private void initDetailsPanel() {
        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout(STRINGS[114], STRINGS[58],
                STRINGS[74]));

        JLabel statusCaptionLabel = new JLabel();
        statusCaptionLabel.setText(Messages2.translate(STRINGS[72]));
        detailsPanel.add(statusCaptionLabel, STRINGS[40]);

        statusField = new JTextField();
        statusField.setEditable(false);
        detailsPanel.add(statusField, STRINGS[92]);

        JLabel expiryCaptionLabel = new JLabel();
        expiryCaptionLabel.setText(Messages2.translate(STRINGS[50]));
        detailsPanel.add(expiryCaptionLabel, STRINGS[89]);

        licenseField = new JTextField();
        licenseField.setEditable(false);
        detailsPanel.add(licenseField, STRINGS[54]);

        JLabel keycaptionLabel = new JLabel();
        keycaptionLabel.setText(Messages2.translate(STRINGS[53]));
        detailsPanel.add(keycaptionLabel, STRINGS[59]);

        keyField = new JTextField();
        keyField.setFont(new Font(STRINGS[42], Font.PLAIN, 11));
        keyField.setEditable(false);
        detailsPanel.add(keyField, STRINGS[43]);

        JLabel productKeycaptionLabel = new JLabel();
        productKeycaptionLabel.setText(Messages2.translate(STRINGS[85]));
        detailsPanel.add(productKeycaptionLabel, STRINGS[63]);

        productKeyField = new JTextField();
        productKeyField.setFont(new Font(STRINGS[42], Font.ITALIC, 10));
        productKeyField.setEditable(false);
        detailsPanel.add(productKeyField, STRINGS[5]);
       
        // Requires detailsPanel to be assigned already, because initButtons adds the buttons to
        // it.
        initButtons();

        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new MigLayout(STRINGS[114], STRINGS[3], STRINGS[29]));

        messageLabel = new JLabel();
        messageLabel.setForeground(Color.red);
        // A single space instead of empty text keeps the label's row height when no message is
        // shown.
        messageLabel.setText(" ");
        messagePanel.add(messageLabel, STRINGS[20]);
        
        detailsPanel.add(messagePanel, STRINGS[37]);        
        headerPanel.add(detailsPanel, STRINGS[15]);
    }

    /**
     * All three buttons start with the ACTIVATE_LICENSE command until setButtonState assigns a
     * state.
     */
    private void initButtons() {
        
        primaryButton=new JButton(Messages2.translate(STRINGS[76]));
        primaryButton.setFont(new Font(STRINGS[42], Font.BOLD, 11));
        detailsPanel.add(primaryButton , STRINGS[19]);
        primaryButton.addActionListener((evt)->this.onPrimaryClicked(evt));
        primaryButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        
        submitButton = new JButton(Messages2.translate(STRINGS[35]));
        submitButton.addActionListener((ActionEvent e) -> {
            submitActivation();
        });
        submitButton.setFont(new Font(STRINGS[42], Font.BOLD, 11));
        submitButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        detailsPanel.add(submitButton, STRINGS[98]);     
        
        loadFileButton = new JButton(Messages2.translate(STRINGS[90]));
        loadFileButton.addActionListener((ActionEvent e) -> {
            chooseLicenseFile();
        });

        loadFileButton.setFont(new Font(STRINGS[42], Font.BOLD, 11));
        loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        // files dropped onto the button are imported as license files
        new ComponentBinder(loadFileButton,this::onFilesDropped);
        detailsPanel.add(loadFileButton, STRINGS[16]);
       

    }

    

    /**
     * The submit command decides between an activation and a deactivation request; for
     * deactivation, the local license file is deleted first with deleteQuietly, which returns
     * false instead of throwing when deletion fails.
     */
    private void submitActivation() {

        boolean activation=submitButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
        String appVersion=application.getAppVersion();
        // The hardware ID derived from the host name and the application version go into the mail
        // dialog's request.
        String host = HardwareID.getHardwareIDFromHostName();
        if (!activation) {
            FileUtils.deleteQuietly(licenseInfo.getLicenseFile(false));
        }
        
        SupportMailDialog dialog;
        // The Cryptlex provider gets its own dialog subclass; every other provider uses
        // SupportMailDialog.
        if(licenseInfo.getProvider() == ValueKind.CRYPTLEX) {
            dialog= new CryptlexSupportMailDialog(this, activation, appVersion, host, licenseInfo);
        }else {
        
            dialog = new SupportMailDialog(this, activation, appVersion, host, licenseInfo);
        }
        dialog.setVisible(true);
        // Refreshes after the mail dialog's setVisible call returns, so the fields show any change
        // the dialog made.
        this.refresh();

    }

    /**
     * Offers only the allowed license extensions, with the accept-all filter turned off, and
     * imports the chosen file through the facade.
     */
    private void chooseLicenseFile() {
            AppFileChooser fc = new AppFileChooser();  
            
            fc.setMultiSelectionEnabled(false);
            fc.setDialogTitle(Messages2.translate(STRINGS[82]));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setDialogType(JFileChooser.OPEN_DIALOG);
            fc.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.translate(STRINGS[56]), FileExtension.toExtensionStrings(allowedFileTypes)));
    
            File selectedFile = null;
    
            boolean finished=false;
            // Shows the chooser again if it is approved without a selected file; cancelling or
            // closing the chooser sets finished and ends the loop.
            while (!finished && (selectedFile == null)) {
                int result = fc.showOpenDialog(this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    selectedFile = fc.getSelectedFile();                  
    
                } else {
                    finished=true;
                }
            }
    
            if (!finished) {
                File sourceFile = fc.getSelectedFile();           
            
               licenseInfo.importLicenseFile(sourceFile);
               this.refresh();
               // After the import, an error dialog shows the activation status name whenever the
               // license is not activated.
               if(!licenseInfo.isActivated()) {
                    
                   JOptionPane.showMessageDialog(this, Messages2.translate(STRINGS[83]) + licenseInfo.getActivationStatusName() + STRINGS[44], Messages2.translate(STRINGS[101]), JOptionPane.ERROR_MESSAGE);
                   
               }
            }
    
        }

    /**
     * Holds the start button, which runs onStartClicked, and the toggle button, which always
     * closes the dialog.
     */
    private void initActionPanel() {
        actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout(STRINGS[41], STRINGS[68], STRINGS[27]));
        
        
        startButton = new JButton();
        startButton.setIcon(IconLoader.loadIconFromParts(STRINGS[69], STRINGS[66], 24));
        startButton.setText(Messages2.translate(STRINGS[14]));
        startButton.addActionListener((evt) -> {
            onStartClicked(evt);
        });
        actionPanel.add(startButton, STRINGS[73]);

        toggleButton = new JButton(Messages2.translate(STRINGS[91]));
        toggleButton.addActionListener((ActionEvent e) -> {
            closeDialog();
        });        
        toggleButton.setIcon(IconLoader.loadIconFromParts(STRINGS[103], STRINGS[57], 24));
        actionPanel.add(toggleButton, STRINGS[36]);

        getContentPane().add(actionPanel, STRINGS[117]);
    }

    /**
     * The name, mail and company fields are read-only; refreshFields fills them from the facade's
     * user settings.
     */
    private void initUserPanel() {
        userPanel = new JPanel();
        userPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[28]), Messages2.translate(STRINGS[21]), TitledBorder.LEADING, TitledBorder.TOP, null));
        userPanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[55]));

        JLabel userNameCaptionLabel = new JLabel();
        userNameCaptionLabel.setText(Messages2.translate(STRINGS[31]));
        nameField = new JTextField();
        nameField.setEditable(false);
        userPanel.add(userNameCaptionLabel, STRINGS[46]);
        userPanel.add(nameField, STRINGS[32]);

        JLabel mailCaptionLabel = new JLabel();
        mailCaptionLabel.setText(Messages2.translate(STRINGS[84]));
        mailField = new JTextField();
        mailField.setEditable(false);
        userPanel.add(mailCaptionLabel, STRINGS[39]);
        userPanel.add(mailField, STRINGS[61]);

        JLabel companyCaptionLabel = new JLabel();
        companyCaptionLabel.setText(Messages2.translate(STRINGS[22]));
        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyCaptionLabel, STRINGS[88]);
        userPanel.add(companyField, STRINGS[108]);

        getContentPane().add(userPanel, STRINGS[17]);

        

    }

    /**
     * Silently ignores an empty drop, and a first file whose extension is not in allowedFileTypes;
     * any files after the first are ignored.
     */
    private void onFilesDropped(File[] files) {
        if (CollectionUtil.isEmpty(files)) {
            return;
        }
        File file = files[0];
        // The check depends on FileExtension equality, because contains compares the dropped
        // file's extension with the listed entries.
        if (!allowedFileTypes.contains(FileExtension.fromFile(file))) {
            return;
        }
        // Imports and refreshes the same way as chooseLicenseFile, including the error dialog when
        // the license is not activated afterwards.
        licenseInfo.importLicenseFile(file);
        this.refresh();
        if (!licenseInfo.isActivated()) {
            JOptionPane.showMessageDialog(this,
                    Messages2.translate(STRINGS[26]) + licenseInfo.getActivationStatusName() + STRINGS[105],
                    Messages2.translate(STRINGS[9]), JOptionPane.ERROR_MESSAGE);
        }
    }


}
