package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.input.KeyCombo;
import app.input.ModifierMask;

class PreferencesDialogTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void isolate() {
        // Home and the preferences root point at a temporary folder before any dialog opens, so
        // settings from other runs are neither read nor overwritten.
        System.setProperty("user.home", home.toString());
        System.setProperty("java.util.prefs.userRoot", home.resolve("prefs").toString());
    }

    /**
     * Depth-first, collecting matches at every level, including inside a container that itself
     * matched. The isInstance test guards the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test((T) k)) {
                found.add((T) k);
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, type, test));
            }
        }
        return found;
    }

    /** The preferences dialog of a host with a main window, as the program opens it. */
    static PreferencesDialog open() {
        ApplicationContext context = new ApplicationContext();
        context.frame = new javax.swing.JFrame();
        return new PreferencesDialog(context.frame, context.getHost());
    }

    /**
     * The first button with exactly this text. get(0) throws IndexOutOfBoundsException when there
     * is none.
     */
    static AbstractButton button(Container c, String text) {
        return all(c, AbstractButton.class, b -> text.equals(b.getText())).get(0);
    }

    @Test
    void folderChosenInTheDialogIsReadBackOnTheNextStart() throws Exception {
        Path logs = Files.createDirectories(home.resolve("my logs"));
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialog dialog = open();
            assertEquals("Preferences", dialog.getTitle());
            JTabbedPane tabs = all(dialog.getContentPane(), JTabbedPane.class, t -> true).get(0);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
            assertFalse(all(dialog.getContentPane(), JLabel.class, l -> "Interface folder".equals(l.getText())).isEmpty());
            String before = Application.getInstance().getLogDir().toString();
            // The log folder field is found by the folder it shows.
            JTextField logField = all(dialog.getContentPane(), JTextField.class, f -> before.equals(f.getText())).get(0);
            logField.setText(logs.toString());
            // setText fires no key events, so the field's key listeners are called by hand with a
            // released 'a'.
            for (java.awt.event.KeyListener typed : logField.getKeyListeners()) {
                typed.keyReleased(new KeyEvent(logField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            }
            AbstractButton ok = button(dialog.getContentPane(), "OK");
            assertTrue(ok.isEnabled());
            ok.doClick();
        });
        assertEquals(List.of("General", "Sharing", "Bindings", "Interface", "System"), titles);
        // A fresh Application reads what OK saved, as on the next start.
        Application next = new Application();
        next.loadSettings();
        assertEquals(logs, next.getLogDir());
    }

    @Test
    void mouseBindingEditedInTheDialogIsKeptForTheNextStart() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialog dialog = open();
            SettingPanel rotate = all(dialog.getContentPane(), SettingPanel.class,
                    p -> !all(p, JLabel.class, l -> "Rotate".equals(l.getText())).isEmpty()).get(0);
            // Only the Rotate row's Ctrl box is toggled. That row is the setting panel that holds
            // a Rotate label.
            all(rotate, JCheckBox.class, b -> "Ctrl".equals(b.getText())).get(0).doClick();
            AbstractButton ok = button(dialog.getContentPane(), "OK");
            assertTrue(ok.isEnabled());
            ok.doClick();
        });
        // An empty mask that loadBindings fills from the saved rotate binding.
        ModifierMask read = new ModifierMask();
        DevicePreferences.loadBindings(List.of(new KeyCombo("rotate", new Messages("Rotate"), read)));
        assertTrue(read.getCtrl());
        assertTrue(read.hasModifier(1));
    }
}
