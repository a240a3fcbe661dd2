package unnamed;

public class DetectReport extends RunProgressReport {
	private double value = 0;
	private static final String[] texts;

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String describe() {
		String[] baseStrings = ConfigSection.getKeys();
		String msg = new Messages(texts[6]).toString() + "";
		switch (stage) {
		case DETECT:
			msg += new Messages(texts[9]).toString();
			if (baseStrings != null) {
				break;
			}
		case TEXTURING:
			msg += new Messages(texts[12]).toString();
			break;
		default:
		}
		switch (state) {
		case ONGOING:
			msg += new Messages(texts[13]).toString();
			if (value != 0) {
				msg += texts[11];
				msg += texts[5] + String.format(texts[14], value) + texts[4];
			}
			if (percent > 0) {
				msg += texts[8] + (int) percent + texts[10];
			}
			break;
		case DONE_SUCCESS:
			msg += new Messages(texts[7]).toString() + texts[0];
			msg += texts[3] + String.format(texts[15], value) + texts[1];
			break;
		case DONE_FAIL:
			msg += new Messages(texts[2]).toString() + "";
			break;
		default:
			return null;
		}
		return msg;
	}

	public static void reportFailure() {
		DetectReport report = new DetectReport();
		report.setPhase(Phase.DETECT);
		report.setStatus(Status.DONE_FAIL);
		ReportDispatcher.dispatch(new TargetRef(report));
	}

	public static void reportSuccess(double value) {
		DetectReport report = new DetectReport();
		report.setPhase(Phase.DETECT);
		report.setStatus(Status.DONE_SUCCESS);
		report.setValue(value);
		ReportDispatcher.dispatch(new TargetRef(report));
	}

	@Override
	public int getKind() {
		return 3;
	}

	// Unpacks the XOR-encoded string table: each chunk is prefixed by its length.
	static {
		String[] decoded = new String[16];
		int count = 0;
		String packed = "\014\001\014\010\030 [m\032NSF\007\002STv\026\030\026\001\014\007\002sTv\026\030\026\011feIi\020V_Mn\006\030 Yc\035G";
		int packedLength = "\014\001\014\010\030 [m\032NSF\007\002STv\026\030\026\001\014\007\002sTv\026\030\026\011feIi\020V_Mn\006\030 Yc\035G".length();
		char chunkLength = '\u0001';
		int pos = -1;
		outer: while (true) {
			int key = 101;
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
						mask = 71;
						break;
					case 1:
						mask = 101;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 83;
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
					packed = "~T\014~Qa\024j*/=\010(\036h\002{U\001r\014~Qa\004j&>+\016(\036h\015d\\(\036/.81\0333\025|-\004{Rr\026\004{Rr\026";
					packedLength = "~T\014~Qa\024j*/=\010(\036h\002{U\001r\014~Qa\004j&>+\016(\036h\015d\\(\036/.81\0333\025|-\004{Rr\026\004{Rr\026".length();
					chunkLength = '\u0002';
					pos = -1;
					break;
				}
				key = 25;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				part = 0;
			}
		}
		texts = decoded;
	}
}
