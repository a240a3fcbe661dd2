package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * What a surface detection starts from and how it runs: the seed point and the direction of the
 * surface there (in the coordinates of the folder), the indexes to read, the name and panel of the
 * run and its options.
 */
public class DetectionInput {

	public Point3d origin;

	public Vector3d direction;

	public BaseFolder folder;

	/** The run's name: the folder its files are written to (null: none written). */
	public String name;

	public TaskProgressPanel panel;

	/** The progress the run reaches when done. */
	public float progress;

	/** Whether the outline's ends are made to meet (its chains simplified). */
	public boolean conformToEndPoint;

	/** Whether islands and holes of a single cell are left out of the outline. */
	public boolean purgeCoastline;

	/** Whether the outline's chains are ordered by length. */
	public boolean sortChains;

	/** Whether a fit is accepted by its distance alone. */
	public boolean acceptFitDist;

	/** Whether the surface is draped with the folder's images. */
	public boolean textured;

	/** Whether the surface is the ground (the lowest one). */
	public boolean grounded;

	/**
	 * Never null: setElements turns null into an empty list.
	 */
	private List<IndexBase> elements = new ArrayList<IndexBase>();

	public DetectionInput(boolean conformToEndPoint, boolean purgeCoastline, boolean sortChains, boolean acceptFitDist) {
		this.conformToEndPoint = conformToEndPoint;
		this.purgeCoastline = purgeCoastline;
		this.sortChains = sortChains;
		this.acceptFitDist = acceptFitDist;
	}

	public List<IndexBase> getElements() {
		return elements;
	}

	public void setElements(List<IndexBase> elements) {
		// The given list is kept itself, not copied, so later changes to it show in the input.
		this.elements = elements == null ? new ArrayList<IndexBase>() : elements;
	}
}
