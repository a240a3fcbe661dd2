package unnamed;

import org.jogamp.vecmath.Point3d;
import annotations.NotNull;

import java.util.Objects;

public final class ResourceKey {
	@NotNull
	private final Item source;
	private final Point3d data;
    private final ImageTileLayer target;
    private Double value;
    private final PovPanel context;

    public @NotNull Item getSource() {
		return source;
	}
	public Point3d getData() {
		return data;
	}
    public void setData(Point3d point) {
        data.set(point);
    }
    public ImageTileLayer getTarget() {
		return target;
	}
    public Double getValue() {
		return this.value;
    }

	public ResourceKey(PovPanel context, @NotNull Item source, Double value, final ImageTileLayer target) {
		this.source = Objects.requireNonNull(source, strings[2]);
		this.data = new Point3d();
		this.target = target;
        this.context = context;
        setValue(value);

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		Log.logger.debug( strings[4] + this + strings[0] + ste.getMethodName());
	}

    @Override
    public String toString() {
        return strings[1] + context.getTitle() + strings[3] + source.getName();
    }

    public String getLabel() {
		if (source != null) {
			return source.getName();
		}
		return null;
	}

	@Override
	public int hashCode() {
        return Objects.hashCode(source.getFile());
	}
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceKey)) {
			return false;
		}
		return equalsSource((ResourceKey) obj);
	}
	public boolean equalsSource(ResourceKey other) {
		if (other == null) {
			return false;
		}
		if (source == null) {
			if (other.source != null)
				return false;
		}
		else  return source.isSameAs(other.source);
        return true;
    }

    public void setValue(Double value) {
        this.value = value;
    }



    private static int mode;

    public static void setMode(int mode) {
        ResourceKey.mode = mode;
    }
    public static int getMode() {
        return ResourceKey.mode;
    }
    public static int modeOffset() {
        return getMode() == 0 ? 37 : 0;
    }

    private static final String[] strings;

    static {
        strings = new String[5];
        int stringsIndex = 0;
        String string = "Bdh\025\0274\0250gi\025\017f|\007\"q\037\0034p\004\"l\023\037c?\006\021mo\010\031q";
        int stringLength = "Bdh\025\0274\0250gi\025\017f|\007\"q\037\0034p\004\"l\023\037c?\006\021mo\010\031q".length();
        char c = '\u0006';
        setMode(0);
        int key = 63;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            final char[] charArray = string.substring(i, i + c).toCharArray();
            int n = 0;
            // each character is XOR-ed with the part's key and a mask depending on its position
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                charArray[n] = (char) (charArray[n] ^ (key ^ mask));
                ++n;
            } while (n < charArray.length);
            strings[stringsIndex++] = new String(charArray).intern();
            if ((i += c) < stringLength) {
                c = string.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second block with another key
            string = "\005i8ET2t\021g,&\021C:'F<#RT\u007f?L0q";
            stringLength = "\005i8ET2t\021g,&\021C:'F<#RT\u007f?L0q".length();
            c = '\u0007';
            i = -1;
            key = 116;
            secondPart = true;
        }
    }

}
