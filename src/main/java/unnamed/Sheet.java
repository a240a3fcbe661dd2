/*
 * Keeps a page image's metadata together with a two-point calibration frame that links positions
 * on a horizontal x/z plane to image pixel coordinates. Each frame pairs two 3D points with two
 * image points, and buildTransform turns them into a 3x3 similarity matrix whose inverse maps
 * pixels back onto the plane. readXml fills name, state, path, frame, range and scale from child
 * elements, and writeXml emits them. The state decides how resolvePath finds the image file
 * through a DataFile context. The public frame setters write into savedFrame, and only
 * restoreSaved moves those values into the working frame and rebuilds the matrices.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector2f;
import org.jogamp.vecmath.Vector4d;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Sheet {
public static final String 	opacity;
/**
<b>Флаг за валидност на страницата.</b>
*/
private boolean valid;

/**
Whether the frame coordinates are set (by default or read from XML).
*/
private boolean loaded;

/**
Име на листа.
*/
private String name;

private String description;

private String group;

/**
 * Image-from-plane matrix built by buildTransform from frame; rebuilt together with inverse in
 * updateTransform so the two always describe the same frame.
 */
@Nullable
private Matrix3d transform;

@Nullable
private Matrix3d inverse;

/**
Референция към файла.
 */
@Nullable
private Path path;
private static final String 	cache;

/**
Име на файла.
 */
@Nullable
private String fileName;
private static final String 	io;

/**
 * Only its sign-folded direction is read, by getRotationAngle; the constructor starts it at (1,
 * 0), giving angle 0.
 */
@Deprecated
@Nullable
private Vector2f rotation;

@Deprecated
private double angle;

/**
Размер на листа.
 */
@Deprecated
private Point2f pageSize;
/**
 * Pixel edge used when no image size can be read; applySize(512, 512) puts the far anchor at image
 * (511, 511) and plane (-51.2, scale, -51.2), since 512 / 10 = 51.2.
 */
public static final int		DEFAULT_SIZE	= 512;
public static final float DEFAULT_RATIO = 51.2f;


/**
 * Working frame: primaryU and secondaryU are image points, primaryX and secondaryX their 3D
 * counterparts; updateTransform reads it.
 */
@NotNull
private Snapshot frame; //assigned in constructor/deserializer

/**
 * Staging copy written by setFrameA..setFrameD; restoreSaved copies it into frame and then clears
 * it.
 */
@NotNull
private Snapshot savedFrame;

/**
 May be Double.NaN.
 */
private double scale;

/**
 * Lower and upper bounds of the constructor's default range; scale starts at the lower bound 0.0,
 * which becomes the y of both frame points in applySize.
 */
private static final double thickness = 0.0;

private static final double PartVisitor = 5.0;
/**
 * Replaced by readXml only when both bounds are finite, and hasRange records whether that
 * happened.
 */
private DoubleRange range;
private boolean hasRange;

/**
 Revision number read from XML.
 */
private int version;

/**
 * State of the sheet.
 */
@NotNull
private SheetState state;
/**
 * These constants are set at the end of the static block from fixed table indices, some shared
 * with XML tags: SLICE_BASE is the same entry as the tab-number tag (28), MIN_SLICES the
 * path/group element (34).
 */
private static final String 	layout;
private static final String 	SLICE_BASE;

public static final String 	MIN_SLICES;
private static final String 	INDEX_PATCH_DEPTH_Z;

private static final String 	TAU;
public static final String 	DISABLED_FLAG;
public static final String 	ENABLED_FLAG;
public static final String 	PluginInfo;

private static final String 	annotations;

private static final String 	shape;
private static final String 	INDEX_PATCH_COLOR_Z;
private static final String 	stateOrdinalMap;
private static final String 	texture;
private static final String	scaleTag;
private static final String	extra;
private static final String 	typeOrdinalMap;

public void setState(SheetState value) {
	this.state = value;
}

public SheetState getState() {
	return this.state;
}

public void setValid(boolean value) {
	this.valid = value;
}

public boolean isValid() {
	return this.valid;
}

