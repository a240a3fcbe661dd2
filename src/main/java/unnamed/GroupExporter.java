package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Point3f;

/**
 * Writes a group of components of one kind as a table for spreadsheets: the file NAME.csv in the folder,
 * fields split by ';', numbers with the French decimal comma, a header row with the column names and
 * one row a component.
 */
public class GroupExporter {
    public static final String SEPARATOR = ";";

    private GroupExporter() {
    }

    public static boolean export(Path dir, String name, List<GeometricComponent> components, ProgressReporter reporter) {
        // An empty group writes no file and still counts as success.
        if (components == null || components.isEmpty()) {
            return true;
        }
        Path file = dir.resolve(name + ".csv");
        // An existing file of that name is replaced.
        try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // The header comes from the first component alone, so every component is taken to have
            // the same columns.
            writer.write(String.join(SEPARATOR, components.get(0).getColumnNames()));
            writer.write("\n");
            for (GeometricComponent component : components) {
                Point3f size = component.getBounds();
                List<String> fields = new ArrayList<String>();
                for (Object value : new Object[] { component.getId(), component.getTypeName(), component.getName(),
                        size.x, size.y, size.z }) {
                    // The French locale writes the decimal comma, which is why the fields are
                    // split by ';' and not ','.
                    fields.add(ExportWriter.formatValue(value, Locale.FRENCH, 5));
                }
                writer.write(String.join(SEPARATOR, fields));
                writer.write("\n");
            }
            reporter.info("Wrote " + components.size() + " rows to " + file);
            return true;
        } catch (IOException e) {
            // On failure, the file may be left partly written.
            reporter.error("Cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
