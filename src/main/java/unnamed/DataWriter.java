package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the program's binary records (models, groups, entities) to a stream.
 */
public class DataWriter extends DataOutputStream {

	public DataWriter(OutputStream out) {
		super(out);
	}
}