public void setFileName(String fileName) {
	this.fileName = fileName;
}

public boolean isLoaded() {
	return this.loaded;
}

/**
 * True until readFrames has parsed all four frame points, or while the state is INCOMPLETE;
 * writeXml uses it to write the block even without a path.
 */
public boolean isIncomplete() {
	return !this.isLoaded() || this.getState() == SheetState.INCOMPLETE;
}

public boolean isRaw() {
	return this.getState() == SheetState.RAW;
}

public boolean isPublished() {
	return this.getState() == SheetState.PUBLISHED;
}


/**
 * Uniform scale factor of the current transform, taken from its first column; for the default 512
 * frame this is 511 / 51.2, about 9.98 pixels per plane unit.
 */
public double getScale() {
	return computeScale(transform);
}

public double getDefaultWidth() {
	return DEFAULT_SIZE / 10.0f;
}

public double getDefaultHeight() {
	return DEFAULT_SIZE / 10.0f;
}

public Point3f getFrameA() {
	return frame.primaryX;
}

public Point2f getFrameB() {
	return frame.primaryU;
}

public Point3f getFrameC() {
	return frame.secondaryX;
}

public Point2f getFrameD() {
	return frame.secondaryU;
}

public Point3f getSavedFrameA() {
	return this.savedFrame.primaryX;
}

public Point3f getSavedFrameC() {
	return this.savedFrame.secondaryX;
}

public Point2f getSavedFrameB() {
	return this.savedFrame.primaryU;
}

public Point2f getSavedFrameD() {
	return this.savedFrame.secondaryU;
}
/**
 * Writes to savedFrame, not to frame, so the transform changes only after restoreSaved.
 */
public void setFrameA(Point3f a) {
	savedFrame.setPrimaryX(a);
}

public void setFrameC(Point3f c) {
	savedFrame.setSecondaryX(c);
}

public void setFrameB(Point2f b) {
	savedFrame.setPrimaryU(b);
}

public void setFrameD(Point2f d) {
	savedFrame.setSecondaryU(d);
}

public boolean hasPath() {	return this.path != null; 	}
public String getName() {
	return this.name;
}

public String getDescription() {
	return this.description;
}

public String getFileNameValue() {
	return this.fileName;
}

/**
 * With a null context loadSize returns false at once, so this only stores the path and leaves the
 * frame untouched.
 */
public void setPath(Path value) {
	setPathResolved(value, null);
}

/**
 * Storing the path and then calling loadSize lets a usable context resize the frame to the image's
 * real pixel size.
 */
public void setPathResolved(Path value, DataFile context) {
	this.path = value;
	this.loadSize(context);
}

public Path getPath() {
	return this.path;
}

/**
 * resolves filesystem path depending on state
 */
@Nullable
public Path resolvePath(@Nullable DataFile context)
{
	// INCOMPLETE sheets use the stored path as is; RAW and PUBLISHED ones need a context, which
	// resolves the path for that state, and give null without one.
	final Path p;
	switch(getState()) {
		case INCOMPLETE:
			p = getPath();
			break;
		case RAW:
		case PUBLISHED:
			p = context == null? null : context.resolve(getPath(), state);
			break;
		default:
			p = null;
	}
	return p;
}

@Nullable
public String getFileNameOnly() {
	return this.hasPath()?	this.path.getFileName().toString()	: null;
}

@Nullable
public String getEncodedFileName() {
	return this.hasPath()?
			FileChecker.encode(this.path.getFileName().toString(), strings[8])
			: null;
}

/**
 * Fields are reset first and several are then set again. scale must be set from the range before
 * useDefaultSize, because applySize writes scale into both 3D frame points.
 */
