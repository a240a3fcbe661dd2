package unnamed;

/**
 * The fixed-size header at the start of a scan file: signature, version, the file size, where the XML
 * section lies, and where the binary data of the channels starts.
 * <p>
 * Layout (little-endian, {@link #SIZE} bytes): the 8 signature bytes, major and minor version (4 bytes
 * each), then as 8-byte values the file size, the offset and the length of the XML section and the
 * offset of the binary data. The XML section is the last part of the file.
 */
public class FileHeader {

	/** size of the header in bytes */
	public static final int SIZE = 48;

	/** the signature the file starts with */
	public static final String SIGNATURE = "ASTM-E57";

	public int majorVersion = 1;
	public int minorVersion = 0;

	/** length of the whole file */
	public long fileSize;

	/** offset of the XML section */
	public long dataOffset;

	/** length of the XML section */
	public long dataSize;

	/** offset of the binary data; the file offsets of the XML document count from here */
	public long data = SIZE;

	/**
	 * Up to where the XML section may be rewritten: its end, or no limit when the section is the tail of
	 * the file.
	 */
	public long dataLimit;

	@Override
	public String toString() {
		return SIGNATURE + " " + majorVersion + "." + minorVersion + " size=" + fileSize + " xml=" + dataOffset + "+"
				+ dataSize + " data=" + data;
	}
}
