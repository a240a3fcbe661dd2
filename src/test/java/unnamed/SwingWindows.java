package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Finds the windows and components the program opens, for the tests that answer its dialogs. */
final class SwingWindows {

    /**
     * This class has static methods only and is never instantiated.
     */
    private SwingWindows() {
    }

    /** The first component of the type under the container that passes the test; null where there is none. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // The search goes depth first: a component is checked before its children, and its
        // children before its next sibling.
        for (Component c : root.getComponents()) {
            // A container that fails the test is still searched below.
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (up to 20 s) for a shown window that holds a component of the type, and gives that component. */
    static <T extends Component> T await(Class<T> type) throws InterruptedException {
        // 400 tries, 50 ms apart, is about 20 s.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                // Only shown dialogs are searched; frames and other windows are skipped.
                if (w.isShowing() && w instanceof JDialog) {
                    T found = find(((JDialog) w).getContentPane(), type, c -> true);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName() + " was shown");
    }

    /** Waits for a shown message or question and closes it with the answer; gives its message. */
    static String answer(int option) throws InterruptedException {
        JOptionPane pane = await(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        // The answer is set on the event thread without waiting. The message was read before the
        // dialog closes.
        javax.swing.SwingUtilities.invokeLater(() -> pane.setValue(option));
        return message;
    }
}