public Sheet() {
	valid = true;
	loaded = true;
	name = null;
	description = null;
	group = "";
	transform = null;
	inverse = null;
	path = null;
	fileName = null;
	rotation = null;
	angle = 1.0F;
	pageSize = new Point2f(0.0F, 0.0F);
	frame = new Snapshot();
	savedFrame = new Snapshot();
	hasRange = false;
	version = 0;
	state = SheetState.INCOMPLETE;
	name = "";
	description = strings[1];
	rotation = new Vector2f(1.0F, 0.0F);
	version = 0;
	hasRange = false;
	range = new DoubleRange(thickness, PartVisitor);
	scale = range.getMin();
	useDefaultSize();
	// A non-zero Counter replaces the shared defaults with a fresh non-null array; buildTransform
	// increments Counter only while getDefaults() is null.
	if (Counter.getCount() != 0) {
		setDefaults(new String[2]);
	}

}

private boolean useDefaultSize() {
	return this.applySize(DEFAULT_SIZE, DEFAULT_SIZE);
}
/**
 * Returns false without changing anything when there is no context or the resolved path is
 * missing; an unreadable image falls back to the 512 default frame.
 */
public boolean loadSize(@Nullable DataFile context) {
	if (context == null) return false;
	Path path = resolvePath(context);
	if (CollectionUtil.isMissing(path)) return false;
	Dimension size = ImageWriter.readSize(path.toFile());

	if (size == null) {
		return useDefaultSize();
	}

	return applySize(size.width, size.height);
}
/**
 * Uses 10 pixels per plane unit and maps the image origin to the plane origin and the last pixel
 * to the negative corner. For 1024x768, secondaryU becomes (1023, 767) and secondaryX (-102.4,
 * scale, -76.8). A non-positive size is logged and leaves the frame as it was.
 */
private boolean applySize(int sx, int sy) {
	if (sx > 0 && sy > 0) {
		float dpi = 10.0f;
		float sux = sx / dpi;
		float suy = sy / dpi;
		frame.primaryU = new Point2f(0.0F, 0.0F);
		frame.primaryX = new Point3f(0.0F, (float) scale, 0.0F);
		frame.secondaryU = new Point2f(sx - 1.0F, sy - 1.0F);
		frame.secondaryX = new Point3f(-sux, (float) scale, -suy);
		updateTransform(true);
		return true;
	} else {
		Log.LOGGER.error(String.format(strings[9], sx, sy));
		return false;
	}
}

/**
 * Starts from plain field values instead of the default constructor, so no default frame or
 * Counter check runs before copyFrom overwrites them.
 */
public Sheet(Sheet clone) {
	this.valid = true;
	this.loaded = true;
	this.name = null;
	this.description = null;
	this.group = "";
	this.transform = null;
	this.inverse = null;
	this.path = null;
	this.fileName = null;
	this.rotation = null;
	this.angle = 1.0F;
	this.pageSize = new Point2f(0.0F, 0.0F);
	this.frame = new Snapshot();
	this.savedFrame = new Snapshot();
	this.hasRange = false;
	this.version = 0;
	this.copyFrom(clone);

}

/**
 * Unlike the copy constructor, this runs the full default constructor, including the default-size
 * frame, before copying.
 */
public static Sheet copyOf(Sheet source) {
	Sheet s = new Sheet();
	s.copyFrom(source);
	return s;
}

/**
 * Vectors, snapshots and the range are copied into new objects so later edits don't reach the
 * source; clone.rotation must be non-null. group is not among the copied fields, so the target
 * keeps its own. The final rebuild makes transform and inverse match the copied frame.
 */
public void copyFrom(Sheet clone) {
	this.name = clone.name;
	this.description = clone.description;
	this.path = clone.path;
	this.fileName = clone.fileName;
	this.rotation = new Vector2f(clone.rotation);
	this.pageSize = new Point2f(clone.pageSize);
	this.frame = new Snapshot(clone.frame);
	this.savedFrame = new Snapshot(clone.savedFrame);
	this.range = new DoubleRange(clone.range);
	this.valid = clone.valid;
	this.loaded = clone.loaded;
	this.angle = clone.angle;
	this.scale = clone.scale;
	this.version = clone.version;
	this.hasRange = clone.hasRange;
	this.state = clone.state;
	this.updateTransform(true);
}

public boolean isRangeSet() {
	return this.hasRange;
}

public DoubleRange getRange() {
	return this.range;
}

