package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.File;

/**
 * Writes into a file from an offset on, up to a limit. When the written region reaches the end of the
 * file, closing cuts the file after the last byte written.
 */
public class FileOutput extends OutputStream {

	private final RandomAccessFile file;
	private final long limit;
	private final boolean tail;
	private long position;
	private boolean closed;

	/**
	 * @param target the file to write into
	 * @param offset where writing starts
	 * @param limit the position writing may not pass, unless the region is the tail of the file
	 */
	public FileOutput(File target, long offset, long limit) throws IOException {
		this.file = new RandomAccessFile(target, "rw");
		this.limit = limit;
		this.tail = limit >= file.length();
		this.position = offset;
		file.seek(offset);
	}

	private void check(int len) throws IOException {
		if (!tail && position + len > limit) {
			throw new IOException("Writing past " + limit + " in " + file);
		}
	}

	@Override
	public void write(int b) throws IOException {
		check(1);
		file.write(b);
		position++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		check(len);
		file.write(b, off, len);
		position += len;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		try {
			if (tail) {
				file.setLength(position);
			}
		} finally {
			file.close();
		}
	}
}
