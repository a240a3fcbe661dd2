package unnamed;

import java.io.IOException;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.w3c.dom.Element;

/**
 * One scan (frame) of a scan file: a section of samples with the scan's name and tag, its pose
 * ({@code pose}: {@code rotation} as quaternion w, x, y, z and {@code translation} x, y, z) and the
 * extent of its grid ({@code indexBounds}: {@code rowMaximum}, {@code columnMaximum}).
 */
public class ScanFrame extends SectionInfo {

	final String xChannel = "cartesianX";
	final String yChannel = "cartesianY";
	final String zChannel = "cartesianZ";
	final String intensityChannel = "intensity";
	final String redChannel = "colorRed";
	final String greenChannel = "colorGreen";
	final String blueChannel = "colorBlue";
	final String rowChannel = "rowIndex";
	final String columnChannel = "columnIndex";

	/** the tag of the scan */
	final String tag;

	/** the path of the scan file the scan is in */
	final String source;

	/** position of the scanner */
	final Vector3d offset = new Vector3d();

	/** rotation of the scanner */
	Matrix3d transform = new Matrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1);

	/** the number of grid columns (one per column index): the width of the grid */
	private final int rows;

	/** the number of grid rows (one per row index): the height of the grid */
	private final int columns;

	/**
	 * The prototype child of points gives the section's variables; scan must have a file, since
	 * its path is read.
	 */
	ScanFrame(ScanLoader scan, Element points, Element frame, String name, String tag) throws IOException {
		super(scan, XmlUtils.getFirstChildElement(points, "prototype"));
		this.name = name;
		this.source = scan.getFile().getPath();
		this.tag = tag;
		Element pose = XmlUtils.getFirstChildElement(frame, "pose");
		if (pose != null) {
			Element rotation = XmlUtils.getFirstChildElement(pose, "rotation");
			if (rotation != null) {
				// A missing rotation keeps the identity matrix; missing quaternion parts default
				// to w 1, x 0, y 0, z 0.
				transform = ScanLoader.quaternionToMatrix((float) XmlUtils.getChildDouble(rotation, "w", 1),
						(float) XmlUtils.getChildDouble(rotation, "x", 0), (float) XmlUtils.getChildDouble(rotation, "y", 0),
						(float) XmlUtils.getChildDouble(rotation, "z", 0));
			}
			Element translation = XmlUtils.getFirstChildElement(pose, "translation");
			if (translation != null) {
				// A missing translation keeps the scanner at 0, 0, 0; missing parts read as 0.
				offset.set(XmlUtils.getChildDouble(translation, "x", 0), XmlUtils.getChildDouble(translation, "y", 0),
						XmlUtils.getChildDouble(translation, "z", 0));
			}
		}
		Element bounds = XmlUtils.getFirstChildElement(frame, "indexBounds");
		// A maximum is the last index, so the count is one more: columnMaximum 9 gives 10. No
		// bounds, or a missing child (-1 + 1), gives 0.
		rows = bounds == null ? 0 : (int) XmlUtils.getChildDouble(bounds, "columnMaximum", -1) + 1;
		columns = bounds == null ? 0 : (int) XmlUtils.getChildDouble(bounds, "rowMaximum", -1) + 1;
	}

	/** @return the width of the grid: the number of column indices (the first number of a PTX header) */
	/** The scan's name. */
	public String getName() {
		return name;
	}

	/** The path of the scan file the scan is in. */
	public String getPath() {
		return source;
	}

	public int getRows() {
		return rows;
	}

	/** @return the height of the grid: the number of row indices (the second number of a PTX header) */
	public int getColumns() {
		return columns;
	}

	/**
	 * A null tag never matches, not even a scan with a null tag.
	 */
	public boolean hasTag(String t) {
		return t != null && t.equals(tag);
	}

	/** @return whether the samples form a grid with coordinates and grid indices */
	public boolean isDefined() {
		// Both counts must be positive, and x, y, z and both grid index channels must be present.
		return rows > 0 && columns > 0 && variableNames.contains(xChannel) && variableNames.contains(yChannel)
				&& variableNames.contains(zChannel) && variableNames.contains(rowChannel) && variableNames.contains(columnChannel);
	}
}