public int getVersion() {
	return this.version;
}

/**
 * read values, delimited with a single space or tab
 * @param input string to parse
 * @return values
 */
private String[] splitValues(String input)
{
	// Splits on tabs only when the text contains one and shared defaults exist; otherwise it
	// splits on single spaces, e.g. "1.5 2 3" gives three tokens.
	String[] defs = getDefaults();
	String[] tokens;
	String str = input.trim()
			.replaceAll("", "");
	if (defs == null) {
		str = str.replaceAll(strings[27], " ");
	}
	while (str.contains(strings[48])) {
		str = str.replaceAll(strings[27], " ");
	}
	if (str.contains("\t")) {
		tokens = str.split("\t");
		if (defs != null) {
			return tokens;
		}
	}
	tokens = str.split(" ");
	return tokens;

}

/**
 * A filename goes through setPath, which does not resize the frame here because it passes no
 * context. An unknown or missing state becomes PUBLISHED, the value writeXml leaves out.
 */
public void readXml(Element node) {

	this.name = XmlUtils.getChildText(node, strings[25]);
	this.description = XmlUtils.getChildText(node, strings[47]);
	this.version = XmlUtils.getChildInt(node, strings[49]);
	final String filename = XmlUtils.getChildText(node, strings[41]);
	final String state = XmlUtils.getChildText(node, strings[6]);
	this.state = CollectionUtil.parseEnum(SheetState.class, state, SheetState.PUBLISHED);

	if (!CollectionUtil.isEmpty(filename)) {
		this.setPath(Paths.get(filename));
	}

	// The group is read only from the first matching element, and only when the attributes checked
	// below are present and match.
	Element child = (Element) node.getElementsByTagName(strings[34]).item(0);
	if (child != null && child.hasAttribute(strings[5]) &&
			child.getAttribute(strings[15]).equals(strings[20])) {
		if (child.hasAttribute(strings[7])) {
			this.setGroup(child.getAttribute(strings[13]));
		}
	}
	// loaded stays false unless all four frame points parse; only then is the transform rebuilt
	// from the new frame.
	this.loaded = false;

	boolean hasFrame = readFrames(node);
	this.loaded = hasFrame;
	if (hasFrame) this.markDirty();

	// Each bound tries a primary tag and then a fallback tag; if either bound stays NaN or
	// infinite, the earlier range is kept and hasRange is false.
	double eleIntensityMin = XmlUtils.getChildDouble(node, strings[38], Double.NaN);
	if (Double.isNaN(eleIntensityMin))
		eleIntensityMin = XmlUtils.getChildDouble(node, strings[2], Double.NaN);
	double eleIntensityMax = XmlUtils.getChildDouble(node, strings[50], Double.NaN);
	if (Double.isNaN(eleIntensityMax))
		eleIntensityMax = XmlUtils.getChildDouble(node, strings[36], Double.NaN);
	this.hasRange = false;
	if (Double.isFinite(eleIntensityMin) && Double.isFinite(eleIntensityMax)) {
		this.range = new DoubleRange(eleIntensityMin, eleIntensityMax);
		this.hasRange = true;
	}

	// A missing scale falls back to the range minimum, e.g. no scale tag and a range of 2..8 gives
	// scale 2.0.
	this.scale = XmlUtils.getChildDouble(node, strings[21], Double.NaN);
	if (Double.isNaN(this.scale) && this.range != null) {
		scale = range.getMin();
	}

	String nodeFilename = XmlUtils.getChildText(node, strings[24]);
	if (nodeFilename != null) this.setFileName(nodeFilename);

}
public double getScaleValue() {
	return this.scale;
}

public void markDirty() {
	this.updateTransform(true);
}

/**
 * Reads anchors in the order A, B, C, D and stops at the first one missing, logging which one;
 * points read before that stay in frame. It also returns false when getDefaults() is null.
 */
