package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Point3d;

/**
 * Gathers triangles into a shell and writes the shell as a Wavefront OBJ file.
 */
public class ShellExporter {

	private ShellExporter() {
	}

	/**
	 * Adds the triangles (three corners each) to the shell, made in the record's folder and put into the
	 * group's first layer when there is none yet, and writes the shell to name.obj in the save folder
	 * (when one is given).
	 *
	 * @return the shell (null when there is neither a shell nor triangles)
	 */
	public static Shell export(List<Point3d> triangles, LayerGroup group, Shell shell, FileRecord record, String saveFolder, String name) {
		if (shell == null) {
			if (triangles == null || triangles.isEmpty()) {
				return null;
			}
			shell = new Shell(EventBus.getInstance(), record != null ? record.getFolder() : null);
			shell.setLabel(name, false);
			if (group != null) {
				group.firstLayer().items.add(shell);
			}
		}
		shell.addTriangles(triangles);
		if (saveFolder != null && name != null) {
			try {
				write(shell, Paths.get(saveFolder, name + ".obj"));
			} catch (IOException e) {
				Log.logger.error("Cannot write " + name + ": " + e.getMessage());
			}
		}
		return shell;
	}

	/** Writes the shell's triangles as OBJ vertices and faces. */
	static void write(Shell shell, Path file) throws IOException {
		if (file.getParent() != null) {
			Files.createDirectories(file.getParent());
		}
		List<Point3d> corners = shell.getTriangles();
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
			out.println("o " + shell.getName());
			for (Point3d p : corners) {
				out.printf(Locale.ROOT, "v %.6f %.6f %.6f%n", p.x, p.y, p.z);
			}
			for (int i = 0; i + 2 < corners.size(); i += 3) {
				out.printf(Locale.ROOT, "f %d %d %d%n", i + 1, i + 2, i + 3);
			}
		}
	}
}
