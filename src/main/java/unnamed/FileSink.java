/*
 * Declares an output target whose checks all end in matchesItem: an entry is matched through its
 * file, a file through its name, and a name through a FileExtension built from it.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public interface FileSink {
  default boolean matchesFile(File f) {
    return matchesName(f.getName());
  }

  default boolean matchesEntry(FileItem e) {
    return matchesFile(e.getFile());
  }

  Session createNode(FileItem parBp);

  boolean isReady();

  boolean matchesItem(FileRef item);

  default boolean matchesName(String n) {
    return matchesItem(new FileExtension(n));
  }

  void addCandidates(List<Candidate> list, List<FileRef> item);

  void addFilters(List<ExtensionFilter> list, List<String> strings);
}
