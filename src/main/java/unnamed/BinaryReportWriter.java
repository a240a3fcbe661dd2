package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the binary report of a model: the header (the bytes "BRPT" and the format version as an int),
 * then what each part of the model writes of itself, big-endian as DataOutputStream writes it.
 */
public class BinaryReportWriter extends DataOutputStream {
    public static final int VERSION = 1;

    public BinaryReportWriter(File file) throws IOException {
        super(new BufferedOutputStream(new FileOutputStream(file)));
        writeBytes("BRPT");
        writeInt(VERSION);
    }
}
