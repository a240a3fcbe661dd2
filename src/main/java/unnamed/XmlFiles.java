package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads and writes the header and the XML section of scan files (see {@link FileHeader}).
 */
public class XmlFiles {

	private XmlFiles() {
	}

	/** Reads the header of the scan file. */
	public static FileHeader readHeader(File file) throws FileNotFoundException, IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// Checked first, so that readFully does not run out of file partway through the
			// header.
			if (raf.length() < FileHeader.SIZE) {
				throw new IOException("Too short for a scan file: " + file);
			}
			byte[] bytes = new byte[FileHeader.SIZE];
			raf.readFully(bytes);
			// The header is little-endian: an 8-byte signature, two ints and four longs, 48 bytes
			// in all. FileHeader.SIZE must cover them.
			ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			byte[] signature = new byte[8];
			buffer.get(signature);
			if (!FileHeader.SIGNATURE.equals(new String(signature, StandardCharsets.US_ASCII))) {
				throw new IOException("Not a scan file (wrong signature): " + file);
			}
			FileHeader header = new FileHeader();
			header.majorVersion = buffer.getInt();
			header.minorVersion = buffer.getInt();
			header.fileSize = buffer.getLong();
			header.dataOffset = buffer.getLong();
			header.dataSize = buffer.getLong();
			header.data = buffer.getLong();
			// The size recorded in the header must match the file on disk exactly.
			if (header.fileSize != raf.length()) {
				throw new IOException("File size " + raf.length() + " differs from the header's " + header.fileSize + ": " + file);
			}
			// The XML section must lie between the end of the header and the end of the file. With
			// offset 64 and size 100, the file needs at least 164 bytes.
			if (header.dataOffset < FileHeader.SIZE || header.dataSize < 0 || header.dataOffset + header.dataSize > header.fileSize) {
				throw new IOException("XML section out of the file: " + header);
			}
			// A section that runs to the end of the file gets no limit (Long.MAX_VALUE); otherwise
			// the limit is the section's end offset.
			boolean tail = header.dataOffset + header.dataSize == header.fileSize;
			header.dataLimit = tail ? Long.MAX_VALUE : header.dataOffset + header.dataSize;
			return header;
		}
	}

	/** Writes the header at the start of the file. */
	public static void writeHeader(File file, FileHeader header) throws IOException {
		// Writes the header fields as given; fileSize and the section fields are not recomputed
		// from the file.
		ByteBuffer buffer = ByteBuffer.allocate(FileHeader.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(FileHeader.SIGNATURE.getBytes(StandardCharsets.US_ASCII));
		buffer.putInt(header.majorVersion);
		buffer.putInt(header.minorVersion);
		buffer.putLong(header.fileSize);
		buffer.putLong(header.dataOffset);
		buffer.putLong(header.dataSize);
		buffer.putLong(header.data);
		// Mode "rw" creates the file if it is missing; only the first SIZE bytes are overwritten.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(0);
			raf.write(buffer.array());
		}
	}

	/** Reads the bytes of the XML section. */
	public static byte[] readBytes(File file, FileHeader header) throws FileNotFoundException, IOException {
		// A Java array holds at most Integer.MAX_VALUE bytes, so a larger section cannot be read
		// into one.
		if (header.dataSize > Integer.MAX_VALUE) {
			throw new IOException("XML section too large: " + header.dataSize);
		}
		byte[] bytes = new byte[(int) header.dataSize];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(header.dataOffset);
			raf.readFully(bytes);
		}
		return bytes;
	}

	/** Opens the XML section as a stream. */
	public static InputStream openStream(File file, FileHeader header) throws IOException {
		// The whole section is read into memory before the stream is returned.
		return new ByteArrayInputStream(readBytes(file, header));
	}

	public static Document parse(byte[] bytes) throws IOException {
		return parse(new ByteArrayInputStream(bytes));
	}

	/**
	 * Parses an XML document.
	 *
	 * @return the document, or <code>null</code> if it is not well-formed
	 */
	public static Document parse(InputStream in) throws IOException {
		// The given stream is always closed, whether parsing succeeds or fails.
		try (InputStream input = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser loads no external entities and no external DTDs, so parsing reads only
			// the given bytes.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(input);
		} catch (SAXException | ParserConfigurationException e) {
			Log.logger.error("Cannot parse the XML section: " + e.getMessage());
			return null;
		}
	}
}
