package unnamed;

/**
 * A point found on a surface (the hit of a ray, a point of a contour): its position, colour, weight,
 * index, mode and its packed surface normal (see Directions).
 */
public class ContourAdapter extends Point3Meta implements MutableCandidate {

	private int argb;
	private float weight;
	private int index;
	private long[] ids = DEFAULT_IDS;
	private int normal;

	public ContourAdapter() {
		super();
	}

	/** A point at the candidate's position, with its colour and index. */
	public ContourAdapter(Candidate candidate) {
		// Weight, normal and ids are not taken from the candidate; they start at 0 and
		// DEFAULT_IDS.
		super(candidate);
		this.argb = candidate.getRgb();
		this.index = candidate.getIndex();
	}

	@Override
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The position and the index of the point. */
	public void setPosition(float x, float y, float z, int index) {
		setPosition(x, y, z);
		setIndex(index);
	}

	/** The surface normal, packed (see Directions.fromVector). */
	public void setNormal(int packed) {
		this.normal = packed;
	}

	public int getNormal() {
		return normal;
	}

	@Override
	public void setArgb(int argb) {
		this.argb = argb;
	}

	@Override
	public int getRgb() {
		return argb;
	}

	@Override
	public void setRgba(int red, int green, int blue, int alpha) {
		// Packed as ARGB, e.g. red 255, green 0, blue 0, alpha 128 gives 0x80FF0000.
		setArgb(((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff));
	}

	@Override
	public void setAlpha(float alpha) {
		// Clamped to 0..1 and scaled; 0.5 gives 128 (127.5 rounded up). The RGB bits are kept.
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
		setArgb((a << 24) | (argb & 0xffffff));
	}

	@Override
	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public float getScale() {
		return weight;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void setIds(long[] ids) {
		// Null resets to DEFAULT_IDS, so getIds never returns null.
		this.ids = ids == null ? DEFAULT_IDS : ids;
	}

	@Override
	public long[] getIds() {
		return ids;
	}

	@Override
	public void setId(long id, int pos) {
		// Past the end, the array grows to pos + 1, and the slots between are 0.
		if (pos >= ids.length) {
			long[] grown = new long[pos + 1];
			System.arraycopy(ids, 0, grown, 0, ids.length);
			ids = grown;
		}
		ids[pos] = id;
	}

	@Override
	public long getId(int pos) {
		// Positions never set read as 0.
		return pos < ids.length ? ids[pos] : 0L;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setMode(FilterConstants mode) {
		this.mode = mode;
	}
}
