package unnamed;

import java.nio.ByteBuffer;

/**
 * A region of a plane described by its outline sampled around its centre: sample i lies at the
 * distance getAmplitude(i) from the centre in the direction getPhase(i) (radians from the plane's
 * x axis), the outline's radius changes there by getSlope(i) a radian, lies getOffset(i) above the
 * plane and runs getWidth(i) to the next sample. The camera looks at the plane; the geometry is the box
 * of the outline in the plane's coordinates (x, y; z the height).
 */
public interface DataRegion {

	Camera getMetadata();

	BoundingBox getGeometry();

	boolean isValid();

	/** Whether the point (x, y) of the plane lies in the region. */
	boolean containsPoint(double x, double y);

	/** The height of the region at the point (x, y) of the plane. */
	double valueAt(double x, double y);

	/** Whether the region holds its samples. */
	boolean isComplete();

	int getCount();

	float getAmplitude(int i);

	float getPhase(int i);

	float getSlope(int i);

	float getOffset(int i);

	float getWidth(int i);

	float getMinimum();

	float getMaximum();

	float getMean();

	float getDeviation();

	/** Whether the point (x, y) lies in the box of the region. */
	default boolean isInside(double x, double y) {
		BoundingBox box = getGeometry();
		return BoundingBox.isValid(box) && x >= box.getMin().x && x <= box.getMax().x && y >= box.getMin().y && y <= box.getMax().y;
	}

	/** The height of the sample nearest to the point (x, y); 0 without samples. */
	default double sampleValue(double x, double y) {
		int best = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getCount(); i++) {
			double sx = getAmplitude(i) * Math.cos(getPhase(i));
			double sy = getAmplitude(i) * Math.sin(getPhase(i));
			double d = (sx - x) * (sx - x) + (sy - y) * (sy - y);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best < 0 ? 0.0 : getOffset(best);
	}

	/** Whether the region is valid and holds samples. */
	default boolean isFinished() {
		return isValid() && getCount() > 0;
	}

	/**
	 * Writes the number of samples (int) and for each its amplitude, phase, slope, offset and width
	 * (floats) into the buffer.
	 *
	 * @return false when the buffer has no room for them
	 */
	default boolean writeTo(ByteBuffer buffer) {
		int count = getCount();
		if (buffer == null || buffer.remaining() < 4 + 20 * count) {
			return false;
		}
		buffer.putInt(count);
		for (int i = 0; i < count; i++) {
			buffer.putFloat(getAmplitude(i));
			buffer.putFloat(getPhase(i));
			buffer.putFloat(getSlope(i));
			buffer.putFloat(getOffset(i));
			buffer.putFloat(getWidth(i));
		}
		return true;
	}
}
