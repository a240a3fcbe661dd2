package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

/**
 * A record used for the header (root) record of a record store.
 */
@SuppressWarnings("nls")
public class RootRecord extends BaseRecord {

	/** Magic number of a record store. */
	public static final int MAGIC = 1297304577;

	public static int getMagic() {
		return MAGIC;
	}

	// ---------------------------------------- fields -----------------------------------------

	/** primary file */
	@Nullable
	protected File primaryFile;

	/** secondary file */
	@Nullable
	protected File secondaryFile;

	/** this flag tells if the actual store/file is readonly */
	protected boolean readOnly;

	/** {@link RecordStore} associated to this {@link RootRecord} */
	@Nullable
	private AbstractRecordFile<?> store;

	// -------------------------------- methods -----------------------------------

	/** default constructor */
	public RootRecord() {
		this(null, null);
	}

	/**
	 * Constructor with default-valued fields
	 * 
	 * @param primary
	 *            the primary file (may be <code>null</code>)
	 * @param secondary
	 *            the secondary file (may be <code>null</code>)
	 */
	public RootRecord(@Nullable File primary, @Nullable File secondary) {
		this(primary, secondary, null, 0, 0);
	}

	/**
	 * full constructor
	 * 
	 * @param primary
	 *            the primary file (may be <code>null</code>)
	 * @param secondary
	 *            the secondary file (may be <code>null</code>)
	 * @param rs
	 *            the associated {@link RecordStore} (may be <code>null</code>)
	 * @param startpos
	 *            start of the root record
	 * @param len
	 *            length of the root record
	 */
	public RootRecord(@Nullable File primary, @Nullable File secondary, @Nullable AbstractRecordFile<?> rs, long startpos, long len) {
		super(startpos, len);
		if (!setPrimaryFile(primary))
			throw new IllegalArgumentException(labels[5] + primary);
		if (!setSecondaryFile(secondary))
			throw new IllegalArgumentException(labels[2] + secondary);
		store = rs;
	}

	/** copy constructor */
	public RootRecord(@NotNull final RootRecord org) {
		super(org);
		primaryFile = org.primaryFile;
		secondaryFile = org.secondaryFile;
		readOnly = org.readOnly;
		store = org.store;
	}

	@Override
	public RootRecord copy() {
		return new RootRecord(this);
	}

	@Nullable
	@Override
	public File getPrimaryFile() {
		return primaryFile;
	}

	@Nullable
	@Override
	public File getSecondaryFile() {
		return secondaryFile;
	}

	public final boolean setPrimaryFile(@Nullable File p) {
		if (p != null)
			if (!p.isAbsolute() || !FileUtil.isValidFile(p)) { return false; }
		primaryFile = p;
		return true;
	}

	public final boolean setSecondaryFile(@Nullable File p) {
		if (p != null)
			if (!p.isAbsolute() || !Book.isValidPath(p.toPath())) { return false; }
		secondaryFile = p;
		return true;
	}

	/** Sets the associated {@link RecordStore}. */
	public final void setStore(AbstractRecordFile<?> store) {
		this.store = store;
	}

	@Nullable
	public AbstractRecordFile<?> getStore() {
		return store;
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		return RecordNodeType.ROOT;
	}

	@Override
	public final String getLabel() {
		return labels[0];
	}

	@NotNull
	public static TocRecord getToc(@NotNull RecordNode ra) {
		RecordNode rn = ra.findNode(RecordNodeType.TOC, TraversalMode.CHILD_DIRECT);
		if (rn == null) {
			rn = new RecordNode(ra, new TocRecord());
		}
		TocRecord res = (TocRecord) rn.getRecord();
		if (res == null) {
			Log.logger.error(labels[3]);
		}
		return res;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@NotNull
	public static HeavyDataRecord getHeavyData(@NotNull RecordNode ra) {
		RecordNode dcnode = ra.findNode(RecordNodeType.ALLNODE_HEAVY_DATA, TraversalMode.CHILD_DIRECT);
		if (dcnode == null) {
			dcnode = new RecordNode(ra, new HeavyDataRecord());
		}
		HeavyDataRecord res = (HeavyDataRecord) dcnode.getRecord();
		if (res == null) {
			Log.logger.error(labels[4]);
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(String.valueOf(super.toString()));
		b.append(labels[1]).append(Objects.toString(getPrimaryFile())).append(labels[6]).append(Objects.toString(getSecondaryFile()));
		return b.toString();
	}

	private static final String[] labels = new String[7];

	static {
		int next = unpack("NWbI\017<H\u007fT\031G\014e\030kT\030CD<\030UV{\\\030O\032<Kh^\033H\032}Jt\035\022O\022y\002-&HPh\035\006I\021h\030cR\020C^tY~\035\032I^hYoQ\021\006\021z\030nR\032R\033rL~\037HPh\035\006I\021h\030cR\020C^tY~\035\032I^t]lK\015\006\032}Ll\026UV{\\\030O\032<H\u007fT\031G\014e\030kT\030CD<", 4, 117, 0);
		unpack("<\024rT\033E\034tUsHXL\033|Q;\021", 18, 121, next);
	}

	/**
	 * Splits a packed constant into its length-prefixed parts, restores each part into {@link #labels} starting at
	 * <code>offset</code> and returns the next free index.
	 */
	private static int unpack(String packed, int firstLength, int seed, int offset) {
		int n = offset;
		int len = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			labels[n++] = decode(packed.substring(pos, pos + len), seed);
			pos += len;
			if (pos >= packed.length())
				return n;
			len = packed.charAt(pos);
		}
	}

	/** Restores an obfuscated string constant. */
	private static String decode(String s, int seed) {
		char[] cs = s.toCharArray();
		for (int pos = 0; pos < cs.length; pos++) {
			int key;
			switch (pos % 7) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 72;
				break;
			case 4:
				key = 1;
				break;
			case 5:
				key = 83;
				break;
			default:
				key = 11;
				break;
			}
			cs[pos] = (char) (cs[pos] ^ (seed ^ key));
		}
		return new String(cs).intern();
	}

}
