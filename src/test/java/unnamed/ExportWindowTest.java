package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportWindowTest {

    private final Set<Feature> enabled = FeatureManager.featuresWithState(true);

    @AfterEach
    void restoreTheFeaturesTheTableSwitched() {
        for (Feature feature : Feature.values()) {
            feature.setEnabled(enabled.contains(feature));
        }
    }

    private static String row(Feature feature, String... marks) {
        return feature.getLabel() + ";" + feature.getDescription() + ";" + String.join(";", marks) + ";";
    }

    @Test
    void commandLineWritesTheFeatureTableOfTheEditionsAsked(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("features.csv");
        ExportWindow.main(new String[] { "-csv", csv.toString(), "expert", "EDF Standard" });

        List<String> lines = Files.readAllLines(csv);
        assertEquals("Feature;Description;Expert;EDF Standard;", lines.get(0));
        assertEquals(Feature.values().length + 1, lines.size());
        assertTrue(lines.contains(row(Feature.Viewport, "X", "X")));
        assertTrue(lines.contains(row(Feature.Model3DLibrary, "X", "")));
        assertTrue(lines.contains(row(Feature.ProjectEditing, "", "")));
    }

    @Test
    void anUnknownEditionIsRefused(@TempDir Path dir) {
        ArrayList<String> names = new ArrayList<>(List.of("EXPERT", "GOLD"));
        assertThrows(IllegalArgumentException.class,
                () -> ExportWindow.writeSelectedColumns(dir.resolve("f.csv").toString(), names));
    }

    @Test
    void theWindowKeepsItsButtonsAndEveryEditionInside() throws Exception {
        List<String> outside = new ArrayList<>();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ExportWindow window = new ExportWindow();
            window.rebuildTable();
            window.setVisible(true);
            java.awt.Container content = window.getContentPane();
            List<java.awt.Component> all = new ArrayList<>();
            collect(content, all);
            for (java.awt.Component c : all) {
                if (c instanceof javax.swing.AbstractButton && c.isVisible()) {
                    for (java.awt.Component k = c; k != content; k = k.getParent()) {
                        if (!new java.awt.Rectangle(k.getParent().getSize()).contains(k.getBounds())) {
                            outside.add(((javax.swing.AbstractButton) c).getText());
                            break;
                        }
                    }
                }
            }
            window.dispose();
        });
        assertTrue(outside.isEmpty(), outside.toString());
    }

    @Test
    void closingTheOverwriteQuestionKeepsTheFile(@TempDir Path dir) throws Exception {
        Path csv = Files.writeString(dir.resolve("features.csv"), "kept");
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        ExportWindow[] window = { null };
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                window[0] = new ExportWindow();
                window[0].rebuildTable();
                window[0].setVisible(true);
            });
            javax.swing.JButton export = SwingWindows.find(window[0].getContentPane(), javax.swing.JButton.class, b -> "Export".equals(b.getText()));
            javax.swing.SwingUtilities.invokeLater(export::doClick);
            javax.swing.JFileChooser chooser = SwingWindows.await(javax.swing.JFileChooser.class);
            javax.swing.SwingUtilities.invokeLater(chooser::approveSelection);
            assertEquals("The file exists. Overwrite it?", SwingWindows.answer(javax.swing.JOptionPane.CLOSED_OPTION));
            javax.swing.SwingUtilities.invokeAndWait(() -> window[0].dispose());
            assertEquals("kept", Files.readString(csv));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    private static void collect(java.awt.Container parent, List<java.awt.Component> into) {
        for (java.awt.Component c : parent.getComponents()) {
            into.add(c);
            if (c instanceof java.awt.Container && !(c instanceof javax.swing.JScrollPane)) {
                collect((java.awt.Container) c, into);
            }
        }
    }
}
