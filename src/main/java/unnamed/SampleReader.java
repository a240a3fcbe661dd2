/*
 * Reads one section's samples from a scan file: the constructor reads the section header (a
 * channel count, then one block length per channel), maps each channel's block little-endian and
 * decodes it into a value buffer. next and read then take values from every buffer in step, and
 * count, checked against section.size, keeps them from reading past the section's last sample.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.NoSuchElementException;

/**
 * Reads the samples of a section of a scan file (see {@link SectionInfo} for the layout), one by one or
 * in runs.
 */
class SampleReader {

	private final SectionInfo section;
	private final ValueBuffer[] buffers;

	/** the number of samples read */
	long count;

	/**
	 * @param dataStart where the binary data of the file starts
	 */
	SampleReader(File file, SectionInfo section, long dataStart) throws IOException {
		this.section = section;
		int channels = section.getVariableCount();
		buffers = new ValueBuffer[channels];
		try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
			long position = dataStart + section.fileOffset;
			// The header is a 4-byte channel count followed by an 8-byte length per channel, so 3
			// channels give 4 + 24 = 28 bytes.
			ByteBuffer head = read(channel, position, 4 + 8L * channels);
			int stored = head.getInt();
			if (stored != channels) {
				throw new IOException("Section " + section.name + " has " + stored + " channel blocks, its prototype " + channels);
			}
			position += 4 + 8L * channels;
			for (int i = 0; i < channels; i++) {
				long length = head.getLong();
				// A negative length or a block ending past the file's size stops the read before
				// mapping.
				if (length < 0 || position + length > channel.size()) {
					throw new EOFException("Block of channel " + section.variableNames.get(i) + " out of the file");
				}
				ByteBuffer block = channel.map(FileChannel.MapMode.READ_ONLY, position, length).order(ByteOrder.LITTLE_ENDIAN);
				buffers[i] = section.channels.get(i).decode(block, null);
				if (buffers[i] == null) {
					throw new IOException("Channel " + section.variableNames.get(i) + " has an unsupported type");
				}
				position += length;
			}
		}
	}

	/**
	 * FileChannel.read may return fewer bytes than asked, so the loop repeats at the next offset
	 * until the buffer is full.
	 */
	private static ByteBuffer read(FileChannel channel, long position, long length) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate((int) length).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.hasRemaining()) {
			if (channel.read(buffer, position + buffer.position()) < 0) {
				throw new EOFException("Section header out of the file");
			}
		}
		buffer.flip();
		return buffer;
	}

	public boolean hasMore() {
		return count < section.size;
	}

	/** @return the next sample */
	public ValueRow next() {
		if (!hasMore()) {
			throw new NoSuchElementException("All " + section.size + " samples of " + section.name + " were read");
		}
		ValueRow row = new ValueRow(section);
		for (int i = 0; i < buffers.length; i++) {
			row.values[i] = buffers[i].get();
		}
		count++;
		return row;
	}

	/** @return the next samples, at most {@code chunkSize} */
	public ScanColumn read(int chunkSize) {
		// The count is clamped to the samples left: with size 10, count 8 and chunkSize 5, n is 2;
		// a negative chunkSize gives 0.
		int n = (int) Math.max(0, Math.min(chunkSize, section.size - count));
		ScanColumn column = new ScanColumn(section, n);
		for (int i = 0; i < buffers.length; i++) {
			for (int j = 0; j < n; j++) {
				column.values[i][j] = buffers[i].get();
			}
		}
		count += n;
		return column;
	}
}
