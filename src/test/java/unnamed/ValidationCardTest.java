package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The notices of the import folder's files (ValidationEnvironment.showWarnings) as cards of the main window. */
class ValidationCardTest {

    @BeforeAll
    static void startBehindTheLicenceCheck() throws Exception {
        MainWindowTest.startBehindTheLicenceCheck();
    }

    @AfterAll
    static void close() throws Exception {
        MainWindowTest.close();
    }

    @Test
    void theCardOfTheFilesNotSynchronisedShowsAndItsButtonOpensTheImportDialog() throws Exception {
        Application app = Application.getInstance();
        Path folder = Files.createDirectories(Path.of(System.getProperty("user.home"), "import/north"));
        app.setImportPath(folder.getParent());
        Files.writeString(folder.resolve("a.msz"), "a");
        ValidationEnvironment environment = ValidationEnvironment.getInstance();
        List<ItemPanel> cards = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            environment.setItems(new ArrayList<>(), app);
            environment.showWarnings();
        });
        SwingUtilities.invokeAndWait(() -> collect(MainWindow.getInstance().getLayeredPane(), cards));
        assertEquals(1, cards.size());
        ItemPanel card = cards.get(0);
        assertEquals("IMPORT FOLDER", card.getLabel());
        assertTrue(card.isShowing(), "the card shows in the main window");
        int mode = FilterPanel.getMode();
        FilterPanel.setMode(21); // as the first card of a fresh start sets it
        SwingUtilities.invokeAndWait(() -> {
            card.addTags(new String[0]);
            card.removeTags(new String[0]);
        });
        FilterPanel.setMode(mode);

        SwingUtilities.invokeLater(card.getSelectButton()::doClick);
        for (int i = 0; i < 100 && !environment.getDialog().isVisible(); i++) {
            Thread.sleep(50);
        }
        assertTrue(environment.getDialog().isVisible(), "the card's button opens the import dialog");
        SwingUtilities.invokeAndWait(environment.getDialog()::dispose);
    }

    private static void collect(Container container, List<ItemPanel> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof ItemPanel) {
                found.add((ItemPanel) c);
            } else if (c instanceof Container) {
                collect((Container) c, found);
            }
        }
    }
}
