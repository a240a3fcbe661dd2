package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;

/**
 * Reads and writes the element tree of a plant project file, in its text form (that of the
 * attribute files that go with RVM models): "NEW name" opens an element under the open one, "END"
 * closes it, ":KEY = value" gives the open element a property; ":TRANSFORM" holds its placement in
 * its parent, the twelve numbers of a 3x4 matrix row by row. Lines starting with '#' are comments.
 */
public class ElementTreeFile {

    public static final String TRANSFORM = "TRANSFORM";

    private final ImportOptions options;
    private Tree tree;

    public ElementTreeFile(ImportOptions options) {
        this.options = options;
    }

    /** Reads the options' file; the tree is null where it cannot be read (see getTree). */
    public ElementTreeFile load() {
        try {
            tree = read(options.getFile());
        } catch (IOException e) {
            Log.logger.error("Cannot read the project " + options.getFile() + ": " + e.getMessage());
            tree = null;
        }
        return this;
    }

    public Tree getTree() {
        return tree;
    }

    /** The tree of the file: its top-level elements under a root named after the file. */
    public static Tree read(File file) throws IOException {
        Tree root = new Tree(file.getName());
        Deque<PlantElement> open = new ArrayDeque<>();
        // The root stays at the bottom of the stack: END never pops it, and at the end of the file
        // only it may remain.
        open.push(root);
        int lineNumber = 0;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank and comment lines are counted too, so error numbers match the file's
                // lines.
                lineNumber++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("NEW ")) {
                    PlantElement element = new PlantElement();
                    // The name is trimmed: "NEW  pipe " gives "pipe".
                    element.setName(line.substring(4).trim());
                    // The new element goes under the one open now, the root for a top-level one.
                    element.setParent(open.peek());
                    open.push(element);
                } else if (line.equals("END")) {
                    if (open.size() < 2) {
                        throw new IOException(file + ":" + lineNumber + ": END without NEW");
                    }
                    open.pop();
                } else if (line.startsWith(":") && line.contains("=")) {
                    // Split at the first '=': ":DESC = a=b" gives key "DESC" and value "a=b". A
                    // property before any NEW goes to the root.
                    String key = line.substring(1, line.indexOf('=')).trim();
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    if (key.equals(TRANSFORM)) {
                        open.peek().setTransform(parseTransform(value, file, lineNumber));
                    } else {
                        open.peek().getProperties().put(key, value);
                    }
                } else {
                    // Any other line fails the whole read.
                    throw new IOException(file + ":" + lineNumber + ": not a line of a project: " + line);
                }
            }
        }
        if (open.size() != 1) {
            // Two NEW and one END give "1 elements are not closed".
            throw new IOException(file + ": " + (open.size() - 1) + " elements are not closed");
        }
        return root;
    }

    private static Transform3D parseTransform(String value, File file, int lineNumber) throws IOException {
        // Numbers may be separated by any whitespace.
        String[] v = value.split("\\s+");
        if (v.length != 12) {
            throw new IOException(file + ":" + lineNumber + ": a transform has 12 numbers");
        }
        // Matrix4d takes 16 values row by row. The twelve fill rows 0 to 2 and row 3 becomes 0 0 0
        // 1, so "1 0 0 5 0 1 0 6 0 0 1 7" places the element at (5, 6, 7) in its parent.
        double[] m = new double[16];
        try {
            for (int i = 0; i < 12; i++) {
                m[i] = Double.parseDouble(v[i]);
            }
        } catch (NumberFormatException e) {
            throw new IOException(file + ":" + lineNumber + ": " + e.getMessage());
        }
        m[15] = 1.0;
        return new Transform3D(new Matrix4d(m));
    }

    /** Writes the elements under the root (not the root itself) in the text form. */
    public static void write(PlantElement root, File file) throws IOException {
        // The root is not written; reading makes a new root named after the file, so its name and
        // properties are lost in a round trip.
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            for (PlantElement child : root.getChildren()) {
                write(child, out);
            }
        }
    }

    private static void write(PlantElement element, PrintWriter out) {
        out.println("NEW " + element.getName());
        Matrix4d m = new Matrix4d();
        element.getTransform().get(m);
        StringBuilder t = new StringBuilder();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 4; c++) {
                // Locale.ROOT keeps '.' as the decimal point so parseDouble reads it back; six
                // decimals round the values.
                t.append(t.length() == 0 ? "" : " ").append(String.format(Locale.ROOT, "%.6f", m.getElement(r, c)));
            }
        }
        // The transform is written first, even where it is the identity; properties, then
        // children, come before END.
        out.println(":" + TRANSFORM + " = " + t);
        for (Object key : element.getProperties().keys()) {
            out.println(":" + key + " = " + element.getProperties().get(key));
        }
        for (PlantElement child : element.getChildren()) {
            write(child, out);
        }
        out.println("END");
    }
}
