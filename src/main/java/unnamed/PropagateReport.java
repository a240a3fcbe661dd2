package unnamed;

public class PropagateReport extends RunProgressReport {
	private int level = 0;
	private double ratio = 0;
	private static final String[] texts;

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	@Override
	public String describe() {
		String[] baseStrings = ConfigSection.getKeys();
		String msg = new Messages(texts[6]).toString() + "";
		switch (stage) {
		case DETECT:
			msg += new Messages(texts[12]).toString();
			if (baseStrings != null)
				break;
		case PROPAG:
			msg += new Messages(texts[10]).toString();
			if (baseStrings != null)
				break;
		case TEXTURING:
			msg += new Messages(texts[11]).toString();
			break;
		default:
		}
		switch (state) {
		case ONGOING:
			msg += new Messages(texts[2]).toString();
			if (ratio != 0 && level != 0) {
				msg += texts[0];
				msg += texts[8] + String.format(texts[17], ratio)
						+ texts[3] + level + texts[14];
			}
			if (percent > 0) {
				msg += texts[9] + (int) percent + texts[15];
			}
			break;
		case DONE_SUCCESS:
			msg += new Messages(texts[5]).toString() + texts[1];
			msg += texts[7] + String.format(texts[4], ratio)
					+ texts[16] + level + texts[13];
			break;
		case DONE_FAIL:
			msg += new Messages(texts[18]).toString() + "";
			break;
		default:
			return null;
		}
		return msg;
	}

	@Override
	public int getKind() {
		return 1;
	}

	// Unpacks the XOR-encoded string table: each chunk is prefixed by its length.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "g\001e\015q\022<\033\001b\033$U\'\020Ra\012kS!UMw\037.^u\004n\034g\023\006q\0221\032Ow\013\033@:\005@u\010?[:\033\007k`4\001H}I\007k@4\001H}I\002k\032";
		int packedLength = "g\001e\015q\022<\033\001b\033$U\'\020Ra\012kS!UMw\037.^u\004n\034g\023\006q\0221\032Ow\013\033@:\005@u\010?[:\033\007k`4\001H}I\007k@4\001H}I\002k\032".length();
		char chunkLength = '\u0001';
		int pos = -1;
		outer: while (true) {
			int key = 43;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int part = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 94;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 57;
						break;
					default:
						mask = 66;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String text = new String(chars).intern();
				switch (part) {
				case 0:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "\023g\015}+\005aR-Ly0\004v\014\023g\015y<\022eF8Dc>\014\023g\015i<\036tP>Dc>\001\035\001\035\002\026c\012\023+Y-5\017gV&\015\004\026d\037k\010\011jKl0\006tW";
					packedLength = "\023g\015}+\005aR-Ly0\004v\014\023g\015y<\022eF8Dc>\014\023g\015i<\036tP>Dc>\001\035\001\035\002\026c\012\023+Y-5\017gV&\015\004\026d\037k\010\011jKl0\006tW".length();
					chunkLength = '\u000e';
					pos = -1;
					break;
				}
				key = 83;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				part = 0;
			}
		}
		texts = decoded;
	}
}
