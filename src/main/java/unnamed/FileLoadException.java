package unnamed;

import java.io.File;

/**
 * An unchecked exception that records the loader that raised it, plus a file and a line number. It
 * takes either a message or a wrapped cause.
 */
class FileLoadException extends RuntimeException {
    final BaseSceneLoader owner;
    private File file;
    private int line;

    public FileLoadException(BaseSceneLoader owner, String s, File file, int line) {
        super(s);
        this.owner = owner;
        this.file = file;
        this.line = line;
    }

    public FileLoadException(BaseSceneLoader owner, Exception cause, File file, int line) {
        super(cause);
        this.owner = owner;
        this.file = file;
        this.line = line;
    }
}
