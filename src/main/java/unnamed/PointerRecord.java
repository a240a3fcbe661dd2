package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * PointerRecord - {@link RecordNode} user data <em>pointer</em> holder.
 * <p>
 * This <em>pointer</em> (or <em>reference</em>) is stored as remembering an {@link RecordNode} index.
 */
@SuppressWarnings("nls")
public class PointerRecord extends BaseRecord {

	/** referenced node type */
	protected RecordNodeType kind;

	/** index of the referenced {@link RecordNode} (<code>-1</code> if not set) */
	protected int index;

	/**
	 * Create new <code>PointerRecord</code>.
	 * 
	 * @param nodetype
	 *            referenced node type
	 */
	public PointerRecord(RecordNodeType nodetype, int index) {
		this(nodetype, index, 0, 0);
	}

	/** default constructor */
	public PointerRecord() {
		this(RecordNodeType.UNDEFINED);
	}

	/**
	 * Constructor with default valued fields.
	 * 
	 * @param nodetype
	 */
	public PointerRecord(RecordNodeType nodetype) {
		this(nodetype, -1);
	}

	/**
	 * The standard constructor.
	 * 
	 * @param nodetype
	 * @param idx
	 * @param datapos
	 * @param datalen
	 */
	public PointerRecord(RecordNodeType nodetype, int idx, long datapos, long datalen) {
		super(datapos, datalen);
		this.kind = nodetype;
		this.index = idx;
	}

	/** copy constructor */
	public PointerRecord(@NotNull final PointerRecord org) {
		super(org);
		kind = org.kind;
		index = org.index;
	}

	@Override
	public PointerRecord copy() {
		return new PointerRecord(this);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		return RecordNodeType.POINTER;
	}

	public int getIndex() {
		return index;
	}

	/** Sets the index of the referenced node. */
	public void setIndex(int index) {
		this.index = index;
	}

	public boolean copyIndexFrom(@Nullable BaseRecord dc) {
		if (dc == null)
			return false;
		index = (int) dc.getRecordNumber();
		return true;
	}

	public boolean loadIndexFrom(@Nullable RecordNode node) {
		if (node == null)
			return false;
		return copyIndexFrom(node.getRecord());
	}

	@SuppressWarnings("resource")
	@Override
	public boolean readFrom(BinaryStream in) throws IOException {
		if (!super.readFrom(in)) { return false; }
		index = in.readInt();
		kind = AbstractRecordFile.readNodeType((DataInputStream) in);
		return true;
	}

	@Override
	public boolean writeTo(DataOutputStream out) throws IOException {
		if (!super.writeTo(out)) { return false; }
		out.writeInt(index);
		AbstractRecordFile.writeNodeType(out, kind);
		return true;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(String.valueOf(super.toString()));
		b.append(labels[1]).append(kind).append(labels[0]).append(index).append("");
		return b.toString();
	}

	private static final String[] labels = unpack("6o\0046a08", 2, 2);

	/** Splits a packed constant into its length-prefixed parts and restores each part. */
	private static String[] unpack(String packed, int firstLength, int count) {
		String[] out = new String[count];
		int n = 0;
		int len = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			out[n++] = decode(packed.substring(pos, pos + len));
			pos += len;
			if (pos >= packed.length())
				return out;
			len = packed.charAt(pos);
		}
	}

	/** Restores an obfuscated string constant. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int pos = 0; pos < cs.length; pos++) {
			int key;
			switch (pos % 7) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 109;
				break;
			case 3:
				key = 123;
				break;
			case 4:
				key = 32;
				break;
			case 5:
				key = 127;
				break;
			default:
				key = 9;
				break;
			}
			cs[pos] = (char) (cs[pos] ^ (99 ^ key));
		}
		return new String(cs).intern();
	}

}
