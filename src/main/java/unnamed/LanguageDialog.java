package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import javax.swing.WindowConstants;

/**
 * Modal dialog prompting the user to choose the UI language.
 */
public class LanguageDialog extends JDialog {
    private static final long serialVersionUID = 2689925427179519182L;

    /** Cancels the dialog on Escape. */
    ActionListener actionListener = event -> cancel();
    /** Owner frame. */
    JFrame owner;
    /** Application host, may be null. */
    AppHost host;
    /** Settings store used to persist the chosen language. */
    private Application settings;
    /** Combo box listing the available languages. */
    private LanguageCombo languageBox;
    /** Becomes true once all child components are created, enabling selection callbacks. */
    private boolean ready = false;
    /** Self reference used as parent of the confirmation dialog. */
    private JDialog self;
    /** OK button confirming the language selection. */
    private JButton okButton;
    /** When true, cancelling asks for confirmation first. */
    boolean dirty = false;
    /** Checkbox below the language list, selected initially. */
    private JCheckBox checkBox;
    /** Language the dialog started with, restored on cancel. */
    private String originalLanguage = "";
    /** Currently highlighted language code. */
    public String language = "";
    /** True after the user accepted the dialog. */
    public boolean saved = false;
    private static final String[] strings;

    /**
     * Builds the modal language dialog.
     *
     * @param host           application host, may be null
     * @param ownerFrame     owner frame for the modal dialog, may be null
     * @param fallbackLocale language code the dialog starts with
     */
    public LanguageDialog(AppHost host, Frame ownerFrame, String fallbackLocale) {
        super(ownerFrame, Dialog.ModalityType.APPLICATION_MODAL);
        setType(Window.Type.UTILITY);
        setResizable(false);
        this.self = this;
        setSize(278, 175);
        this.host = host;
        if (this.host != null) {
            this.owner = this.host.getFrame();
        }
        if (ownerFrame != null) {
            this.owner = (JFrame) ownerFrame;
        }

        this.originalLanguage = fallbackLocale;
        this.language = this.originalLanguage;

        addWindowListener(new CloseListener(this));
        addComponentListener(new ResizeListener(this));
        addWindowFocusListener(new WindowFocusForwarder(this));

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(this.actionListener, keyStroke, 2);
        if (this.host != null) {
            this.settings = this.host.getSettings();
        }



        setTitle(Messages2.translate(strings[3]));
        getContentPane().setLayout(new MigLayout("", strings[8], strings[5]));
        languageBox = new LanguageCombo();
        languageBox.addActionListener(event -> {
            if (!LanguageDialog.this.ready) {
                return;
            }
            LanguageDialog.this.language = ((String[]) LanguageDialog.this.languageBox.getSelectedItem())[2];
            Locale locale = new Locale(LanguageDialog.this.language);
            Messages2.setLocale(locale);
            LocaleSupport.select(locale);
            LanguageDialog.this.refreshTexts();
        });
        getContentPane().add(languageBox, strings[12]);
        checkBox = new JCheckBox(Messages2.translate(strings[13]));
        getContentPane().add(checkBox, strings[11]);
        checkBox.setSelected(true);
        okButton = new JButton(Messages2.translate(strings[6]));
        getContentPane().add(okButton, strings[2]);
        okButton.addActionListener(event -> accept());
        okButton.setIcon(IconLoader.loadIconFromParts(strings[16], strings[10], 12));
        okButton.setActionCommand(strings[1]);
        Border border = okButton.getBorder();
        Border margin = new EmptyBorder(2, 20, 2, 20);
        okButton.setBorder(margin);
        okButton.setBorder(new CompoundBorder(border, margin));
        getRootPane().setDefaultButton(okButton);
        this.ready = true;
    }

    /** Refreshes the dialog title and button labels after a language switch. */
    private void refreshTexts() {
        String title = Messages2.translate(strings[14]);
        this.self.setTitle(title);
        this.checkBox.setText(Messages2.translate(strings[15]));
        this.okButton.setText(Messages2.translate(strings[9]));
    }

    /** Persists the selected language and closes the dialog; updates the host UI. */
    private void accept() {
        flushPending();
        if (settings != null) {
            Application.applyLanguage(language);
            settings.save();
        }
        dirty = false;
        saved = true;
        setVisible(false);
        if (host != null) {
            host.getController().refresh();
        }
    }

    /** Closes the dialog without saving, reverting to the original language. */
    final void cancel() {
        String[] keys = ThemeManager.getFlagStrings();
        int choice = 0;
        if (dirty) {
            String message = Messages2.translate(strings[4]);
            choice = JOptionPane.showConfirmDialog(this.self, message, Messages2.translate(strings[7]), JOptionPane.OK_CANCEL_OPTION);
        }
        if (choice == JOptionPane.CANCEL_OPTION) {
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            if (keys != null) {
                return;
            }
        }
        if (choice == 0) {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dirty = false;
            language = originalLanguage;
            Locale locale = new Locale(originalLanguage);
            Messages2.setLocale(locale);
            LocaleSupport.revert(locale);
            saved = false;
            setVisible(false);
            if (host != null) {
                host.getController().refresh();
            }
        }
    }

    /** Called before the language is saved; currently a no-op. */
    private void flushPending() {
    }

    /** Passes {@link #originalLanguage} to the language list, using a default when it is empty. */
    final void selectLanguage() {
        if (originalLanguage.equals("")) {
            originalLanguage = LanguageDialog.strings[0];
        }
        languageBox.setLanguage(originalLanguage);
    }

    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = ",Q\002\006t\025*Z1\004xzw{\023<\0041-91\037/\001?\"#\010\005^3\017-+0,\"\012^3\013=&w=W8H;\"8 \\8H7,w=W8H4+9.J<\017=u\006\022b\0065\003\027\002\006t\010\005^3\017-+0,\006\022X/\007/\027";
        int encodedLength = ",Q\002\006t\025*Z1\004xzw{\023<\0041-91\037/\001?\"#\010\005^3\017-+0,\"\012^3\013=&w=W8H;\"8 \\8H7,w=W8H4+9.J<\017=u\006\022b\0065\003\027\002\006t\010\005^3\017-+0,\006\022X/\007/\027"
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 35;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "M?\002m\037\010a\021zO31<3\016a\021zO31<2XqQ|vd\022I\021sS3utk\0076Oro{w\025qF\010N\025xDf`{g\022I\021sS3utk\0076Oro{w\025qF\005k\027yM`";
                                    encodedLength = "M?\002m\037\010a\021zO31<3\016a\021zO31<2XqQ|vd\022I\021sS3utk\0076Oro{w\025qF\010N\025xDf`{g\022I\021sS3utk\0076Oro{w\025qF\005k\027yM`"
                                            .length();
                                    chunkLength = '\u0002';
                                    position = -1;
                                    break;
                            }
                            key = 104;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int keyValue = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mixKey = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 106;
                                break;
                            case 1:
                                salt = 28;
                                break;
                            case 2:
                                salt = 126;
                                break;
                            case 3:
                                salt = 75;
                                break;
                            case 4:
                                salt = 123;
                                break;
                            case 5:
                                salt = 105;
                                break;
                            default:
                                salt = 116;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            finished = 1;
                            break;
                        }
                        keyValue = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }
}
