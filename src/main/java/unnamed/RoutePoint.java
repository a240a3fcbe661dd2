package unnamed;

import org.jogamp.vecmath.Vector3d;

/**
 * A point of a route ({@link ProjectRoute}): its number in the route, where it lies, the angle turned
 * about its axle there, how long the stay at the point takes (ms) and a comment. As an entry of the
 * route it is named by its number.
 */
public class RoutePoint extends ShotEntry {

	private int index;

	/**
	 * Final, and getPosition hands out this vector itself, so changing the returned vector moves
	 * the point.
	 */
	private final Vector3d position;

	private float angle;

	private String axle;

	private long duration;

	private String comment;

	public RoutePoint(int index, ProjectRoute group, double x, double y, double z, float angle, String axle, long duration, String comment) {
		// Named by its number as text, so point 3 is named "3".
		super(group, String.valueOf(index));
		this.index = index;
		this.position = new Vector3d(x, y, z);
		this.angle = angle;
		this.axle = axle;
		this.duration = duration;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	/** Same as getIndex. */
	public int getId() {
		return getIndex();
	}

	/** Sets the number of the point in its route; the point is named by it. */
	public void setIndex(int index) {
		this.index = index;
		// Renaming keeps the name equal to the number.
		setName(String.valueOf(index));
	}

	public Vector3d getPosition() {
		return position;
	}

	/** The angle turned about the axle at the point (radians). */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/** Same as getAngle. */
	public float getDirection() {
		return getAngle();
	}

	/** The axle the angle turns about. */
	public String getAxle() {
		return axle;
	}

	public void setAxle(String axle) {
		this.axle = axle;
	}

	/** Same as getAxle. */
	public String getType() {
		return getAxle();
	}

	/** How long the stay at the point takes (ms). */
	public long getDuration() {
		return duration;
	}

	/** Same as getDuration. */
	public long getTime() {
		return getDuration();
	}

	/** Sets how long the stay at the point takes (ms). */
	public void updateDuration(long duration) {
		// Not checked, so any value is kept as given.
		this.duration = duration;
	}

	/** Same as getAxle: the kind of turn at the point. */
	public String getKind() {
		return getAxle();
	}

	/** Same as setAxle. */
	public void setMode(String axle) {
		setAxle(axle);
	}

	/** Same as getAngle: the heading at the point (radians). */
	public float getHeading() {
		// Heading and angle are one field; setting either changes both.
		return getAngle();
	}

	/** Same as setAngle. */
	public void setRotation(double angle) {
		// Narrowed to float, so precision beyond float is lost.
		setAngle((float) angle);
	}

	/** Same as getComment. */
	public String getNote() {
		return getComment();
	}

	/** Same as setComment. */
	public void setLabel(String comment) {
		// Writes the comment, so getNote, getComment and getDescription all return it.
		setComment(comment);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** Same as getComment. */
	public String getDescription() {
		return getComment();
	}
}
