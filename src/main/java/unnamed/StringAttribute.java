package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute holding a string value.
 */
@SuppressWarnings("nls")
public class StringAttribute extends BaseAttribute<String> {

	/** text returned by {@link #getText()} */
	private static final String TEXT = decode("\0007?4w\"");

	/**
	 * Creates a new {@link StringAttribute} instance.
	 * 
	 * @param kind
	 *            The attribute kind
	 * @param owner
	 *            The owning value holder; a new {@link ValueHolder} is used if <code>null</code>
	 * @param datapos
	 *            data position
	 * @param datalen
	 *            data length
	 */
	public StringAttribute(@Nullable RecordNodeType kind, @NotNull Accessor owner, long datapos, long datalen) {
		super(kind, owner != null ? owner : new ValueHolder(), datapos, datalen);
	}

	/** copy constructor */
	public StringAttribute(@NotNull final StringAttribute org) {
		super(org);
	}

	@Override
	public StringAttribute copy() {
		return new StringAttribute(this);
	}

	@Override
	public int getTypeCode() {
		return 8;
	}

	@NotNull
	@Override
	public String getValue() {
		return TextUtil.toText(getRawValue());
	}

	@Override
	public boolean writeTo(DataOutputStream stream) throws IOException {
		return RecordNodeType.writeValue(stream, getValue(), false) > 0;
	}

	@Override
	public boolean readFrom(BinaryStream in) throws IOException {
		return setValue(RecordNodeType.readValue(in), false);
	}

	@Override
	public String getText() {
		return TEXT;
	}

	/** Restores an obfuscated string constant. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int pos = 0; pos < cs.length; pos++) {
			int key;
			switch (pos % 7) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 36;
				break;
			case 4:
				key = 96;
				break;
			case 5:
				key = 60;
				break;
			default:
				key = 97;
				break;
			}
			cs[pos] = (char) (cs[pos] ^ (121 ^ key));
		}
		return new String(cs).intern();
	}

}
