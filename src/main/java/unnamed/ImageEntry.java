/*
 * Describes one image of a scan file from its XML node and reads the image only when asked. The
 * constructor takes the image's name, format and byte range from the node; render then seeks to
 * that range in the scan file, reads the bytes and decodes them with ImageIO.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An image stored in a scan file: its name and an image blob ({@code pngImage} or {@code jpegImage}
 * with the attributes {@code fileOffset}, counted from the file's binary data, and {@code length}).
 */
class ImageEntry {

	final String name;
	final ImageFormat format;

	private final File file;
	private final long offset;
	private final long length;

	ImageEntry(ScanLoader scan, Node node) {
		Element element = (Element) node;
		file = scan.getFile();
		String text = XmlUtils.getChildText(element, "name");
		// A missing or blank name falls back to "image".
		name = text == null || text.trim().isEmpty() ? "image" : text.trim();
		Element blob = first(element, "pngImage");
		// A pngImage child wins; without one the format is JPG, even when no jpegImage exists
		// either.
		format = blob == null ? ImageFormat.JPG : ImageFormat.PNG;
		if (blob == null) {
			blob = first(element, "jpegImage");
		}
		// With no blob the offset is -1 and the length 0. Otherwise the blob's offset is added to
		// the header's data start to give a position in the file.
		offset = blob == null ? -1 : scan.header.data + ScanLoader.parseLong(blob.getAttribute("fileOffset"), "fileOffset", true);
		length = blob == null ? 0 : ScanLoader.parseLong(blob.getAttribute("length"), "length", true);
	}

	private static Element first(Element element, String tag) {
		NodeList list = element.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** @return the decoded image */
	public BufferedImage render() throws IOException {
		// A length over Integer.MAX_VALUE is rejected because no byte array can hold it.
		if (offset < 0 || length <= 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Image " + name + " has no data in " + file);
		}
		byte[] bytes = new byte[(int) length];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(offset);
			raf.readFully(bytes);
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			throw new IOException("Image " + name + " cannot be decoded");
		}
		return image;
	}
}