private boolean readFrames(Element node) {
	String[] defs = getDefaults();
	Point3f frameA = parsePoint3(XmlUtils.getChildText(node, strings[39]));
	String[] variables = defs;
	if (frameA != null) {
		this.frame.primaryX = frameA;
		if (variables != null) {
			Point2f frameB = parsePoint2(XmlUtils.getChildText(node, strings[31]));
			if (frameB != null) {
				this.frame.primaryU = frameB;
				if (variables != null) {
					Point3f frameC = parsePoint3(XmlUtils.getChildText(node, strings[44]));
					if (frameC != null) {
						this.frame.secondaryX = frameC;
						if (variables != null) {
							Point2f frameD = parsePoint2(XmlUtils.getChildText(node, strings[3]));
							if (frameD != null) {
								this.frame.secondaryU = frameD;
								if (variables != null) return true;
							}
							Log.LOGGER.error(new StringBuilder(strings[45]).append(this.name).append(strings[35]).toString());
							return false;
						}
					}
					Log.LOGGER.error(new StringBuilder(strings[45]).append(this.name).append(strings[26]).toString());
					return false;
				}
			}
			Log.LOGGER.error(new StringBuilder(strings[45]).append(this.name).append(strings[33]).toString());
			return false;
		}
	}
	Log.LOGGER.error(new StringBuilder(strings[30]).append(this.name).append(strings[23]).toString());
	return false;
}

/**
 * Expects at least two tokens; z is optional and stays 0, and the point is passed through
 * CoordinateConverter.normalize before it is returned.
 */
private Point3f parsePoint3(String xText) {
	String[] parts = xText != null? splitValues(xText): null;
	if (!CollectionUtil.isEmpty(parts)) {
		Point3f point = new Point3f();
		point.x = Float.parseFloat(parts[0].trim());
		point.y = Float.parseFloat(parts[1].trim());
		if (parts.length > 2 ) point.z = Float.parseFloat(parts[2].trim()); // NOSONAR
		return CoordinateConverter.normalize(point);
	}
	return null;
}

/**
 * Gives null unless there are at least two tokens; tokens after the second are ignored.
 */
private Point2f parsePoint2(String uText) {
	String[] parts = uText != null? splitValues(uText):null;
	if (parts != null && parts.length > 1) {
		Point2f point = new Point2f();
		point.x = Float.parseFloat(parts[0].trim());
		point.y = Float.parseFloat(parts[1].trim());
		return point;
	}
	return null;
}

/**
 * The main block is written only for sheets with a path or an incomplete frame. The state is
 * written only when it isn't PUBLISHED, which readXml assumes when it is absent.
 */
public void writeXml(Document doc, Element xTab, int tabNumb) {
	if (this.path != null || this.isIncomplete()) {
		SettingValueParser.addChild(doc, xTab, strings[28], String.valueOf(tabNumb));
		if (!CollectionUtil.isEmpty(name)) SettingValueParser.addChild(doc, xTab, strings[43], name);

		SettingValueParser.addChild(doc, xTab, strings[29], strings[46]);
		SettingValueParser.addChild(doc, xTab, strings[34], this.getPath());
		if (this.state != SheetState.PUBLISHED) SettingValueParser.addChild(doc, xTab, strings[37], this.state.name());
		if (Double.isFinite(scale)) SettingValueParser.addChild(doc, xTab, strings[12], String.valueOf(scale));
		if (range != null && Double.isFinite(getRange().getMin()))
			SettingValueParser.addChild(doc, xTab, strings[16], String.valueOf(getRange().getMin()));
		if (range !=null && (Double.isFinite(getRange().getMax())))
			SettingValueParser.addChild(doc, xTab, strings[4], String.valueOf(getRange().getMax()));

		// The frame is written only when no file name is set, and image points are written as
		// integers.
		if (this.fileName == null) {
			int gDigitSequence = 3;
			String point3 = Formats.format(this.getFrameA());
			SettingValueParser.addChild(doc, xTab, strings[22], point3);

			// Rounds to three decimals and then truncates to an int: 510.9996 becomes 511000 /
			// 1000 = 511, while 10.7 becomes 10.
			float ux = (float) (Math.round(this.getFrameB().x * Math.pow(10.0, gDigitSequence)) / Math.pow(10.0, gDigitSequence));
			float uy = (float) (Math.round(this.getFrameB().y * Math.pow(10.0, gDigitSequence)) / Math.pow(10.0, gDigitSequence));
			String point2x = new StringBuilder(String.valueOf((int) ux)).append(" ").append((int) uy).toString();
			SettingValueParser.addChild(doc, xTab, strings[18], point2x);

			String point3y = Formats.format(this.getFrameC());
			SettingValueParser.addChild(doc, xTab, strings[40], point3y);

			float ux2 = (float) (Math.round(this.getFrameD().x * Math.pow(10.0, gDigitSequence)) / Math.pow(10.0, gDigitSequence));
			float uy2 = (float) (Math.round(this.getFrameD().y * Math.pow(10.0, gDigitSequence)) / Math.pow(10.0, gDigitSequence));
			String point2y = new StringBuilder(String.valueOf((int) ux2)).append(" ").append((int) uy2).toString();
			SettingValueParser.addChild(doc, xTab, strings[17], point2y);
			Element xPageSize = doc.createElement(strings[42]);
			String pageSize = new StringBuilder(String.valueOf((int) this.pageSize.x)).append(" ").append((int) this.pageSize.y).toString();

			SettingValueParser.addChild(doc, xTab, strings[11], pageSize);
		}

	}
	if (fileName != null) SettingValueParser.addChild(doc, xTab, strings[0], fileName);


}

