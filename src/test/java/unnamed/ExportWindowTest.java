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
}
