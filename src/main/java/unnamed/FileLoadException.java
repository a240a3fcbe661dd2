package unnamed;

import java.io.File;

class FileLoadException extends RuntimeException {
    final ResourceCache owner;
    private File file;
    private int line;

    public FileLoadException(ResourceCache owner, String s, File file, int line) {
        super(s);
        this.owner = owner;
        this.file = file;
        this.line = line;
    }

    public FileLoadException(ResourceCache owner, Exception cause, File file, int line) {
        super(cause);
        this.owner = owner;
        this.file = file;
        this.line = line;
    }
}
