package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The fit settings in the settings dialog's object construction tab, made as SettingsDialog makes them (needs a display: Xvfb). */
class ShapeSettingsTabTest {

    /**
     * Non-empty label and button texts are collected depth-first, so the list follows the order
     * the components were added.
     */
    private static void texts(Container container, List<String> out) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel || c instanceof AbstractButton) {
                String text = c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText();
                if (text != null && !text.isEmpty()) {
                    out.add(text);
                }
            }
            if (c instanceof Container) {
                texts((Container) c, out);
            }
        }
    }

    @Test
    void theFitSettingsShowTheirGroupsWithTheirLabels() throws Exception {
        List<String> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> texts(DetailFactory.createComponent(new Config2(new ApplicationContext())), shown));
        // Order matters: each group header is followed by its own items, and the same item labels
        // appear under both Cylinders and Spheres.
        assertEquals(List.of("\u25b8 Fits", "Accepted distance",
                "\u25b8 Cylinders", "Limit the radius", "Smallest radius", "Largest radius",
                "\u25b8 Spheres", "Limit the radius", "Smallest radius", "Largest radius",
                "\u25b8 Planes", "Search thickness", "\u25be More"), shown);
    }
}