public void setGroup(String groupName) {
	this.group = groupName;
}

public String getGroup() {
	return this.group;
}

/**
 * Folding y to its absolute value keeps the result in [0, π]: (1, 0) gives 0 and (0, -1) gives
 * π/2.
 */
public double getRotationAngle() {
	if (this.rotation.y > 0) {
		return Math.atan2((double) this.rotation.y, (double) this.rotation.x);
	} else {
		return Math.atan2((double) (-this.rotation.y), (double) this.rotation.x);
	}
}

public void clearSaved() {
	this.savedFrame.clear();
}

/**
 * Copies the saved frame into the working one, clears the saved copy and forces a rebuild, so
 * setFrameA..D take effect only here.
 */
public void restoreSaved() {
	this.frame.copyFrom(this.savedFrame);
	this.clearSaved();
	this.updateTransform(true);
}
@Override
public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	} else if (obj != null && this.getClass() == obj.getClass()) {
		Sheet other = (Sheet) obj;
		return this.sameAs(other);
	} else {
		return false;
	}
}

/**
 * Compares the same field set that hashCode hashes; group and state are not part of it.
 */
public boolean sameAs(Sheet other) {
	if (other == null) {
		return false;
	} else if (CollectionUtil.areEqual(this.valid, other.valid) && CollectionUtil.areEqual(this.loaded, other.loaded) && CollectionUtil.areEqual(this.pageSize, other.pageSize) && CollectionUtil.areEqual((Object) this.name, (Object) other.name) && CollectionUtil.areEqual((Object) this.description, (Object) other.description) && CollectionUtil.areEqual(this.path, other.path) && CollectionUtil.areEqual((Object) this.fileName, (Object) other.fileName) && CollectionUtil.areEqual(this.rotation, other.rotation) && CollectionUtil.areEqual(this.angle, other.angle) && CollectionUtil.areEqual(this.frame, other.frame) && CollectionUtil.areEqual(this.savedFrame, other.savedFrame) && CollectionUtil.areEqual(this.scale, other.scale) && CollectionUtil.areEqual(this.range, other.range) && CollectionUtil.areEqual(this.version, other.version)) {
		return true;
	} else {
		return false;
	}
}

@Override
public int hashCode() {
	return Objects.hash(new Object[]{this.valid, this.loaded, this.pageSize, this.name, this.description, this.path, this.fileName, this.rotation, this.angle, this.frame, this.savedFrame, this.scale, this.range, this.version});
}

/**
 * A relative path is resolved against the context's directory; a missing path gives null.
 */
