package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A section of samples in a scan file: its channels, read from the prototype element of the XML
 * document, and from the prototype's parent element the number of samples ({@code recordCount}) and
 * where their binary data starts ({@code fileOffset}, counted from the file's binary data).
 * <p>
 * The binary data of a section: the number of channels (4 bytes), the byte length of each channel's
 * block (8 bytes each), then the blocks in the order of the prototype's children; all little-endian.
 */
public class SectionInfo {

	/** the name of the section, used when its samples are printed */
	String name;

	/** the channel names, in the order of the prototype's children */
	final List<String> variableNames = new ArrayList<>();

	/** the channels, in the same order */
	final List<ChannelDescriptor> channels = new ArrayList<>();

	/** the number of samples */
	long size;

	/** where the binary data of the section starts, from the start of the file's binary data */
	long fileOffset;

	SectionInfo(ScanLoader scan, Element prototype) throws IOException {
		if (prototype == null) {
			throw new IOException("Section without prototype in " + scan.getFile());
		}
		name = FilenameUtils.getBaseName(scan.getFile().getName());
		for (Node child = prototype.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				channels.add(new ChannelDescriptor((Element) child));
				variableNames.add(child.getNodeName());
			}
		}
		Node parent = prototype.getParentNode();
		if (!(parent instanceof Element) || !((Element) parent).hasAttribute("recordCount")) {
			throw new IOException("Section without record count in " + scan.getFile());
		}
		Element section = (Element) parent;
		size = ScanLoader.parseLong(section.getAttribute("recordCount"), "recordCount", true);
		fileOffset = ScanLoader.parseLong(section.getAttribute("fileOffset"), "fileOffset", true);
	}

	public int getVariableCount() {
		return variableNames.size();
	}

	@Override
	public String toString() {
		return name + " " + variableNames + " " + size;
	}
}
