package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The user data of a {@link RecordNode}: a record of a record store, placed at a byte range of its
 * file (data position and data length).
 */
public abstract class BaseRecord {

	/** start of the record's data in its file */
	protected long position;

	/** length of the record's data */
	protected long length;

	/** the node holding this record */
	@Nullable
	RecordNode node;

	/** default constructor */
	protected BaseRecord() {
		// A new record starts at position 0 with length 0, and belongs to no node until one is
		// made for it.
		this(0, 0);
	}

	/**
	 * constructor
	 *
	 * @param startpos
	 *            data position
	 * @param len
	 *            data length
	 */
	protected BaseRecord(long startpos, long len) {
		position = startpos;
		length = len;
	}

	/** constructor with the data range */
	protected BaseRecord(LongRange d) {
		this(d.getMin(), d.getLength());
	}

	/** copy constructor (the copy is not part of a tree yet) */
	protected BaseRecord(@NotNull final BaseRecord org) {
		// The node is not copied, so the copy has no parent and reports no files, is not read
		// only, and has record number -1.
		position = org.position;
		length = org.length;
	}

	/** @return a copy of this record */
	public abstract BaseRecord copy();

	/** @return the node kind of this record */
	@NotNull
	public abstract RecordNodeType getKind();

	public String getLabel() {
		return getKind().name();
	}

	public long getPosition() {
		return position;
	}

	public long getLength() {
		return length;
	}

	/** @return the byte range [position, position + length] of the record's data */
	public LongRange getRange() {
		// The range ends at position + length; toString shows the same end as exclusive.
		return new LongRange(position, position + length);
	}

	public void setRange(long startpos, long len) {
		position = startpos;
		length = len;
	}

	/** @return the record of the parent node, or <code>null</code> for a record without parent */
	@Nullable
	protected BaseRecord getParentRecord() {
		if (node == null || node.getParent() == null)
			return null;
		return node.getParent().getRecord();
	}

	/** @return the primary file of the tree this record belongs to */
	@Nullable
	public File getPrimaryFile() {
		// Each record asks its parent, so the question climbs to a record with no parent; unless a
		// subclass answers there, the result is null.
		BaseRecord p = getParentRecord();
		return p == null ? null : p.getPrimaryFile();
	}

	/** @return the secondary file of the tree this record belongs to */
	@Nullable
	public File getSecondaryFile() {
		BaseRecord p = getParentRecord();
		return p == null ? null : p.getSecondaryFile();
	}

	/** @return whether the store of this record is read only */
	public boolean isReadOnly() {
		BaseRecord p = getParentRecord();
		// A record with no parent counts as writable.
		return p != null && p.isReadOnly();
	}

	/** @return the index of this record's node among the children of its parent, <code>-1</code> if it has none */
	public long getRecordNumber() {
		if (node == null || node.getParent() == null)
			return -1;
		// This is -1 also when the parent's children do not hold this node.
		return node.getParent().getChildren().indexOf(node);
	}

	/** @return the node holding this record; a record without node gets a new root node */
	@NotNull
	public RecordNode getNodes() {
		if (node == null)
			new RecordNode(null, this);
		return node;
	}

	/** Reads the data range of the record, as {@link #writeTo(DataOutputStream)} wrote it. */
	public boolean readFrom(BinaryStream in) throws IOException {
		// The read order must match writeTo: position, then length, as two longs (16 bytes). Both
		// fields are overwritten even when the length read is negative and false is returned.
		position = in.readLong();
		length = in.readLong();
		return length >= 0;
	}

	/** Writes the data range of the record. */
	public boolean writeTo(DataOutputStream out) throws IOException {
		out.writeLong(position);
		out.writeLong(length);
		return true;
	}

	@Override
	public String toString() {
		return getLabel() + " [" + position + ", " + (position + length) + ")";
	}
}