public Path resolveAbsolutePath(DataFile context) {
	Path path = resolvePath(context);
	if (CollectionUtil.isMissing(path)) {
		return null;
	}
	if (path.isAbsolute()) {
		return path;
	}
	return context.getDirectory().resolve(path);
}

/**
 * INCOMPLETE sheets count as deleted without touching disk; a failed delete is logged and gives
 * false.
 */
public boolean deleteFile(DataFile baseDir) {
	if (this.getState() == SheetState.INCOMPLETE) return true;
	Path path = resolvePath(baseDir);
	if (CollectionUtil.isMissing(path)) return false;
	try {
		Files.delete(path);
	} catch (IOException e) {
		Log.LOGGER.error(Log.describe(e));
		return false;
	}
	return true;
}

@NotNull
public void updateTransform(boolean force) {
	if (force || this.transform == null) {
		transform = buildTransform(this.getFrameB(), this.getFrameD(), this.getFrameA(), this.getFrameC());
		inverse = Coordinates.invert(this.transform);
	}
}


@NotNull
protected static Matrix3d buildTransform(Point2f u1, Point2f u2, Point3f x1, Point3f x2) {
	// solve for the similarity transform that maps both anchor points onto their image coordinates
	Matrix4d i2 = new Matrix4d();
	i2.m00 = x1.getX();
	i2.m01 = -x1.getZ();
	String[] defs = getDefaults();
	i2.m02 = 1.0D;
	i2.m10 = x1.getZ();
	i2.m11 = x1.getX();
	i2.m13 = 1.0D;
	i2.m20 = x2.getX();
	i2.m21 = -x2.getZ();
	i2.m22 = 1.0D;
	i2.m30 = x2.getZ();
	i2.m31 = x2.getX();
	i2.m33 = 1.0D;
	i2 = Coordinates.invert(i2);

	Vector4d r = new Vector4d(u1.getX(), u1.getY(), u2.getX(), u2.getY());

	Vector4d xMap = new Vector4d(r);
	i2.transform(xMap);

	// Places the solution as a rotation-and-scale block with translation in the third column, so
	// homogeneous (X, Z, 1) maps to (u, v, 1).
	Matrix3d cm2 = new Matrix3d();
	cm2.m00 = xMap.x;
	cm2.m01 = -xMap.y;
	cm2.m02 = xMap.z;
	cm2.m10 = xMap.y;
	cm2.m11 = xMap.x;
	cm2.m12 = xMap.w;
	cm2.m22 = 1;
	if (defs == null) {
		int cLength       = Counter.getCount();

		Counter.setCount(++cLength);
	}

	return cm2;

}

/**
 * Also reads transform, so it returns the same value as getScale.
 */
public double getScaleOfInverse() {
	return computeScale(transform);
}

/**
 * For a similarity matrix [a −b; b a], sqrt(a² + b²) is its uniform scale.
 */
private static double computeScale(Matrix3d ctm) {
	double m00 = ctm.m00;
	double m10 = ctm.m10;
	return Math.sqrt((m00 * m00 + m10 * m10));
}

/**
 * Maps an image point onto the page plane (y = 0) using the inverse transform.
 */

@NotNull
public Point3d toPageSpace(double x, double y) {
	// Returns the origin when no inverse exists yet. Otherwise pixel (x, y) is treated as
	// homogeneous (x, y, 1), and the result lands on x and z with y fixed at 0. In the default
	// frame, (511, 511) becomes (-51.2, 0, -51.2).
	if (this.inverse == null) {
		return new Point3d();
	}
	Point3d real = new Point3d(x, y, 1.0D);
	this.updateTransform(false);
	this.inverse.transform(real);
	return new Point3d(real.x, 0.0D, real.y);
}

/**
 * When no transform exists, the planar coordinates come back unchanged.
 */
public Point2d toImagePoint(Point3d p) {
	Point3d real = CoordinateConverter.toPlanar(p);
	if (this.transform != null) {
		this.transform.transform(real);
	}

	return new Point2d(real.x, real.y);
}

