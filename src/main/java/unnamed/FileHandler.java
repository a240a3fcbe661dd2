/*
 * Declares an importer whose name and file checks reduce to acceptsItem on a FileExtension built
 * from the name, while importing, candidate picking and filter building are left to implementors.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import org.jogamp.java3d.Transform3D;

public interface FileHandler {
  boolean isAvailable();

  default boolean acceptsName(String n) {
    return acceptsItem(new FileExtension(n));
  }

  default boolean acceptsFile(File f) {
    return acceptsName(f.getName());
  }

  boolean acceptsItem(FileRef item);

  /**
   * Returns false unless overridden, so by default no exporter kind is accepted.
   */
  default boolean acceptsKind(FileExporter kind) {
    return false;
  }

  boolean importFile(File file, Blueprint parent, ImportReport rpt, Transform3D usePick);

  Candidate pickItem(List<Candidate> candidates, List<FileRef> files);

  ExtensionFilter buildFilter(List<ExtensionFilter> filters, List<String> names);
}