/**
 * Uses the inverse when present, otherwise passes the pixel coordinates straight to
 * CoordinateConverter.fromPlanar.
 */
public Point3d toPageVector(Point2d p) {
	Point3d real = new Point3d(p.x, p.y, 1.0D);
	if (this.inverse != null) {
		this.inverse.transform(real);
	}

	return CoordinateConverter.fromPlanar(real);
}

/**
 *
 * @return defaults
 */
public static String[] getDefaults() {
	// Shared by all sheets; splitValues, readFrames and buildTransform branch on whether it is
	// null.
	return Sheet.defaults;
}

public static void setDefaults(String[] map) {
	defaults = map;
}

private static String[] defaults;
private static final String[] 	strings;
static
{
	// Builds the 51-entry string table used for XML tags and log messages from two literals;
	// setDefaults runs first so getDefaults() is non-null once the class has initialized.
	String[] array = new String[51];
	int	i	= 0;
	setDefaults(new String[1]);
	String	alf	= "MZn(\0303'N\012{_c#v!\"NVv\014N_g;7&#D]O$8\006MAc 3\026\003FRz\004@Zl)\005XGc93\005LAm8&\005~gD`n\027iRfm%:/NG\">?(/\021\023')v*j\016W\007_Vz9# /\010[Re(\005;0N\005XPc!3\005LAm8&\011^]k9\0051+GV\004@Zl)\003FZl\006MAc 3\026\006MAc 3\020\007DCc.?&3\006X[c?36\005XPc!3\006MAc 3\023\025\013[c>v<%\013Up,;7j[\\k#\"r\013\010MZn(\0303'N\004ERo(";
	int j = alf.length();
	char c = 8;
	int m = 32;
	boolean second = false;
	int k = -1;
	while (true) {
		k++;
		// Each pass turns one segment into an interned table entry; the first segment length is c,
		// and later lengths come from the character after each segment.
		char[] chary = alf.substring(k, k + c).toCharArray();
		// each segment is decoded with a rolling XOR key
		int bt = 0;
		do {
			int mask;
			switch (bt % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 106;
					break;
			}
			chary[bt] = (char) (chary[bt] ^ (m ^ mask));
			bt++;
		} while (bt < chary.length);
		array[i++] = new String(chary).intern();
		k += c;
		if (k < j) {
			c = alf.charAt(k);
			continue;
		}
		// The loop ends after the second literal is used up; i has then filled the whole table in
		// order.
		if (second) {
			break;
		}
		// the second block is decoded with another key
		alf = "U\005=`(b{U\013.rei4\005\0025}|,W\002UM\006\033\0301qm~\004\001\024,v\006&\0059v|,\006\023\037=~mN\010\021\004/rj`q\021\025U\005=`(b{U\013.rei4\005\0025}|,V\004\005\014({\025U\005=`(b{U\013.rei4\005\0025}|,P\014\020\0019eix}\032\003\021rp\005\006\031=gm\003\030\0042\006\023\037=~mM\006\023\037=~mO\004\005\014({\010\005\014;v[en\020\004\033\0141v\006\023\037=~mO\006&\0059v|,\005\006\0059v|\013\021\010/pzed\001\0043}\002UM\007\003\010.`acz\003\030\014$";
		j = alf.length();
		c = 21;
		k = -1;
		m = 126;
		second = true;
	}
	// The table is published before the named constants, which all take fixed indices from it.
	strings = array;
	opacity = strings[19];
	texture = strings[10];
	SLICE_BASE = strings[28];
	INDEX_PATCH_DEPTH_Z = strings[17];
	typeOrdinalMap = strings[29];
	io = strings[22];
	layout = strings[16];
	ENABLED_FLAG = strings[37];
	scaleTag = strings[14];
	extra = strings[18];
	stateOrdinalMap = strings[12];
	INDEX_PATCH_COLOR_Z = strings[11];
	shape = strings[4];
	annotations = strings[40];
	TAU = strings[43];
	DISABLED_FLAG = strings[32];
	PluginInfo = strings[46];
	cache = strings[0];
	MIN_SLICES = strings[34];
}
}
